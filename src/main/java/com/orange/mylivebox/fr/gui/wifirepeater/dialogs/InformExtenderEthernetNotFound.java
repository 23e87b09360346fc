/*
 * Gives the title, body and button text for the message dialog about no Ethernet cable being found
 * during association. Each hook of AbstractMessageDialog resolves a string resource with
 * getString.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * Displays dialog informing that no Ethernet cable can be found during association process.
 */
public class InformExtenderEthernetNotFound extends AbstractMessageDialog {
    public InformExtenderEthernetNotFound() {
        super();
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.wifi_repeater_extender_ethernet_notfound_dial__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.wifi_repeater_extender_ethernet_notfound_dial__body);
    }

    @Override
    protected String getDialogButton() {
        // The button label uses the WPS-failure dialog button resource rather than its own key, so
        // editing that string also changes this dialog's button.
        return getString(R.string.wifi_repeater_wps_failed_dial__button);
    }
}
