/*
 * Shows the QR-scan home screen of the recovery flow: a message fitted to the connected box, and
 * two buttons for continuing to the scan or switching to a reset. The fragment itself is the click
 * listener for both buttons. onClick disables them and calls the host through the listener
 * interface that onAttach requires, and onResume enables them again. onViewCreated picks the
 * message. onActivityCreated, which runs later, wires the buttons and sets the activity title.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.VariousFormatter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class RecoverPasswordQRScanHomeFragment extends AbstractToothpickFragment implements View.OnClickListener {

    /**
     * There is one callback per button, and the host must implement both or onAttach throws.
     */
    public interface RecoverPasswordQRScanHomeListener {
        void onQrScanHomeFragmentContinue();

        void onQrScanHomeFragmentReset();
    }

    private static final String LOG_TAG = RecoverPasswordQRScanHomeFragment.class.getName();
    private static final String SCREEN_REF = "FP_02";

    /**
     * The box it returns may be null, so onViewCreated checks before reading capabilities or form
     * factor.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    private RecoverPasswordQRScanHomeListener mListener;

    @Override
    public void onAttach(Context context) {
        Logger.d(LOG_TAG, "entering");
        super.onAttach(context);
        if (context instanceof RecoverPasswordQRScanHomeListener) {
            mListener = (RecoverPasswordQRScanHomeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement RecoverPasswordQRScanHomeListener");
        }
    }

    @Override
    public void onDetach() {
        Logger.d(LOG_TAG, "entering");
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        return inflater.inflate(R.layout.fragment_qr_scan_password_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView mQrCodeMessage = (TextView) view.findViewById(R.id.fragment_qr_scan_first_time_message_label);
        // default message
        int resId = R.string.qr_scan_password_message;
        // check if the Livebox supports QR codes
        if (mConnectivity.getLivebox() != null && mConnectivity.getLivebox().getCapabilities().qrCodeCompatible()) {
            // Livebox 5 has its own message
            if (mConnectivity.getLivebox().getFormFactor() == LiveboxFormFactor.FORMFACTOR_LB5) {
                // Example: a QR-capable box with form factor FORMFACTOR_LB5 gets the lb5 message.
                // A QR-capable box of another form factor gets the lb4 message. No box, or no QR
                // support, leaves the default message.
                resId = R.string.qr_scan_password_message_lb5;
            } else {
                // for other form factors
                resId = R.string.qr_scan_password_message_lb4;
            }
        }
        // set the message
        if (mQrCodeMessage != null) {
            // Skipped when the layout lacks the message label.
            mQrCodeMessage.setText(VariousFormatter.generateStyledString(getString(resId), getResources().getColor(R.color.new_brand_orange_darker), true));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        super.onActivityCreated(savedInstanceState);
        // Listeners and title are set only when both the activity and the view exist; otherwise
        // the buttons stay without handlers.
        if (getActivity() != null && getView() != null) {
            getView().findViewById(R.id.fragment_qr_scan_first_time_button_ok).setOnClickListener(this);
            getView().findViewById(R.id.fragment_qr_scan_first_time_button_reset).setOnClickListener(this);
            getActivity().setTitle(R.string.activity_lost_password_home_title);
        }
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG, "entering");
        super.onResume();
        // Tracker
        if (getActivity() != null) {
            ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
        }

        // Turns back on the buttons that a previous click disabled, so the screen works again when
        // the user returns.
        enableGUI(true);
    }

    @Override
    public void onClick(View aView) {
        Logger.d(LOG_TAG, "entering");
        final int id = aView.getId();

        // Without a listener, clicks are ignored and the buttons stay enabled.
        if (mListener != null) {
            // Both buttons share this handler. The view id picks the callback, and any other id
            // does nothing.
            if (id == R.id.fragment_qr_scan_first_time_button_ok) {
                enableGUI(false);
                mListener.onQrScanHomeFragmentContinue();
            } else if (id == R.id.fragment_qr_scan_first_time_button_reset) {
                enableGUI(false);
                mListener.onQrScanHomeFragmentReset();
            }
        }
    }

    /**
     * No button fields are kept, so each call finds both buttons through the activity's views. If
     * either one is missing, neither changes. The state change is posted to the UI thread.
     */
    private void enableGUI(final boolean isEnabled) {
        Logger.d(LOG_TAG, "entering");
        if (getActivity() != null) {
            final View aOkView = getActivity()
                    .findViewById(R.id.fragment_qr_scan_first_time_button_ok);
            final View aResetView = getActivity()
                    .findViewById(R.id.fragment_qr_scan_first_time_button_reset);
            if (aOkView != null && aResetView != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aOkView.setEnabled(isEnabled);
                        aResetView.setEnabled(isEnabled);
                    }
                });
            }
        }
    }
}
