package com.orange.mylivebox.fr.gui.wifirepeater.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * Displays dialog informing the user that no more step are available. She will have to contact hotline
 * to troubleshoot the problem.
 */
public class InformWPSFailedGiveUp extends AbstractConfirmationDialog {
    @Override
    protected String getDialogTitle() {
        return getString(R.string.wifi_repeater_wps_failed_dial_final_fail__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.wifi_repeater_wps_failed_dial_final_fail__body);
    }

    @Override
    protected String getDialogOkButton() {
        // The positive button is the close choice. The help option sits on the negative button, so
        // code that handles the result must not read it as a dismissal.
        return getString(R.string.wifi_repeater_wps_failed_dial_final_fail__close_button);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.wifi_repeater_wps_failed_dial_final_fail__help_button);
    }
}
