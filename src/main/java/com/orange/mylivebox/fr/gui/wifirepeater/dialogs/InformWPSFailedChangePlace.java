package com.orange.mylivebox.fr.gui.wifirepeater.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * Displays dialog asking user to choose between changing the repeater position or quit to connect
 * it to the livebox using Ethernet cable.
 */
public class InformWPSFailedChangePlace extends AbstractConfirmationDialog {
    @Override
    protected String getDialogTitle() {
        return getString(R.string.wifi_repeater_wps_failed_dial_change_place__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.wifi_repeater_wps_failed_dial_change_place__body);
    }

    @Override
    protected String getDialogOkButton() {
        // The positive button offers moving the repeater to retry WPS.
        return getString(R.string.wifi_repeater_wps_failed_dial_change_place__change_button);
    }

    @Override
    protected String getDialogCancelButton() {
        // Here the negative button carries the Ethernet-cable choice rather than a plain cancel,
        // so the negative result corresponds to that label.
        return getString(R.string.wifi_repeater_wps_failed_dial_change_place__ethernet_button);
    }
}
