/*
 * Gives AbstractMessageDialog fixed texts for a one-button dialog telling the user that the
 * maximum number of remote access users is already reached.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

public final class RemoteAccessAddUserMaximumReachedError extends AbstractMessageDialog
{

    @Override
    @NonNull
    protected String getDialogTitle() {
        return getString(R.string.remote_access_dialog_default_title);
    }


    @Override
    @NonNull
    protected String getDialogMessage() {
        return getString(R.string.remote_access_dialog_error_maxlimitreached);
    }


    @Override
    @NonNull
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }
}
