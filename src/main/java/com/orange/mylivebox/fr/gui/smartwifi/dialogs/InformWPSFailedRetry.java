/*
 * Supplies the title, body and button text of an AbstractMessageDialog from the generic WPS-failed
 * string resources, without the move-closer or change-place wording of the sibling dialogs.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

public class InformWPSFailedRetry extends AbstractMessageDialog {

    @NonNull
    @Override
    protected String getDialogTitle() {
        return getString(R.string.smartwifi_wps_failed_dial__title);
    }

    @Override
    @NonNull
    protected String getDialogMessage() {
        return getString(R.string.smartwifi_wps_failed_dial__body);
    }

    @Override
    @NonNull
    protected String getDialogButton() {
        return getString(R.string.smartwifi_wps_failed_dial__button);
    }

}
