package com.orange.mylivebox.fr.gui.wifirepeater.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * Displays dialog asking user to move back closer to the livebox before pushing repeater WPS button.
 */
public class InformWPSFailedMoveCloser extends AbstractMessageDialog {
    public InformWPSFailedMoveCloser() {
        super();
    }

    /**
     * All three texts come from the wifi_repeater_wps_failed_dial_move_closer resources. Edit them
     * together so the title, body and button stay consistent.
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.wifi_repeater_wps_failed_dial_move_closer__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.wifi_repeater_wps_failed_dial_move_closer__body);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.wifi_repeater_wps_failed_dial_move_closer__button);
    }
}
