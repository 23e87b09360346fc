/*
 * Supplies the title, message and two button labels that AbstractConfirmationDialog shows when
 * asking the user to confirm removing an account. Only the message varies: getDialogMessage
 * inserts the stored account name, so setAccountName must run before the base class asks for the
 * message.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.dialogs;

import androidx.annotation.NonNull;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public final class AskUserConfirmRemoveAccount extends AbstractConfirmationDialog
{

    /**
     * Starts empty, so the message shows an empty name when no setter call happened;
     * setAccountName stores any value unchecked, and String.format renders null as the text null.
     */
    private String mAccountName = "";


    /**
     * Setter of the mail of the account to remove.
     * @param pAccountName Account's mail
     */
    public void setAccountName(final String pAccountName)
    {
        mAccountName = pAccountName;
    }


    @Override
    @NonNull
    protected String getDialogTitle()
    {
        return getString(R.string.remote_access_user_list_remove_account_dialog_title);
    }


    @Override
    @NonNull
    protected String getDialogMessage()
    {
        // The resource string is used as a format pattern whose single placeholder receives
        // mAccountName.
        return String.format(getString(R.string.remote_access_user_list_remove_account_dialog_message), mAccountName);
    }


    @Override
    @NonNull
    protected String getDialogOkButton()
    {
        return getString(R.string.remote_access_user_list_remove_account_dialog_confirm_button);
    }


    @Override
    @NonNull
    protected String getDialogCancelButton()
    {
        return getString(R.string.remote_access_user_list_remove_account_dialog_cancel_button);
    }

}
