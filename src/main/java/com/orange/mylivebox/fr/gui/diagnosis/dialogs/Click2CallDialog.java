/*
 * Confirmation dialog with yes/no buttons whose message is a string resource formatted with the
 * phone number held in mPhoneNumber; the text reflects whatever number is set when
 * getDialogMessage runs.
 */
package com.orange.mylivebox.fr.gui.diagnosis.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public final class Click2CallDialog extends AbstractConfirmationDialog {

    /**
     * Default number used when setPhoneNumber is never called; a later call replaces it for every
     * following getDialogMessage call.
     */
    private String mPhoneNumber = "3900";

    public void setPhoneNumber(final String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.click2call_start__message__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.click2call_start__message__label, mPhoneNumber);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.click2call_start__yes__button);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.click2call_start__no__button);
    }
}
