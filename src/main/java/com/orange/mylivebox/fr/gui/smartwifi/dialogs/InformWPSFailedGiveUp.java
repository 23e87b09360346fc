/*
 * Fills an AbstractConfirmationDialog with the final WPS-failure strings for its title, body and
 * two buttons.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public class InformWPSFailedGiveUp extends AbstractConfirmationDialog {
    @NonNull
    @Override
    protected String getDialogTitle() {
        return getString(R.string.smartwifi_wps_failed_dial_final_fail__title);
    }

    @Override
    @NonNull
    protected String getDialogMessage() {
        return getString(R.string.smartwifi_wps_failed_dial_final_fail__body);
    }

    @Override
    @NonNull
    protected String getDialogOkButton() {
        // The OK slot is the close action and the cancel slot the help action, so the positive
        // result means close and the negative one asks for help.
        return getString(R.string.smartwifi_wps_failed_dial_final_fail__close_button);
    }

    @Override
    @NonNull
    protected String getDialogCancelButton() {
        return getString(R.string.smartwifi_wps_failed_dial_final_fail__help_button);
    }
}
