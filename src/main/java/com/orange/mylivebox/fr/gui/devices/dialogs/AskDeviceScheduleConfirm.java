/*
 * Supplies the title, message, confirm and cancel labels of the confirmation asked before a device
 * schedule change. Each text comes from string resources, and the base confirmation dialog handles
 * display and the answer.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * When asking to the user to confim the schedule modification
 */
public final class AskDeviceScheduleConfirm extends AbstractConfirmationDialog {

    /**
     * The texts depend on no state, so nothing needs to be set before the dialog is shown.
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.ask_device_schedule_confirm__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.ask_device_schedule_confirm__label);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.ask_device_schedule_confirm__ok_button);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.ask_device_schedule_confirm__cancel_button);
    }
}
