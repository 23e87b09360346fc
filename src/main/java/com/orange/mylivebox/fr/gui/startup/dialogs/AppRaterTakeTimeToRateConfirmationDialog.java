/*
 * Supplies the texts of a two-choice confirmation dialog asking the user to rate the app. Each
 * AbstractConfirmationDialog hook returns one fixed string resource.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * Dialog to ask user if he agrees to rate the app.
 */
public class AppRaterTakeTimeToRateConfirmationDialog extends AbstractConfirmationDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_rate_application__message__like_title);
    }

    @Override
    protected String getDialogMessage() {
        // Only the title and message use the "like" resources; both button labels are shared with
        // the improve dialog.
        return getString(R.string.dialog_rate_application__message__like_label);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.dialog_rate_application__action_agree__label);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.dialog_rate_application__action_later__label);
    }
}
