package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * This class is used to inform user that Wifi schedule is invalid.
 */
public final class InvalidWifiScheduleDialog extends AbstractMessageDialog {
	@Override
	protected String getDialogTitle() {
		return getString(R.string.wifi_schedule__wifi_alert__title);
	}

	
	@Override
	protected String getDialogMessage() {
		return getString(R.string.wifi_schedule__wifi_alert__label);
	}

	
	@Override
	protected String getDialogButton() {
		// The platform OK string is used here, so the label comes from Android's own translations,
		// not the app's.
		return getString(android.R.string.ok);
	}
}
