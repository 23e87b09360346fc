/*
 * Overrides the four text getters of AbstractConfirmationDialog so the reboot prompt shows its own
 * title, message, OK label and cancel label. Each getter looks its text up in the string resources
 * with getString every time it is called.
 */
package com.orange.mylivebox.fr.gui.livebox.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * Confirmation dialog before reboot
 * 
 */
public final class LiveboxRebootConfirmationDialog extends
		AbstractConfirmationDialog {

	/**
	 * Each text comes from a string resource, so it follows the device's locale.
	 */
	@Override
	protected String getDialogTitle() {
		return getString( R.string.livebox_details__reboot_alert__title );
	}

	@Override
	protected String getDialogMessage() {
		return getString( R.string.livebox_details__reboot_alert__message );
	}

	@Override
	protected String getDialogOkButton() {
		return getString( R.string.livebox_details__reboot_alert_ok__button );
	}

	@Override
	protected String getDialogCancelButton() {
		return getString( R.string.livebox_details__reboot_alert_cancel__button );
	}

}
