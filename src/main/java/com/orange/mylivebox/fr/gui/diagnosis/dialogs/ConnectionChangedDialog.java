/*
 * Single-button message dialog about a changed connection; each of the three hooks the inherited
 * message-dialog code calls returns a fixed string resource, so the texts never depend on state.
 */
package com.orange.mylivebox.fr.gui.diagnosis.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * The title, message and button texts all come from the dialog_connection_changed resource group.
 */
public final class ConnectionChangedDialog extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_connection_changed__message__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.dialog_connection_changed__message__label);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.dialog_connection_changed__ok__button);
    }
}
