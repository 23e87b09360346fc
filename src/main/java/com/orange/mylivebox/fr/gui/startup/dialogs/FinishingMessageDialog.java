/*
 * Single-button message dialog that tells the user the application is finishing. Its title,
 * message and button label each come from a fixed string resource through the
 * AbstractMessageDialog hooks.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * To tell the user the application is finishing.
 */
public final class FinishingMessageDialog extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_finishing_title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.dialog_finishing_message);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.dialog_finishing_button);
    }

}
