/*
 * Single-button message dialog that reports a generic remote error. It uses the default
 * remote-access title, a fixed generic-error message and the common close button label.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * To inform generic error occurred.
 */
public final class InformRemoteGenericError extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.remote_access_dialog_default_title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.lb_remote_credentials__generic_error__label);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }

}
