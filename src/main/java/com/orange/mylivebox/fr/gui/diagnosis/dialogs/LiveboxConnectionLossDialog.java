/*
 * Single-button message dialog about a lost connection; the title, message and button hooks called
 * by the inherited message-dialog code each return a fixed resource text.
 */
package com.orange.mylivebox.fr.gui.diagnosis.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * Holds no state, so every instance shows the same three texts.
 */
public final class LiveboxConnectionLossDialog extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_connection_loss__message__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.dialog_connection_loss__message__label);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.dialog_connection_loss__ok__button);
    }
}
