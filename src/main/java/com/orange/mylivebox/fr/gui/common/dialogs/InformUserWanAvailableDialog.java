/*
 * Supplies AbstractMessageDialog with the message and button text read from the wan_ok string
 * resources.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import com.orange.mylivebox.fr.R;

public class InformUserWanAvailableDialog extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        // No title resource is used: null is handed to the base class, and only the message and
        // button come from strings.
        return null;
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.wan_ok__dialog_message__label);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.wan_ok__dialog_button__label);
    }
}
