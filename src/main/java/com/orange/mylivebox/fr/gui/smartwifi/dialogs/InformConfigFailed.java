/*
 * Supplies the title, body and button text of an AbstractMessageDialog by reading the three smart
 * wifi config-failed string resources whenever the base class asks for them.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

public class InformConfigFailed extends AbstractMessageDialog {

    @Override
	@NonNull
	protected String getDialogTitle() {
		return getString(R.string.smartwifi_config_failed_dial__title);
	}

	@Override
	@NonNull
	protected String getDialogMessage() {
		return getString(R.string.smartwifi_config_failed_dial__body);
	}

	@Override
	@NonNull
	protected String getDialogButton() {
		return getString(R.string.smartwifi_config_failed_dial__button);
	}

}
