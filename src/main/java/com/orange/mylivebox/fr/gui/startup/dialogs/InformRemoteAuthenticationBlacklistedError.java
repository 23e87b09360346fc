/*
 * Supplies an AbstractMessageDialog for a blacklisted remote authentication, pairing its own
 * message string with the generic remote access title and the common close label.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

public final class InformRemoteAuthenticationBlacklistedError extends AbstractMessageDialog {

    @NonNull
    @Override
    protected String getDialogTitle() {
        return getString(R.string.remote_access_dialog_default_title);
    }

    @NonNull
    @Override
    protected String getDialogMessage() {
        return getString(R.string.lb_remote_credentials__authentication_blacklisted_error__label);
    }

    @NonNull
    @Override
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }

}
