/*
 * Fills an AbstractConfirmationDialog with the WPS-failed change-place strings for its title, body
 * and two buttons.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public class InformWPSFailedChangePlace extends AbstractConfirmationDialog {

    @NonNull
    @Override
    protected String getDialogTitle() {
        return getString(R.string.smartwifi_wps_failed_dial_change_place__title);
    }

    @Override
    @NonNull
    protected String getDialogMessage() {
        return getString(R.string.smartwifi_wps_failed_dial_change_place__body);
    }

    @Override
    @NonNull
    protected String getDialogOkButton() {
        // Here the OK slot carries the ethernet label and the cancel slot the change-place label,
        // the reverse of where the distance-check dialogs put change-place, so a handler must read
        // the negative result as the change-place choice.
        return getString(R.string.smartwifi_wps_failed_dial_change_place__ethernet_button);
    }

    @Override
    @NonNull
    protected String getDialogCancelButton() {
        return getString(R.string.smartwifi_wps_failed_dial_change_place__change_button);
    }
}
