package com.orange.mylivebox.fr.gui.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.orange.mylivebox.fr.R;

import java.util.Objects;

/**
 * Abstract dialog with two buttons
 * When displayed, the dialog asks a user if he wants to do something
 */
public abstract class AbstractConfirmationDialog extends AppCompatDialogFragment {

    /**
     * May stay null; every callback checks for null first, so clicks still close the dialog
     * without a listener.
     */
    private ConfirmationDialogListener mListener = null;
    /**
     * Memo for dismiss action
     */
    private boolean mShoudlBeDismissed = false;

    /**
     * Called when the member "positive button" is clicked
     */
    private View.OnClickListener positiveButtonClickListener = new View.OnClickListener() {
        // Notifies before closing. dismiss() does not route through onCancel, so a button click
        // reaches exactly one listener callback.
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onOk();
            }

            dismiss();
        }
    };

    /**
     * Called when the member "negative button" is clicked
     */
    private View.OnClickListener negativeButtonClickListener = new View.OnClickListener() {
        // onCancel is called here directly because dismiss() never triggers the fragment's
        // onCancel.
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onCancel();
            }

            dismiss();
        }
    };

    /**
     * Called when the dialog will be displayed
     *
     * @return The Dialog built with the settings build from the public method
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Throws if the fragment is not attached, so the later getActivity() call cannot return
        // null.
        Context context = Objects.requireNonNull(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customLayout = getActivity().getLayoutInflater().inflate(R.layout.common_buttons_dialog, null);

        // Title
        TextView title = customLayout.findViewById(R.id.common_buttons_dialog__title);
        String titleStr = getDialogTitle();
        // A null or empty title hides the view entirely instead of leaving a blank line.
        if (titleStr == null || titleStr.isEmpty()) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        }

        // Message
        TextView message = customLayout.findViewById(R.id.common_buttons_dialog__message);
        String messageStr = getDialogMessage();
        // Same rule as the title: a null or empty message collapses its view.
        if (messageStr == null || messageStr.isEmpty()) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(messageStr);
        }

        // OK button
        TextView okButton = customLayout.findViewById(R.id.common_button_dialog__button_one);
        okButton.setText(getDialogOkButton());
        okButton.setOnClickListener(positiveButtonClickListener);

        // Cancel button
        TextView cancelButton = customLayout.findViewById(R.id.common_button_dialog__button_two);
        // A subclass with no second choice returns null: its button is then hidden.
        cancelButton.setText(getDialogCancelButton());
        cancelButton.setVisibility(getDialogCancelButton() == null ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(negativeButtonClickListener);

        // Dialog building
        builder.setView(customLayout);
        // Back or an outside touch cancels the dialog, which reaches onCancel below.
        builder.setCancelable(true);
        // A freshly built dialog carries no pending dismiss from an earlier instance.
        mShoudlBeDismissed = false;
        return builder.create();
    }

    /**
     * Dismiss the dialog by calling the parent class "dismiss" method
     */
    @Override
    public final void dismiss() {
        // Dismissing commits a fragment transaction, which throws once state is saved. In that
        // case the request is stored and replayed in onResume.
        if (this.isAdded() && !this.isStateSaved()) {
            super.dismiss();
        } else {
            mShoudlBeDismissed = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Replays a dismiss deferred while state was saved; the fragment is resumed now, so the
        // commit is allowed.
        if (mShoudlBeDismissed) {
            dismiss();
            mShoudlBeDismissed = false;
        }
    }

    /**
     * Call when the user touch outside the dialog
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Also reached by back and outside touches, which the buttons do not cover.
        if (mListener != null) {
            mListener.onCancel();
        }
        super.onCancel(dialog);
    }

    public final void setListener(final ConfirmationDialogListener listener) {
        this.mListener = listener;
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
    protected abstract String getDialogOkButton();

    /**
     * This method will be called to allow the sub class to define the second button text
     */
    protected abstract String getDialogCancelButton();

    /**
     * This interface will be implemented to know which button has been pressed by the user
     */
    public interface ConfirmationDialogListener {
        void onOk();

        void onCancel();
    }
}
