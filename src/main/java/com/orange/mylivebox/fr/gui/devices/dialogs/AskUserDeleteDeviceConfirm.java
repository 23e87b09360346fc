/*
 * Builds the confirmation asked before deleting a device. It chooses a short or a long message
 * from two flags that callers set through its setters, while the title and button labels are fixed
 * resources.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * When asking to the user for the device deleting conformation
 */
public final class AskUserDeleteDeviceConfirm extends AbstractConfirmationDialog {
    /**
     * Both flags default to false, so the short message is used unless a setter is called.
     */
    private boolean canBeRenamed = false;
    private boolean canBeScheduled = false;

    @Override
    protected String getDialogTitle() {
        return getString(R.string.delete__dialog_title__label);
    }

    @Override
    protected String getDialogMessage() {
        // The short text is chosen only when both flags are false; with canBeRenamed true and
        // canBeScheduled false, for example, the condition fails and the long text is returned.
        if (!this.canBeRenamed && !this.canBeScheduled) {
            return getString(R.string.delete__dialog_message__short_label);
        }
        return getString(R.string.delete__dialog_message__long_label);
    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.delete__dialog_confirm_button__label);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.delete__dialog_cancel_button__label);
    }

    /**
     * The flag is read each time the message is requested, so set it before that happens.
     */
    public void setCanBeRenamed(boolean canBeRenamed) {
        this.canBeRenamed = canBeRenamed;
    }

    public void setCanBeScheduled(boolean canBeScheduled) {
        this.canBeScheduled = canBeScheduled;
    }
}
