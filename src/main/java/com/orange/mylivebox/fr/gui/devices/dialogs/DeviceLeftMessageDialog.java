/*
 * Provides the fixed title, message and button label of a one-button message dialog from the
 * device__dialog_left strings, with no state of its own.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * When the device switches from connected to disconnected (online to offline)
 */
public final class DeviceLeftMessageDialog extends AbstractMessageDialog {

    /**
     * No device data is passed in, so the text cannot name a specific device.
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.device__dialog_left__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.device__dialog_left__message);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.device__dialog_left__button_label);
    }
}
