package com.orange.mylivebox.fr.gui.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SwitchCompat;

import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

public class AuthenticateWithDefaultPasswordDialog extends AppCompatDialogFragment {

    private static final String LOG_TAG = AuthenticateWithDefaultPasswordDialog.class.getName();

    /**
     * To keep the link to the listenner of the dialog, empty by default.
     */
    private AuthenticateWithDefaultPasswordDialogListener mListener = null;

    /**
     * Should be dismissed
     */
    private boolean mShoudlBeDismissed = false;


    private TextView mPasswordView = null;
    private SwitchCompat mSavePasswordCheckBox = null;

    private String mPassword = null;

    /**
     * The interface a listener should implement to be kept informed from the dialog actions.
     */
    public interface AuthenticateWithDefaultPasswordDialogListener {
        /**
         * Called when the user validates the dialog with the OK button.
         */
        void onOk(boolean saveLivePassword);

        /**
         * Called when the user cancelled the operation.
         */
        void onCancel();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment and the builder are both non-cancelable, so back and outside touches never
        // close it; only the OK button does.
        setCancelable(false);

        // Get the layout inflater
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_use_default_credentials_livebox, null);

        builder.setTitle(getResources().getString(R.string.usedefaultlbcredentials__title));


        Button okButton = (Button) view.findViewById(R.id.dialog_usedefaultlbcredentials__ok_button);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Dismissing comes first, but the listener is notified at once even when the
                // dismiss itself is deferred.
                dismiss();
                notifyValidationToListener();
            }
        });

        // The password shows only if setPassword was called before the dialog was built; later
        // calls do not update the view.
        mPasswordView = (TextView) view.findViewById(R.id.dialog_usedefaultlbcredentials__password);
        // A null password leaves the text from the layout untouched.
        if (mPasswordView != null && mPassword != null) {
            mPasswordView.setText(mPassword);
        }
        mSavePasswordCheckBox = (SwitchCompat) view.findViewById(R.id.dialog_usedefaultlbcredentials__saveit_checkbox);

        builder.setView(view);
        builder.setCancelable(false);

        // Every newly built dialog starts with no dismiss pending.
        mShoudlBeDismissed = false;

        return builder.create();
    }

    /**
     * Set the listener associated to this dialog.
     *
     * @param parListener The new listener. If <code>null</code>, the dialog does not have listener.
     */
    public final void setListener(AuthenticateWithDefaultPasswordDialogListener parListener) {
        mListener = parListener;
    }

    /**
     * set the password to display
     *
     * @param parPassword
     */
    public final void setPassword(String parPassword) {
        mPassword = parPassword;
    }

    @Override
    public final void onCancel(DialogInterface parDialog) {
        // The listener hears about the cancel before the superclass handles it.
        notifyCancellationToListener();
        super.onCancel(parDialog);
    }

    @Override
    public final void dismiss() {
        // Avoid fragmentManager exception : do not dismiss if there is an activity's state saving active (mStateSaved)
        // The dialog will be dismissed at onResume
        if (isAdded() && !isStateSaved()) {
            super.dismiss();
        } else {
            // A deferred dismiss is replayed by onResume; if the fragment is never resumed, the
            // dialog stays open.
            mShoudlBeDismissed = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (mShoudlBeDismissed) {
            // At resume the state is no longer saved, so this dismisses directly; the flag is
            // cleared afterwards.
            dismiss();
            mShoudlBeDismissed = false;
        }
    }

    /**
     * Send the validation to the associated listener (would automatically end the input process)
     */
    private void notifyValidationToListener() {
        if (mListener != null) {
            Logger.i(LOG_TAG, "Notify registered listeners with CredentialsDialog result password");
            // The listener gets only the save choice, not the password.
            mListener.onOk(mSavePasswordCheckBox.isChecked());
        } else {
            Logger.e(LOG_TAG, "No registered listeners for CredentialsDialog result");
        }
    }

    /**
     * Send the cancellation to the associated listener.
     */
    private void notifyCancellationToListener() {
        if (mListener != null) {
            Logger.i(LOG_TAG, "Notify the dialog cancellation to the registered listener");
            mListener.onCancel();
        } else {
            Logger.e(LOG_TAG, "No registered listeners for CredentialsDialog");
        }
    }
}
