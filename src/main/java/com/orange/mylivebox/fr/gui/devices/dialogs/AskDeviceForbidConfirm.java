/*
 * Supplies the title, message, confirm and cancel labels of the confirmation asked before a device
 * forbid change. Each text is read from string resources, and the base confirmation dialog handles
 * display and the user's answer.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * When asking to the user to confim the forbid modification
 */
public final class AskDeviceForbidConfirm extends AbstractConfirmationDialog {

    /**
     * None of these getters reads a field, so every showing of this dialog has the same wording.
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.ask_device_forbid_confirm__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.ask_device_forbid_confirm__label);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.ask_device_forbid_confirm__ok_button);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.ask_device_forbid_confirm__cancel_button);
    }
}
