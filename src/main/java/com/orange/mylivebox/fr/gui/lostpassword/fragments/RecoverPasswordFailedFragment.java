/*
 * Shows the failure screen of password recovery with a single continue button. If the
 * authentication controller holds a temporary connection-assistant password, onViewCreated copies
 * it into a field and then tells the controller to forget it. The subtitle is built with that
 * value, or with an empty string when none was stored. The continue click goes to the host
 * activity through the listener interface that onAttach requires.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;

import javax.inject.Inject;

public final class RecoverPasswordFailedFragment extends AbstractToothpickFragment {

    public interface RecoverPasswordFailedFragmentInteractionListener {
        void onFailureFragmentContinue();
    }

    /**
     * The screen reference reported on each resume.
     */
    private static final String SCREEN_REF = "FP_04";

    private RecoverPasswordFailedFragmentInteractionListener mListener;
    private Button mContinueButton;
    private TextView mSubtitleLabel;
    /**
     * Starts as an empty string so the subtitle format argument is never null. The fragment keeps
     * the value for its lifetime, so a recreated view of the same instance still shows the
     * password after the controller has forgotten it.
     */
    private String mValue = "";

    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    public static RecoverPasswordFailedFragment newInstance() {
        return new RecoverPasswordFailedFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recover_password_failed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSubtitleLabel = (TextView)view.findViewById(R.id.fragment_recover_password_failed_subtitle_label);
        mContinueButton = (Button) view.findViewById(R.id.fragment_recover_password_failed_continue__button);

        // The password is read first and cleared afterwards; swapping the two calls would lose it
        // before it is shown.
        if (mLiveboxAuthenticationController.getWifiConnectionAssistantTemporaryPassword() != null) {
            // keep the temporary password to display it
            mValue = mLiveboxAuthenticationController.getWifiConnectionAssistantTemporaryPassword();
            // forget the stored temporary password
            mLiveboxAuthenticationController.forgetWifiConnectionAssistantTemporaryPassword();
        }

        // subtitle label
        mSubtitleLabel.setText(VariousFormatter.generateStyledString(getString(R.string.fragment_recover_password_failed_subtitle, mValue), getResources().getColor(R.color.new_brand_orange_darker), true));
        // button continue
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDetach nulls the listener, so taps after detach do nothing.
                if(mListener != null){
                    mListener.onFailureFragmentContinue();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails at attach time with a RuntimeException.
        if (context instanceof RecoverPasswordFailedFragmentInteractionListener) {
            mListener = (RecoverPasswordFailedFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement RecoverPasswordFailedFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        // The host must extend AbstractGrdToothpickFragmentActivity, or the cast below throws
        // ClassCastException.
        super.onResume();
        // Tracker
        ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
