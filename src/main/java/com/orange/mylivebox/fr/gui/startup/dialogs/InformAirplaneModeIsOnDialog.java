/*
 * Single-button message dialog that tells the user airplane mode is on. Its title, message and
 * button label are each a fixed string resource returned from an AbstractMessageDialog hook.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * To tell airplane mode is ON.
 */
public final class InformAirplaneModeIsOnDialog extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_informplanemode_title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.dialog_informplanemode_message);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.dialog_informplanemode_button);
    }

}
