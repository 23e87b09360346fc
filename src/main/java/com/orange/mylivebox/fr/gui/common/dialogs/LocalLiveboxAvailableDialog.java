/*
 * Supplies AbstractConfirmationDialog with the title, message, OK text and cancel text used when a
 * local Livebox is available. DialogsTags uses this class's fully qualified name as its tag.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import com.orange.mylivebox.fr.R;

public final class LocalLiveboxAvailableDialog extends AbstractConfirmationDialog {

	@Override
	protected String getDialogTitle() {
		// getResources().getString returns the same text that getString, used for the buttons
		// below, would return.
		return getResources().getString(R.string.local_livebox_available_dialog_title);
	}

	@Override
	protected String getDialogMessage() {
		return getResources().getString(R.string.local_livebox_available_dialog_message);
	}

	@Override
	protected String getDialogOkButton() {
		return getString(R.string.local_livebox_available_ok_dialog_text);
	}

	@Override
	protected String getDialogCancelButton() {
		return getString(R.string.local_livebox_available_cancel_dialog_text);
	}


}
