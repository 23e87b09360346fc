/*
 * Shows the home screen of the lost-password flow, which offers two routes: a QR-code scan and a
 * plain reset. onViewCreated chooses the subtitle from a device camera check and from the
 * connected box's QR capability and form factor. If no camera is found, it hides the QR views; the
 * reset button is always wired. Each click first disables both buttons and then calls the host
 * activity through the listener interface that onAttach requires. onResume enables the buttons
 * again and reports the screen reference, so the screen is usable when the user returns to it.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class LostPasswordHomeFragment extends AbstractToothpickFragment {

    /**
     * The host activity must implement these callbacks, or onAttach throws. Each button click
     * calls exactly one of them.
     */
    public interface LostPasswordHomeFragmentInteractionListener {
        public void onHomeFragmentQrCode();
        public void onHomeFragmentReset();
    }

    private static final String LOG_TAG = LostPasswordHomeFragment.class.getName();
    /**
     * The screen reference handed to the host activity on each resume.
     */
    private static final String SCREEN_REF = "FP_01";

    /**
     * Holds the host activity. onAttach sets it and onDetach clears it, which is why both click
     * handlers check it for null.
     */
    private LostPasswordHomeFragmentInteractionListener mListener;
    private Button mQrCodeButton;
    private Button mResetButton;
    private TextView mSubTitleLabel;
    /**
     * These views are visible only when the device reports a camera; otherwise they are GONE.
     */
    private View mNeedCameraViewsContainer;

    /**
     * Used only to record the reset-start tracking event.
     */
    @Inject
    ITrackingManager mTrackingManager;

    /**
     * getLivebox() may return null, so every use here checks for null before reading capabilities
     * or form factor.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    public LostPasswordHomeFragment() {
        Logger.d(LOG_TAG, "entering default constructor");
    }

    public static LostPasswordHomeFragment newInstance() {
        Logger.d(LOG_TAG, "entering new instance");
        return new LostPasswordHomeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_lost_password_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        super.onViewCreated(view, savedInstanceState);
        mNeedCameraViewsContainer = view.findViewById(R.id.fragment_lost_password_container);
        mSubTitleLabel = ((TextView) view.findViewById(R.id.fragment_lost_password_subtitle__label));
        mQrCodeButton = (Button) view.findViewById(R.id.fragment_lost_password_qrcode__button);
        mResetButton = (Button) view.findViewById(R.id.fragment_lost_password_reset__button);

        // Does device have a camera ?
        if (null != getActivity() && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Default subtitle
            int resId = R.string.fragment_lost_password_subtitle;
            // check if the Livebox supports QR codes
            if (mConnectivity.getLivebox() != null && mConnectivity.getLivebox().getCapabilities().qrCodeCompatible()) {
                // Livebox 5 has its own subtitle
                if (mConnectivity.getLivebox().getFormFactor() == LiveboxFormFactor.FORMFACTOR_LB5) {
                    // Example: on a device with a camera, a QR-capable box with form factor
                    // FORMFACTOR_LB5 gets the lb5 subtitle. A QR-capable box of any other form
                    // factor gets the lb4 subtitle. No box, or a box without QR support, keeps the
                    // default subtitle.
                    resId = R.string.fragment_lost_password_subtitle_lb5;
                } else {
                    // for other form factors
                    resId = R.string.fragment_lost_password_subtitle_lb4;
                }
            }
            // we can scan qr code label
            mSubTitleLabel.setText(VariousFormatter.generateStyledString(getString(resId), getResources().getColor(R.color.new_brand_orange_darker), true));
            // show qr code button
            mNeedCameraViewsContainer.setVisibility(View.VISIBLE);
            // button listener
            mQrCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are disabled before the host is notified, so a quick second tap
                    // cannot start another route; onResume enables them again.
                    if (mListener != null) {
                        enableGUI(false);
                        mListener.onHomeFragmentQrCode();
                    }
                }
            });
        } else {
            // its not possible to scan qr code label
            mSubTitleLabel.setText(getString(R.string.fragment_lost_password_subtitle_no_camera));
            // hide qr code button
            mNeedCameraViewsContainer.setVisibility(View.GONE);
        }
        // This runs whatever the camera check found, so the reset route is available on every
        // device.
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Bundle bundle = new Bundle();
                    // The bundle carries the form factor under "type" only when a box is known;
                    // otherwise the event is tracked with an empty bundle.
                    if (mConnectivity.getLivebox() != null) {
                        // set the tracking parameter
                        bundle.putString("type", mConnectivity.getLivebox().getFormFactor().toString());
                    }
                    // tracking
                    mTrackingManager.trackEvent(TrackingEvent.ADMIN_INIT_PASSWORD_START.toString(), bundle);
                    // The order is: event tracked, buttons disabled, host told to start the reset.
                    enableGUI(false);
                    mListener.onHomeFragmentReset();
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        Logger.d(LOG_TAG, "entering");
        super.onAttach(context);
        // A host that does not implement the listener fails here with a RuntimeException, not
        // later on a click.
        if (context instanceof LostPasswordHomeFragmentInteractionListener) {
            mListener = (LostPasswordHomeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LostPasswordHomeFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG, "entering " + this);
        // The cast requires the host to extend AbstractGrdToothpickFragmentActivity as well as
        // implement the listener.
        super.onResume();
        // tracker
        if (getActivity() != null) {
            ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
        }
        // set the view live again
        enableGUI(true);
    }

    @Override
    public void onDetach() {
        Logger.d(LOG_TAG, "entering");
        super.onDetach();
        // With the reference gone, clicks after detach do nothing.
        mListener = null;
    }

    /**
     * Sets both buttons to the same enabled state, posting the change to the UI thread through the
     * activity. It does nothing when the fragment has no activity.
     */
    private void enableGUI(final boolean isEnabled) {
        Logger.d(LOG_TAG, "entering " + this);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQrCodeButton.setEnabled(isEnabled);
                    mResetButton.setEnabled(isEnabled);
                }
            });
        }
    }
}
