/*
 * Builds a message dialog about the device clock: the body is a base message plus, when the
 * default time zone's raw offset is not one hour, a second paragraph from a not-in-France string.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

import java.util.TimeZone;

public final class DeviceNotOnTimeMessageDialog extends AbstractMessageDialog {

	// French GMT time zone offset in summer
	private static final int FRANCE_GMT_SUMMER = 2 * 60 * 60 * 1000;
	// French GMT time zone offset in winter
	private static final int FRANCE_GMT_WINTER = 1 * 60 * 60 * 1000;

	@Override
	@NonNull
	protected String getDialogTitle() {
		return getString(R.string.device_not_on_time__message__title);
	}

	@Override
	@NonNull
	protected String getDialogMessage() {
		StringBuilder message = new StringBuilder(getString(R.string.device_not_on_time__message__label));

		int offset = TimeZone.getDefault().getRawOffset();
		// getRawOffset ignores daylight saving, and an offset equal to the summer value already
		// differs from the winter one, so the test reduces to offset != 3,600,000 ms: a UTC device
		// (0) gets the extra paragraph, a Paris device (3,600,000) does not.
		if (offset != FRANCE_GMT_WINTER || offset == FRANCE_GMT_SUMMER) {
			message.append("\n\n").append(getString(R.string.device_not_on_time__not_in_france__label));
		}

		return message.toString();
	}

	@Override
	@NonNull
	protected String getDialogButton() {
		return getString(R.string.device_not_on_time__ok__button);
	}
}
