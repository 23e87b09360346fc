package com.orange.mylivebox.fr.gui.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.orange.mylivebox.fr.gui.VariousFormatter;

/**
 * Abstract dialog with one button
 * When displayed, the dialog just display a message
 */
public abstract class AbstractMessageDialog extends AppCompatDialogFragment {

    private AbstractMessageDialogListener mListener = null;
    /**
     * Memo for dismiss action
     */
    private boolean mShoudlBeDismissed = false;

    /**
     * Called when the dialog will be displayed
     *
     * @return The Dialog built with the settings build from the public method
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Built-in title and message views are used here, unlike the confirmation dialog's custom
        // layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getDialogTitle());
        // The message goes through VariousFormatter.getSpanFromHtml before it is shown.
        builder.setMessage(VariousFormatter.getSpanFromHtml(getDialogMessage()));
        builder.setPositiveButton(getDialogButton(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel() rather than dismiss() is used so the button goes through onCancel and
                // notifies the listener, just like back or an outside touch.
                dialog.cancel();
            }
        });
        mShoudlBeDismissed = false;
        return builder.create();
    }

    public final void setListener(final AbstractMessageDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * Called when the dialog is cancelled, notifies the listener
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // The only place onDialogClosed is sent, so every way of closing leads here.
        if (mListener != null) {
            mListener.onDialogClosed();
        }
        super.onCancel(dialog);
    }

    /**
     * Dismiss the dialog by calling the parent class "dismiss" method
     */
    @Override
    public final void dismiss() {
        // Deferred when detached or after state save, because the dismiss transaction cannot
        // commit then; onResume replays it.
        if (this.isAdded() && !this.isStateSaved()) {
            super.dismiss();
        } else {
            mShoudlBeDismissed = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Deferred dismiss from a moment when the fragment state was saved.
        if (mShoudlBeDismissed) {
            dismiss();
            mShoudlBeDismissed = false;
        }
    }

    /**
     * This method will be called to allow the sub class to define the dialog title
     */
    protected abstract String getDialogTitle();

    /**
     * This method will be called to allow the sub class to define the dialog message
     */
    protected abstract String getDialogMessage();

    /**
     * This method will be called to allow the sub class to define the OK button text
     */
    protected abstract String getDialogButton();

    /**
     * This interface will be implemented to know when the dialog has been closed
     */
    public interface AbstractMessageDialogListener {
        void onDialogClosed();
    }
}
