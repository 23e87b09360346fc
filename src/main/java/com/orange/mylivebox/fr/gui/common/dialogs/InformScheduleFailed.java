/*
 * Supplies AbstractMessageDialog with the title, message and button text for a failed device
 * schedule, each read from the fragment_mod_restr string resources.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import com.orange.mylivebox.fr.R;

public final class InformScheduleFailed extends AbstractMessageDialog {
	@Override
	protected String getDialogTitle() {
		return getString(R.string.fragment_mod_restr__dialog_devschedulefailure_title);
	}

	@Override
	protected String getDialogMessage() {
		return getString(R.string.fragment_mod_restr__dialog_devschedulefailure_message);
	}

	@Override
	protected String getDialogButton() {
		return getString(R.string.fragment_mod_restr__dialog_devschedulefailure_button);
	}
}
