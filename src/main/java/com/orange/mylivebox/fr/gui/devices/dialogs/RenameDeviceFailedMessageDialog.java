/*
 * Supplies the texts of a one-button error dialog from the edit__error_name_popup strings; the
 * error for both name and icon uses a separate dialog.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * When we were unable to edit the name only
 */
public final class RenameDeviceFailedMessageDialog extends AbstractMessageDialog {

    /**
     * Takes no arguments and reads no fields, so the wording never changes between showings.
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.edit__error_name_popup__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.edit__error_name_popup__message);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.edit__error_name_popup__button);
    }

}
