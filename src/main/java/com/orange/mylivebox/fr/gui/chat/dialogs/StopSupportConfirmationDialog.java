/*
 * Supplies the texts of a confirmation dialog about stopping support: each of the four overrides
 * returns a localized string resource, one each for the title, the message, the yes button and the
 * no button shown by AbstractConfirmationDialog.
 */
package com.orange.mylivebox.fr.gui.chat.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public final class StopSupportConfirmationDialog extends AbstractConfirmationDialog {


    @Override
    protected String getDialogTitle() {
        return getString(R.string.stop_support_confirmation__message__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.stop_support_confirmation__message__label);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.stop_support_confirmation__yes__button);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.stop_support_confirmation__no__button);
    }

}
