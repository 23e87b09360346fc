/*
 * Supplies the title, message and single button label of a message dialog that reports a failed
 * device deletion, all read from string resources.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * When we were unable to delete the device
 */
public final class DeleteDeviceFailedMessageDialog extends AbstractMessageDialog {

    /**
     * A message dialog has only one button, so no cancel label is provided.
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.delete__error_popup__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.delete__error_popup__message);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.delete__error_popup__button);
    }

}
