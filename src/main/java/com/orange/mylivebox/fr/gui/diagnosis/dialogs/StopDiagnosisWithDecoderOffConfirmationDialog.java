/*
 * Yes/no confirmation for stopping a diagnosis when the decoder is off; it uses the same title and
 * button resources as StopDiagnosisConfirmationDialog and differs only in its message resource.
 */
package com.orange.mylivebox.fr.gui.diagnosis.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public final class StopDiagnosisWithDecoderOffConfirmationDialog extends AbstractConfirmationDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_stop_diagnosis__message__title);
    }

    @Override
    protected String getDialogMessage() {
        // The only text that separates this dialog from the plain stop confirmation.
        return getString(R.string.dialog_stop_diagnosis_decoder_off__message__label);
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
