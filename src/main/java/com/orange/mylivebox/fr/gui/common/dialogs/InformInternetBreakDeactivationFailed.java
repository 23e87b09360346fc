/*
 * Supplies AbstractMessageDialog with the title, message and button text shown when deactivating
 * the internet break fails, each read from string resources through getString.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import com.orange.mylivebox.fr.R;

public final class InformInternetBreakDeactivationFailed extends AbstractMessageDialog {

	@Override
	protected String getDialogTitle() {
		return getString(R.string.inform_dialog_deactivate_internet_break_failed_title);
	}

	@Override
	protected String getDialogMessage() {
		return getString(R.string.inform_dialog_deactivate_internet_break_failed_message);
	}

	@Override
	protected String getDialogButton() {
		return getString(R.string.inform_dialog_deactivate_internet_break_failed_button);
	}
}
