/*
 * Supplies the texts of a one-button error dialog from the edit__error_icon_popup strings, apart
 * from the name-only and combined edit error dialogs.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * When we were unable to edit the icon only
 */
public final class SetNewIconOnDeviceFailedMessageDialog extends AbstractMessageDialog {

    /**
     * Only string resources are used here, so changing the wording needs only resource edits.
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.edit__error_icon_popup__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.edit__error_icon_popup__message);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.edit__error_icon_popup__button);
    }

}
