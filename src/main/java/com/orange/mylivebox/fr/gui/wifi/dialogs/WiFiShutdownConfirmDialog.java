/*
 * Fills the four text hooks of AbstractConfirmationDialog from the wifi_scheduling alert string
 * resources.
 */
package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * Dialog used to confirm that Wifi shutdown was expected by user.
 */
public final class WiFiShutdownConfirmDialog extends AbstractConfirmationDialog {

	@Override
	protected String getDialogTitle() {
		return getString(R.string.wifi_scheduling__alert__title);
	}

	@Override
	protected String getDialogMessage() {
		return getString(R.string.wifi_scheduling__alert__label);
	}

	@Override
	protected String getDialogOkButton() {
		// The confirm button shows the yes label, and the cancel button shows the no label.
		return getString(R.string.wifi_scheduling__yes__button);
	}

	@Override
	protected String getDialogCancelButton() {
		return getString(R.string.wifi_scheduling__no__button);
	}
}
