/*
 * Fills an AbstractConfirmationDialog with the smart wifi too-close final-check strings, with one
 * getter each for the title, the body and its two buttons.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public class InformDistanceCheckTooClose extends AbstractConfirmationDialog {

    @Override
	@NonNull
	protected String getDialogTitle() {
		return getString(R.string.smartwifi_final_check_too_close__title);
	}

	@Override
	@NonNull
	protected String getDialogMessage() {
		return getString(R.string.smartwifi_final_check_too_close__body);
	}

	@Override
	@NonNull
	protected String getDialogOkButton() {
		// The OK slot carries the change-place label and the cancel slot the close label, so the
		// base class's positive result stands for the change-place choice.
		return getString(R.string.smartwifi_final_check_too_close__change_place_button);
	}

	@Override
	@NonNull
	protected String getDialogCancelButton() {
		return getString(R.string.smartwifi_final_check_too_close__close_button);
	}

}
