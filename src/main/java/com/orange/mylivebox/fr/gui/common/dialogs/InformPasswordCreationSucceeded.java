package com.orange.mylivebox.fr.gui.common.dialogs;

import com.orange.mylivebox.fr.R;

/**
 * <p>Modale qui informe l'utilisateur que la création du mot de passe a bien fonctionné sur la LB.</p>
 *
 */
public final class InformPasswordCreationSucceeded extends AbstractMessageDialog {


    /**
     * {@link com.orange.mylivebox.fr.R.string} The message to display.
     */
    private int mMessageResId = R.string.fragment_validate_password_reset_success;


    @Override
    protected String getDialogMessage() {
        // The resource is looked up only when the message is requested, so setMessageResId must be
        // called before that.
        return getString(mMessageResId);
    }


    /**
     * Must be a string resource id; getString throws Resources.NotFoundException for an unknown
     * id.
     */
    public void setMessageResId(int parMessageResId) {
        mMessageResId = parMessageResId;
    }


    @Override
    protected String getDialogTitle() {
        return null;
    }


    @Override
    protected String getDialogButton() {
        return getString(R.string.common_close);
    }




}
