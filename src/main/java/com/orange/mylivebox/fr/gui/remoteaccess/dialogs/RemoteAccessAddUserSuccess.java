/*
 * Builds the one-button message dialog confirming that a user was added for remote access. The two
 * setters must run before AbstractMessageDialog asks for the message, because getDialogMessage
 * formats the stored account and Livebox names into a resource pattern.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

public final class RemoteAccessAddUserSuccess extends AbstractMessageDialog
{

    private String mAccountName = "";
    private String mLiveboxName = "";


    @Override
    @NonNull
    protected String getDialogTitle() {
        return getString(R.string.remote_access_dialog_default_title);
    }


    @Override
    @NonNull
    protected String getDialogMessage() {
        // Arguments go in this order, account then Livebox name, so the pattern's placeholders
        // must follow that order.
        return String.format(getString(R.string.remote_access_dialog_added_user_label), mAccountName, mLiveboxName);
    }


    @Override
    @NonNull
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }

    /**
     * account e-mail setter
     * @param pAccountName account e-mail address
     */
    public void setAccountName(final String pAccountName)
    {
        // Null or empty input is ignored and the previous value, initially empty, is kept.
        if (pAccountName != null && !pAccountName.isEmpty())
        {
            mAccountName = pAccountName;
        }
    }

    /**
     * Livebox name setter
     * @param pLiveboxName LiveBox name
     */
    public void setLiveboxName(final String pLiveboxName)
    {
        // Same rule as the account name: null or empty leaves the current value.
        if (pLiveboxName != null && !pLiveboxName.isEmpty())
        {
            mLiveboxName = pLiveboxName;
        }
    }

}
