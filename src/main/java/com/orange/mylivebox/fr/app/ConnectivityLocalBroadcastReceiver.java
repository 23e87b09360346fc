/*
 * Turns local connectivity broadcasts into calls on one registered listener. onReceive compares
 * the intent action with seven fixed action strings and calls the matching listener method. Where
 * an action carries data, it first reads the boolean or string extra. Nothing is delivered until
 * setListener has been called, and unknown actions are ignored. The mWaitForLogin flag, set from
 * outside through setWaitForLogin, changes how the next positive detection is reported: it arrives
 * as onLiveboxLoggedIn instead of onLiveboxDetected, and the flag is then cleared.
 */
package com.orange.mylivebox.fr.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.grd.connectivity.ConnectivityType;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class ConnectivityLocalBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = ConnectivityLocalBroadcastReceiver.class.getName();

    private ConnectivityBroadcastListener mListener;

    private boolean mWaitForLogin;

    @Inject
    public ConnectivityLocalBroadcastReceiver() {
        mListener = null;
        mWaitForLogin = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && mListener != null) {
            final String action = intent.getAction();
            Logger.d(LOG_TAG, "Local broadcast received with intent action " + action);

            if ("com.orange.grd.connectivity.intent.action.connectivitychanged".equals(action)) {
                // valueOf throws IllegalArgumentException if the extra names no ConnectivityType
                // constant, and NullPointerException if the extra is absent.
                ConnectivityType connectivityType = ConnectivityType.valueOf(intent.getStringExtra("ConnectivityType"));
                mListener.onConnectivityChanged(connectivityType);
            } else if ("com.orange.grd.connectivity.intent.action.liveboxdetection".equals(action)) {
                // A missing DetectionState extra counts as not detected and leads to
                // onNoLiveboxDetected.
                final boolean wIsDetected = intent.getBooleanExtra("DetectionState", false);
                if (wIsDetected) {
                    if (!mWaitForLogin) {
                        mListener.onLiveboxDetected();
                    } else {
                        // The flag is cleared before the listener is called, so a listener that
                        // sets it again inside onLiveboxLoggedIn keeps it set.
                        mWaitForLogin = false;
                        mListener.onLiveboxLoggedIn();
                    }
                } else {
                    mListener.onNoLiveboxDetected();
                }
            } else if ("com.orange.grd.connectivity.intent.action.liveboxleft".equals(action)) {
                // A missing extra defaults to false, so the broadcast is reported as onLiveboxLeft
                // rather than as a manual disconnection.
                final boolean wIsManualDisconnection = intent.getBooleanExtra("isManualDisconnection", false);
                if (wIsManualDisconnection) {
                    mListener.onLiveboxDisconnected();
                } else {
                    mListener.onLiveboxLeft();
                }
            } else if ("com.orange.grd.connectivity.intent.action.localliveboxavailable".equals(action)) {
                mListener.onLocalLiveboxAvailable();
            } else if ("com.orange.grd.connectivity.intent.action.checkinternet".equals(action)) {
                // A missing InternetAccessResult extra is reported as no internet access.
                final boolean wAccess = intent.getBooleanExtra("InternetAccessResult", false);
                Logger.i(LOG_TAG, "Internet access result is " + wAccess);
                mListener.internetAccess(wAccess);
            } else if ("com.orange.grd.connectivity.intent.information.recreated".equals(action)) {
                mListener.onLiveboxRecreated();
            } else if ("com.orange.grd.connectivity.intent.information.liveboxunchanged".equals(action)) {
                mListener.onLiveboxUnchanged();
            }
        } else {
            // Reached for a null intent or when no listener is set. The broadcast is dropped and
            // mWaitForLogin is left unchanged.
            Logger.w(LOG_TAG, "Listener "+ mListener +" for intent "+ intent +" was not triggered");
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all delivery.
     */
    public void setListener(final ConnectivityBroadcastListener pBroadcastListener) {
        mListener = pBroadcastListener;
    }

    public void setWaitForLogin(boolean pIsWaitingForLogin) {
        mWaitForLogin = pIsWaitingForLogin;
    }

    public interface ConnectivityBroadcastListener {

        /**
         * Called with the value parsed from the ConnectivityType string extra of a
         * connectivity-changed broadcast.
         */
        void onConnectivityChanged(ConnectivityType connectivityType);

        /**
         * Broadcast received after Livebox detection
         */
        void onLiveboxDetected();

        /**
         * Broadcast received after Livebox login (if Livebox is detected)
         */
        void onLiveboxLoggedIn();

        /**
         * Broadcast received when the Livebox has been left
         */
        void onLiveboxLeft();

        /**
         * Broadcast received when no Livebox is detected
         */
        void onNoLiveboxDetected();

        /**
         * Broadcast received when a manual disconnection is done
         */
        void onLiveboxDisconnected();

        /**
         * Broadcast received when a local Livebox is available
         */
        void onLocalLiveboxAvailable();

        /**
         * Broadcast received after an internet access check
         */
        void internetAccess(boolean hasInternetAccess);

        /**
         * Broadcast received after a Livebox has been detected and recreated
         */
        void onLiveboxRecreated();

        /**
         * Broadcast received after a Livebox has been detected but has not changed
         */
        void onLiveboxUnchanged();
    }
}
