/*
 * Single-button message dialog that reports an error while detecting the box. The message embeds a
 * name passed in the fragment arguments.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * To inform that an error occurred while detecting the Livebox.
 */
public final class InformRemoteLiveboxDetectionError extends AbstractMessageDialog {

    /**
     * Bundle key for the name inserted into the detection error message.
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
        // If the fragment has no activity, an empty message is returned. Otherwise the name, or an
        // empty string when no arguments or key were given, fills the resource's format
        // placeholder.
        return (getActivity() != null) ? String.format(getActivity().getString(R.string.lb_remote_credentials__livebox_detection_error__label), name)
                : "";
    }

    @Override
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }

}
