/*
 * Supplies AbstractConfirmationDialog with the title, message, OK text and cancel text for leaving
 * the application, all read from string resources through getString.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import com.orange.mylivebox.fr.R;

public final class LeaveActivityConfirmationDialog extends AbstractConfirmationDialog {

	@Override
	protected String getDialogTitle() {
		return getString(R.string.dialog_leave_application__message__title);
	}

	@Override
	protected String getDialogMessage() {
		return getString(R.string.dialog_leave_application__message__label);
	}

	@Override
	protected String getDialogOkButton() {
		return getString(R.string.dialog_leave_application__ok__button);
	}

	@Override
	protected String getDialogCancelButton() {
		return getString(R.string.dialog_leave_application__cancel__button);
	}
}
