/*
 * Supplies the text for the message dialog shown when repeater configuration fails. Each of the
 * three AbstractMessageDialog hooks returns a string resource looked up with getString, giving the
 * title, the body and the single button label.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

public class InformConfigFailed extends AbstractMessageDialog {
    public InformConfigFailed() {
        super();
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.wifi_repeater_config_failed_dial__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.wifi_repeater_config_failed_dial__body);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.wifi_repeater_config_failed_dial__button);
    }
}
