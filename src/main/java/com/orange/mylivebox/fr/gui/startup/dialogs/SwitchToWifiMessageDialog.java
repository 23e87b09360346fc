/*
 * Supplies the title, message and button labels, from string resources, for a confirmation dialog
 * asking the user to turn on Wi-Fi, by overriding the four text hooks of
 * AbstractConfirmationDialog.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public final class SwitchToWifiMessageDialog extends AbstractConfirmationDialog {

    //<editor-fold desc="Dialog customization methods">
    //--------------------------------------------------------------------------------------------
    // Dialog customization methods
    //--------------------------------------------------------------------------------------------

    @Override
    protected String getDialogTitle() {
        // Fragment.getString throws IllegalStateException when the fragment is not attached to a
        // context, so these hooks work only while it is attached.
        return getString(R.string.turn_on_wifi__message__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.turn_on_wifi__message__label);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.turn_on_wifi__ok__button);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.turn_on_wifi__cancel__button);
    }

    //</editor-fold>
}
