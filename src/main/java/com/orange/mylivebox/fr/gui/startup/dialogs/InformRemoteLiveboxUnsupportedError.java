/*
 * Single-button message dialog that reports that the box is not supported by the app. It uses the
 * default remote-access title and the common close label.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * To inform that the Livebox is not supported by the app.
 */
public final class InformRemoteLiveboxUnsupportedError extends AbstractMessageDialog {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.remote_access_dialog_default_title);
    }

    @Override
    protected String getDialogMessage() {
        // The message is resolved through the hosting activity rather than through the fragment's
        // own getString, unlike the other getters here.
        return getActivity().getString(R.string.lb_remote_credentials__livebox_unsupported_error__label);
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }

}
