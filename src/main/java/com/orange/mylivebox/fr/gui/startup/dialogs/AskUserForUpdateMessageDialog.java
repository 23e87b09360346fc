package com.orange.mylivebox.fr.gui.startup.dialogs;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * To present a message to the user to ask him if he wants to update.
 */
public class AskUserForUpdateMessageDialog extends AbstractConfirmationDialog {
    /** Key to retrieve message we want to display in dialog. */
    public static final String UPDATE_MESSAGE_KEY = "AskUserForUpdateMessageDialog.updateMessage";

    /** Key to retrieve the update type : mandatory (true) or not (false). */
    public static final String MANDATORY_UPDATE_KEY = "AskUserForUpdateMessageDialog.mandatoryUpdate";

    @Override
    protected final String getDialogTitle() {
        return getString(R.string.ask_user_update__message__title);
    }

    @Override
    protected final String getDialogMessage() {
        final Bundle args = getArguments();
        // The default label is used only when no arguments were set at all; arguments without the
        // message key give null from Bundle.getString.
        return args != null ? args.getString(UPDATE_MESSAGE_KEY) : getString(R.string.ask_user_update__message__label);
    }

    @Override
    protected final String getDialogOkButton() {
        return getString(R.string.ask_user_update__positive__button);
    }

    @Override
    protected final String getDialogCancelButton() {
        final Bundle args = getArguments();
        // A missing mandatory flag reads as false and gives the negative label; a mandatory update
        // offers the quit label instead.
        return (args != null && args.getBoolean(MANDATORY_UPDATE_KEY))
                ? getString(R.string.ask_user_update__quit__button) : getString(R.string.ask_user_update__negative__button);
    }
}
