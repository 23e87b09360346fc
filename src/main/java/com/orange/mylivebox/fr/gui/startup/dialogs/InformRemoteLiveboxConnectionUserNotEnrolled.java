/*
 * Single-button message dialog that reports that the user is not enrolled for the box connection.
 * It inserts a name taken from the fragment arguments into the message text.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * To inform that the user is not enrolled for the Livebox connection.
 */
public final class InformRemoteLiveboxConnectionUserNotEnrolled extends AbstractMessageDialog {

    /**
     * Bundle key for the name that is substituted into the message.
     */
    public static final String ARGS_KEY_NAME = "name";

    @Override
    protected String getDialogTitle() {
        return getString(R.string.remote_access_dialog_default_title);
    }

    @Override
    protected String getDialogMessage() {
        final Bundle bundle = getArguments();
        final String name = (bundle != null) ? bundle.getString(ARGS_KEY_NAME, "") : "";
        // Without an attached activity the message is an empty string. Otherwise the resource is
        // formatted with the name, which is empty when the bundle or the key is absent.
        return (getActivity() != null) ? String.format(getActivity().getString(R.string.lb_remote_credentials__livebox_connection_user_not_enrolled__label), name)
                : "";
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }

}
