package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * Dialog used to inform user that there was an issue with WiFi scheduling.
 */
public final class WiFiShutdownFailedMessageDialog extends AbstractMessageDialog {
	/**
	 * This message dialog has a single button. All three of its texts come from
	 * wifi_scheduling_failed resources that no other dialog here uses.
	 */
	@Override
	protected String getDialogTitle() {
		return getString(R.string.wifi_scheduling_failed__alert__title);
	}

	@Override
	protected String getDialogMessage() {
		return getString(R.string.wifi_scheduling_failed__alert__label);
	}

	@Override
	protected String getDialogButton() {
		return getString(R.string.wifi_scheduling_failed__ok__button);
	}
}
