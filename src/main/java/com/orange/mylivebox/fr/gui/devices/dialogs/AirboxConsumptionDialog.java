/*
 * Supplies the title, message and OK and cancel button labels that the shared confirmation dialog
 * base class asks for, each read from a string resource for the Airbox consumption confirmation.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public class AirboxConsumptionDialog extends AbstractConfirmationDialog {

	@Override
	protected String getDialogTitle() {
		return getResources().getString(R.string.airbox_consumption_dialog_title);
	}

	@Override
	protected String getDialogMessage() {
		return getResources().getString(R.string.airbox_consumption_dialog_message);
	}

	@Override
	protected String getDialogOkButton() {
		return getString(R.string.airbox_consumption_ok_dialog_text);
	}

	@Override
	protected String getDialogCancelButton() {
		return getString(R.string.airbox_consumption_cancel_dialog_text);
	}
}
