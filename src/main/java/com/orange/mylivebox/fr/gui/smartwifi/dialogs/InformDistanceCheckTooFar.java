/*
 * Fills an AbstractConfirmationDialog with the smart wifi too-far final-check strings, with one
 * getter each for the title, the body and its two buttons.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public class InformDistanceCheckTooFar extends AbstractConfirmationDialog {

    @Override
    @NonNull
    protected String getDialogTitle() {
        return getString(R.string.smartwifi_final_check_too_far__title);
    }

    @Override
	@NonNull
	protected String getDialogMessage() {
		return getString(R.string.smartwifi_final_check_too_far__body);
	}

	@Override
	@NonNull
	protected String getDialogOkButton() {
		// The OK slot gets the change-place label and the cancel slot the close label, the same
		// slot order as the too-close dialog.
		return getString(R.string.smartwifi_final_check_too_far__change_place_button);
	}

	@Override
	@NonNull
	protected String getDialogCancelButton() {
		return getString(R.string.smartwifi_final_check_too_far__close_button);
	}

}
