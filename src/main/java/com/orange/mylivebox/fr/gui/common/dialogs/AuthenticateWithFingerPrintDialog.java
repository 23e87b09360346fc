/*
 * Shows a dialog that waits for a fingerprint and reports the result to one listener.
 * onCreateDialog builds the view and, on API 23 and later, a FingerPrintHelper bound to the sensor
 * image and message views. onResume starts listening and onPause stops it, so the sensor is
 * watched only between those two calls. The helper calls back onSuccess or onError, and each of
 * them dismisses the dialog and notifies the listener. A dismiss requested while the fragment is
 * detached or its state is saved is remembered in mShoudlBeDismissed and carried out at the next
 * onResume.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.FingerPrintHelper;
import com.orange.tools.logger.Logger;

public final class AuthenticateWithFingerPrintDialog extends AppCompatDialogFragment implements FingerPrintHelper.Callback {
    private static final String LOG_TAG = AuthenticateWithFingerPrintDialog.class.getName();
    /**
     * May stay null, in which case results are only logged as errors.
     */
    private AuthenticateWithFingerPrintDialogListener mListener = null;
    /**
     * Memo for dismiss action
     */
    private boolean mShoudlBeDismissed = false;
    /**
     * FingerPrint helper for callbacks
     */
    private FingerPrintHelper mFingerPrintHelper = null;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.GrdDialogStyle_NoTitle);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View customView = inflater.inflate(R.layout.dialog_fingerprint_auth, (ViewGroup) getView(), false);
        builder.setView(customView);

        // Cancelling through this button does not reach mListener, which hears only success or
        // error.
        builder.setNegativeButton(R.string.dialog_fingerprint_auth__use_password__button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        // Cleared on every build so a dismiss left pending earlier does not close the newly built
        // dialog.
        mShoudlBeDismissed = false;

        // M is for 6.X
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImageView imageSensor = customView.findViewById(R.id.dialog_fingerprint_sensor_image);
            TextView messageSensor = customView.findViewById(R.id.dialog_fingerprint_sensor_message);
            // Below API 23 the helper stays null, so onResume and onPause skip listening and the
            // password button is the only way out.
            mFingerPrintHelper = new FingerPrintHelper(getActivity(), imageSensor, messageSensor);
        }

        return builder.create();
    }

    public void setListener(final AuthenticateWithFingerPrintDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * super.dismiss commits a fragment transaction, which throws once state is saved, so the
     * request is recorded here and replayed by onResume.
     */
    public void dismiss() {
        if (this.isAdded() && !this.isStateSaved()) {
            super.dismiss();
        } else {
            mShoudlBeDismissed = true;
        }
    }

    public void onResume() {
        super.onResume();
        // A pending dismiss takes priority, and the dialog closes without starting the sensor.
        if (mShoudlBeDismissed) {
            dismiss();
            mShoudlBeDismissed = false;
        } else {
            if (mFingerPrintHelper != null) {
                // Passes this dialog as the callback, so results arrive in onSuccess and onError.
                mFingerPrintHelper.startListening(getActivity(), this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here releases the sensor whenever the dialog is no longer resumed.
        if (mFingerPrintHelper != null) {
            mFingerPrintHelper.stopListening();
        }
    }

    private void notifySuccessToListener() {
        if (mListener != null) {
            Logger.i(LOG_TAG, "Notify registered listeners with AuthenticateWithFingerPrintDialog result");
            mListener.onFingerAuthenticationSuccess();
        } else {
            Logger.e(LOG_TAG, "No registered listeners for AuthenticateWithFingerPrintDialog result");
        }
    }

    private void notifyErrorToListener() {
        if (mListener != null) {
            Logger.i(LOG_TAG, "Notify the error to the registered listener");
            mListener.onError();
        } else {
            Logger.e(LOG_TAG, "No registered listeners for AuthenticateWithFingerPrintDialog");
        }
    }

    @Override
    public void onSuccess() {
        // Dismisses before notifying, so the listener runs after the close has been done or
        // deferred.
        dismiss();
        notifySuccessToListener();
    }

    @Override
    public void onError() {
        // The order is reversed from onSuccess: the listener hears the error before the dismiss is
        // requested.
        notifyErrorToListener();
        dismiss();
    }

    /**
     * Only success and error are reported, and a cancel by button or outside touch is not.
     */
    public interface AuthenticateWithFingerPrintDialogListener {
        void onFingerAuthenticationSuccess();

        void onError();
    }
}
