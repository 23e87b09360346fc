/*
 * Builds the confirmation that asks to switch to another referent box. The title and the OK and
 * cancel labels are fixed, while the message names the box when a name was passed in the fragment
 * arguments.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * To ask confirmation to switch to another referent box.
 */
public class ConfirmSwitchReferentBoxDialog extends AbstractConfirmationDialog {
    /**
     * Bundle key for the box name; callers must store the name under this same constant for
     * getDialogMessage to find it.
     */
    public static final String ARGS_LIVEBOX_NAME = "";

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_confirmreferentbox_title);
    }

    @Override
    protected String getDialogMessage() {
        // Starting from an empty name lets a missing bundle and a missing key both fall through to
        // the message without a name.
        String boxName = "";
        final Bundle args = getArguments();
        if (args != null) {
            boxName = args.getString(ARGS_LIVEBOX_NAME, "");

        }
        // For a name such as "Box-A", the message resource is formatted with that name as its
        // argument; an empty name selects the resource that has no name in it.
        if (boxName.length() > 0) {
            return getString(R.string.dialog_confirmreferentbox_message, boxName);
        } else {
            return getString(R.string.dialog_confirmreferentbox_no_ssid_message);
        }

    }

    @Override
    protected String getDialogOkButton() {
        return getString(R.string.common_ok);
    }

    @Override
    protected String getDialogCancelButton() {
        return getString(R.string.common_cancel);
    }


}
