/*
 * Overrides the title, message and button-label getters of AbstractMessageDialog with the
 * dysfunction string resources, each read by getString on every call. Unlike the confirmation
 * dialog, only one button label is supplied.
 */
package com.orange.mylivebox.fr.gui.livebox.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * Dialog for livebox dysfunction message
 *
 */
public final class LiveboxRebootMessageDialog extends AbstractMessageDialog {

	@Override
	protected String getDialogTitle() {
		return getString( R.string.livebox_dysfunction__title );
	}

	@Override
	protected String getDialogMessage() {
		return getString( R.string.livebox_dysfunction__message );
	}

	@Override
	protected String getDialogButton() {
		return getString(
				R.string.livebox_dysfunction__button_label);
	}

}
