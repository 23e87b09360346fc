/*
 * Shows a material bottom sheet that opens with a peek height of half the screen and reports taps
 * on its delete button to a listener. onCreateDialog sets the height when the dialog is shown,
 * onCreateView inflates the button layout, and onViewCreated wires the button to whatever listener
 * setListener stored.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.orange.mylivebox.fr.R;

public class UserParamsBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * May stay null; the delete handler then does nothing.
     */
    private IOnDialogClickListener mListener;

    public interface IOnDialogClickListener {
        void onDeleteClicked();
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet view exists only once the dialog is shown, so the peek height is applied in
        // the show listener rather than here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // the peek height of the bottom sheet is half of the screen height
                View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    CoordinatorLayout parent = (CoordinatorLayout) bottomSheet.getParent();
                    // Half the screen height, rounded: a 1920 px screen gives 960, a 1081 px
                    // screen gives 540.5, rounded to 541.
                    BottomSheetBehavior.from(bottomSheet).setPeekHeight(Math.round(getResources().getDisplayMetrics().heightPixels / 2.0f));
                    // Asks the sheet's container hierarchy to lay out again so the new peek height
                    // takes effect at once.
                    parent.getParent().requestLayout();
                }
            }
        });
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.three_buttons_bottom_sheet_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View deleteBtn = view.findViewById(R.id.user_params_bottom_sheet_dialog__button_one);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the sheet stays open; with one, the
                // callback runs first and the sheet is dismissed afterwards.
                if (mListener != null) {
                    mListener.onDeleteClicked();
                    dismiss();
                }
            }
        });
    }

    public void setListener(@Nullable IOnDialogClickListener listener) {
        mListener = listener;
    }
}
