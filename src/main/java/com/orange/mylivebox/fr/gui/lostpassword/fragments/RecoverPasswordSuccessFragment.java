/*
 * Shows the success screen of password recovery: it displays the temporary password held by the
 * authentication controller and shows or hides a first subtitle according to the flag given to
 * newInstance. When Continue is tapped, it reports the save switch's state to the host activity.
 * The host is taken as listener in onAttach and cleared in onDetach, and onResume sends the screen
 * reference to it.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;

import javax.inject.Inject;

public final class RecoverPasswordSuccessFragment extends AbstractToothpickFragment {

    /**
     * Screen reference sent to the host activity on each resume.
     */
    private static final String SCREEN_REF = "FP_05";
    /**
     * Bundle key written by newInstance and read back in onViewCreated.
     */
    private static final String PASSWORD_RESET_BUNDLE_PARAM = "password_reset_param";

    /**
     * Package-private so the member injector in this package can assign it; it must be set before
     * onViewCreated, which uses it without a null check.
     */
    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    private RecoverPasswordSuccessFragmentInteractionListener mListener;
    private TextView mSubtitle1;
    private TextView mPasswordLabel;
    private SwitchCompat mSaveCheckbox;
    private Button mContinueButton;

    public RecoverPasswordSuccessFragment() {
        // Required empty public constructor
    }

    /**
     * The flag goes into the arguments bundle rather than a field, so it survives recreation
     * through the no-argument constructor; newInstance(true) leaves the first subtitle visible.
     */
    public static RecoverPasswordSuccessFragment newInstance(boolean subTitleToDisplay) {
        RecoverPasswordSuccessFragment fragment = new RecoverPasswordSuccessFragment();
        Bundle args = new Bundle();
        args.putBoolean(PASSWORD_RESET_BUNDLE_PARAM, subTitleToDisplay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recover_password_success, container, false);
    }

    // This event is triggered soon after onCreateView().
    // Any view setup should occur here.  E.g., view lookups and attaching view listeners.
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSubtitle1 = view.findViewById(R.id.fragment_recover_password_success_subtitle1_label);
        mPasswordLabel = view.findViewById(R.id.fragment_recover_password_success_password_label);
        mSaveCheckbox = view.findViewById(R.id.fragment_recover_password_success_saveit_checkbox);
        mContinueButton = view.findViewById(R.id.fragment_recover_password_success_continue__button);

        Bundle arguments = getArguments();
        if (null != arguments) {
            // A missing key reads as false and hides the subtitle; with no arguments at all,
            // visibility stays as the layout defines it.
            boolean isDisplaySubtitle1 = arguments.getBoolean(PASSWORD_RESET_BUNDLE_PARAM, false);
            if (isDisplaySubtitle1) {
                mSubtitle1.setVisibility(View.VISIBLE);
            } else {
                mSubtitle1.setVisibility(View.GONE);
            }
        }

        String wifiConnectionAssistantTemporaryPassword =
                mLiveboxAuthenticationController.getWifiConnectionAssistantTemporaryPassword();

        // A null password leaves the label with its layout text.
        if (wifiConnectionAssistantTemporaryPassword != null) {
            mPasswordLabel.setText(wifiConnectionAssistantTemporaryPassword);
        }

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is null after onDetach, so a late tap does nothing; the switch is
                // read at tap time, not when the view was built.
                if (mListener != null) {
                    // Notifies the activity is the user wish continuing
                    mListener.onSuccessFragmentContinue(mSaveCheckbox.isChecked());
                }
            }
        });
    }

    // The onAttach callback, called when the Fragment is attached to its parent Activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Try to get our callback: the containing Activity has to implement the interface
        if (context instanceof RecoverPasswordSuccessFragmentInteractionListener) {
            mListener = (RecoverPasswordSuccessFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement RecoverPasswordSuccessFragmentInteractionListener");
        }
    }

    /**
     * This Fragment's parent Activity must implement
     * this interface to receive event notifications
     */
    public interface RecoverPasswordSuccessFragmentInteractionListener {
        /**
         * isSaved is the checked state of the save switch at the moment Continue was tapped.
         */
        void onSuccessFragmentContinue(boolean isSaved);
    }

    @Override
    public void onResume() {
        // The host must be an AbstractGrdToothpickFragmentActivity, or the cast below throws
        // ClassCastException.
        super.onResume();
        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached activity from being held and turns the click
        // handler into a no-op.
        mListener = null;
    }

}
