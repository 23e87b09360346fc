/*
 * Supplies the texts of a two-choice confirmation dialog that proposes helping to improve the app.
 * Each getter overrides a hook of AbstractConfirmationDialog and returns one fixed string
 * resource, so nothing depends on arguments or state.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * Dialog to ask user if he agrees to take time to help improve the app.
 */
public class AppRaterTakeTimeToImproveConfirmationDialog extends AbstractConfirmationDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_rate_application__message__oh_title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.dialog_rate_application__message__proposal_label);
    }

    @Override
    protected String getDialogOkButton() {
        // The agree and later button labels are the same resources used by the rate dialog, so
        // changing them changes both dialogs.
        return getString(R.string.dialog_rate_application__action_agree__label);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.dialog_rate_application__action_later__label);
    }
}
