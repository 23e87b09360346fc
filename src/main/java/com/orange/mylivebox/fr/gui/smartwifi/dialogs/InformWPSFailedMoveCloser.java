/*
 * Supplies the title, body and button text of an AbstractMessageDialog from the WPS-failed
 * move-closer string resources.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * Unlike the confirmation dialogs, it gives a single getDialogButton label, so there is no second
 * choice to handle.
 */
public class InformWPSFailedMoveCloser extends AbstractMessageDialog {

    @NonNull
    @Override
    protected String getDialogTitle() {
        return getString(R.string.smartwifi_wps_failed_dial_move_closer__title);
    }

    @Override
    @NonNull
    protected String getDialogMessage() {
        return getString(R.string.smartwifi_wps_failed_dial_move_closer__body);
    }

    @Override
    @NonNull
    protected String getDialogButton() {
        return getString(R.string.smartwifi_wps_failed_dial_move_closer__button);
    }
}
