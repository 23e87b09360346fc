/*
 * Single-button message dialog that reports a failed authentication with the supplied credentials.
 * It shares the default remote-access title and the common close label with the other remote error
 * dialogs; only its message resource differs.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * To inform that authentication has failed with provided credentials.
 */
public final class InformRemoteAuthenticationCredentialsError extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.remote_access_dialog_default_title);
    }

    @Override
    protected String getDialogMessage() {
        return getString(R.string.lb_remote_credentials__authentication_credential_error__label);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }

}
