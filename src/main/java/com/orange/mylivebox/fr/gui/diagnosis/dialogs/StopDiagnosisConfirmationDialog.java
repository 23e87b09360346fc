/*
 * Yes/no confirmation for stopping a diagnosis; the title and button texts are fixed, and only the
 * message changes with the mode set through setMode before the message is read.
 */
package com.orange.mylivebox.fr.gui.diagnosis.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public final class StopDiagnosisConfirmationDialog extends AbstractConfirmationDialog {

    public enum DialogModeType {
        MODE_TYPE_DIAGNOSIS, MODE_TYPE_FIRST_INSTALL
    }

    /**
     * Defaults to the diagnosis wording, so callers only call setMode for the first-install
     * wording.
     */
    private DialogModeType mModeType = DialogModeType.MODE_TYPE_DIAGNOSIS;

    public void setMode(final DialogModeType modeType) {
        mModeType = modeType;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_stop_diagnosis__message__title);
    }

    @Override
    protected String getDialogMessage() {
        // Any mode other than MODE_TYPE_DIAGNOSIS, meaning MODE_TYPE_FIRST_INSTALL or a null
        // passed to setMode, picks the first-install message; the constant is on the left, so a
        // null mode compares without throwing.
        return getString(DialogModeType.MODE_TYPE_DIAGNOSIS == mModeType ?
                                 R.string.dialog_stop_diagnosis__message__label :
                                 R.string.dialog_stop_first_install_message_label);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.dialog_stop_diagnosis__yes__button);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.dialog_stop_diagnosis__no__button);
    }
}
