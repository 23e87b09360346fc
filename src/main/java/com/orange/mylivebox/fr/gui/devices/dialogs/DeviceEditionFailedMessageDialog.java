/*
 * Provides the texts of a one-button error dialog from the edit__error_both_popup strings.
 * Name-only and icon-only failures use their own dialog classes with separate string keys.
 */
package com.orange.mylivebox.fr.gui.devices.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * When we were unable to edit both the name and the icon
 */
public final class DeviceEditionFailedMessageDialog extends AbstractMessageDialog {

    /**
     * All three texts are fixed resources with no formatting arguments.
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.edit__error_both_popup__title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.edit__error_both_popup__message);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.edit__error_both_popup__button);
    }

}
