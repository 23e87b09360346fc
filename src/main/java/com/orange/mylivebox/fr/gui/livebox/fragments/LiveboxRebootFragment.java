/*
 * Runs the Livebox reboot screen. On first resume it submits a reboot request and records the
 * start time. A one-second Handler tick then counts down from the reboot timeout and updates a
 * progress bar and a minutes:seconds label. Success is reported in one of two ways: a local
 * broadcast shows the Livebox is back with the BSSID captured before the reboot, or, for remote
 * access, a credential check succeeds after the minimum wait. The countdown going below zero
 * reports failure. After a Livebox-left broadcast it also watches Wi-Fi scans and asks to
 * reconnect to that BSSID. Outcomes only switch screens through the host activity while the
 * fragment is resumed.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.devices.ILiveboxRebootActivityInterface;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.WifiNetworkListManager;
import com.orange.wifiorange.lib.utils.WifiAccessPoint;

import java.util.Collection;

import javax.inject.Inject;

/**
 * Fragment shown for a Livebox reboot.
 */
public final class LiveboxRebootFragment extends AbstractToothpickFragment implements WifiNetworkListManager.WifiNetworkListManagerListener {
    /** This is the class log tag. */
    private static final String   LOG_TAG = LiveboxRebootFragment.class.getCanonicalName();

    /** This is the period for the reboot timer. */
    private static final int STEP_TIMER_PERIOD      = 1000;     // 1 second
    /** This is the default delay to wait for Livebox reboot. */
    private static final int REBOOT_TIMEOUT         = 300;      // 5 mn

    /** Remaining time below which Livebox detection and remote authentication are handled. */
    private static final int MIN_REBOOT_WAIT = 270;

    /** Remaining time below which automatic reconnection is attempted. */
    private static final int RECONNECTION_START = (REBOOT_TIMEOUT - 60);

    /** Screen Ref */
    private static final String SCREEN_REF = "E_03";

    /**
     * Host activity, cast in onAttach and cleared in onDetach.
     */
    private ILiveboxRebootActivityInterface mActivity;

    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    IGrdConfiguration mAppConfiguration;
    @Inject
    Application mApplication;

    /**
     * Kept so onDetach can cancel it while it is still running.
     */
    private ILiveboxRequest<Boolean> mRebootLiveboxRequest;
    private TextView mRemainingTimeTextView;
    private ProgressBar mRemainingTimeProgressBar;
    /**
     * BSSID of the Livebox before the reboot, used later to tell the same box from another
     * network.
     */
    private String mPreviousLiveboxBssid;
    private Handler mTimerHandler = new Handler();
    /**
     * Wall-clock millis when the reboot request was submitted; 0 means no request has been
     * submitted yet, and onResume keys both the submission and the timer start on this.
     */
    private long mRebootStartTime = 0;
    /**
     * Seconds, replaced in startOrRestartRebootTimer by the configured cheat value when that value
     * is positive.
     */
    private int mRebootTimeout = REBOOT_TIMEOUT;
    /**
     * Seconds left, recomputed from the wall clock on every restart so time spent paused still
     * counts down.
     */
    private int mRemainingTimeTime = 0;
    private final Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself before any check, so it keeps ticking every second until
            // stopRebootTimer removes it in onPause.
            mTimerHandler.postDelayed(this, STEP_TIMER_PERIOD);
            mRemainingTimeTime--;
            // With 0 seconds left the next tick makes it -1, and failure is reported.
            if(mRemainingTimeTime < 0){
                // Hard timeout, we finish the process
                handleLiveboxRebootResult(false);
            }
            else {
                // Remote reboot: check the credentials once the minimum wait has elapsed
                if(mRemoteAuthentRequired && !mRemoteAuthentInProgress && mRemainingTimeTime < MIN_REBOOT_WAIT){
                    authenticate();
                }

                setProgress(mRemainingTimeTime);
            }
        }
    };
    /**
     * Set when the reboot succeeded over remote access; it makes the timer trigger credential
     * checks and picks the remote failure screen.
     */
    private boolean mRemoteAuthentRequired = false;
    /**
     * Stops the once-per-second tick from sending a new credential check while one is pending.
     */
    private boolean mRemoteAuthentInProgress = false;
    /**
     * Records a Livebox-left broadcast so onResume can re-check detection after a pause.
     */
    private boolean mLiveboxLossEventReceived = false;
    /**
     * Gates onPrivateNetworkListChanged; cleared once a reconnect is accepted and set again when
     * it fails.
     */
    private boolean mStartAutoReconnection = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Retained fields keep mRebootStartTime across a configuration change, so onResume does
        // not submit a second reboot.
        setRetainInstance(true);
        return inflater.inflate(R.layout.livebox_reboot_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRemainingTimeProgressBar = (ProgressBar) view.findViewById(R.id.livebox_reboot__remaining_time__progress);
        mRemainingTimeTextView = (TextView) view.findViewById(R.id.livebox_reboot__remaining_time__label);
        // The bar stays indeterminate and the label hidden until the timer knows its maximum.
        mRemainingTimeProgressBar.setIndeterminate(true);
        mRemainingTimeTextView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            mActivity = (ILiveboxRebootActivityInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be " + ILiveboxRebootActivityInterface.class.getSimpleName());
        }
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mApplication);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft");
        intentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection");
        // The receiver stays registered from attach to detach, so broadcasts that arrive while
        // paused are still recorded.
        broadcastManager.registerReceiver(mConnectivityBroadcastsReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        mActivity = null;
        LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mConnectivityBroadcastsReceiver);

        // A reboot request still running when the fragment leaves its activity is cancelled,
        // except across a configuration change.
        if(mRebootLiveboxRequest != null && !mRebootLiveboxRequest.isStopped()
                && !(getActivity() != null && getActivity().isChangingConfigurations())) {
            mRebootLiveboxRequest.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Monitoring may have been started by the Livebox-left broadcast and must not outlive the
        // fragment.
        WifiNetworkListManager.getInstance().stopMonitoring();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mActivity != null) {
            mActivity.showScreenRef(SCREEN_REF);
        }
        // If submission fails, mRebootStartTime stays 0, the timer is not started, and the next
        // resume tries the reboot again.
        if(mRebootStartTime == 0) {
            // It is the first time that we resume this fragment
            rebootLiveboxAndWait();
        }
        // This must come after the reboot step, because the remaining time is derived from
        // mRebootStartTime.
        if(mRebootStartTime != 0) {
            startOrRestartRebootTimer();
        }
        if(mLiveboxLossEventReceived) {
            // A Livebox loss was received earlier, check whether we are connected again
            handleLiveboxDetectionNotification();
        }
        // This pairs with unregisterClient in onPause, so scan results are handled only while
        // resumed.
        WifiNetworkListManager.getInstance().registerClient(this);
    }

    @Override
    public void onPause() {
        stopRebootTimer();
        WifiNetworkListManager.getInstance().unregisterClient(this);
        super.onPause();
    }

    /**
     * Reboot Livebox.
     */
    private void rebootLiveboxAndWait() {
        // This resets reconnection state so only events after this reboot count.
        mLiveboxLossEventReceived = false;
        mStartAutoReconnection = false;
        // The BSSID must be read before the reboot drops the connection.
        mPreviousLiveboxBssid = mConnectivity.getBssid();
        Logger.v(LOG_TAG,"Reboot the Livebox "+mPreviousLiveboxBssid);
        final ILivebox livebox = mConnectivity.getLivebox();
        if(livebox != null) {
            mRebootLiveboxRequest = livebox.reboot("MLB_Reboot_UserRequest");
            mRebootLiveboxRequest.setPriority(0);
            mRebootLiveboxRequest.setListener(new ILiveboxRequestListener<Boolean>() {
                @Override
                public void onLiveboxRequestStatusChange(final ILiveboxRequest<Boolean> request, final ILiveboxRequest.LiveboxRequestStatus status) {
                    if(request.isFinished() && !request.hasSucceeded()) {
                        Logger.w(LOG_TAG, "Livebox reboot request failed");
                    }
                    else if(request.isFinished() && request.hasSucceeded()) {
                        Logger.d(LOG_TAG, "Livebox reboot request succeed");

                        // Over remote access there is no local Wi-Fi return to detect, so success
                        // has to come from the credential check instead.
                        final AccessType accessType = mConnectivity.getLiveboxAccessType();
                        if(AccessType.REMOTE.equals(accessType)) {
                            mRemoteAuthentRequired = true;
                        }
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(final ILiveboxRequest<Boolean> request, final int progress) {
                }
            });
            // The countdown starts only when submission succeeds.
            if(mRebootLiveboxRequest.isReady() && livebox.submitRequest(mRebootLiveboxRequest)) {
                Logger.i(LOG_TAG,"Livebox reboot request successfully sent");
                mRebootStartTime = System.currentTimeMillis();
                if(mAppConfiguration.isInEasterEggMode()) {
                    // The context given to onAttach is used here as an Activity for the toast.
                    Toast.makeText((Activity)mActivity, "Livebox reboot request successfully launched", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Logger.e(LOG_TAG,"The Livebox reboot request could not be submitted");
            }
        }
        else {
            Logger.e(LOG_TAG,"No valid Livebox, cannot reboot it");
        }
    }

    /**
     * Check the credentials to validate the reboot.
     */
    private void authenticate(){
        final ILivebox livebox = mConnectivity.getLivebox();
        if(livebox != null) {
            // The flag is set before submitting so the next tick does not start a parallel check.
            mRemoteAuthentInProgress = true;
            final ILiveboxRequest<Boolean> request = livebox.checkWassupCookie(mConnectivity.getLivebox().getRemoteCredentials());
            request.setPriority(0);
            request.setListener(mAuthentListener);
            if(request.isReady() && livebox.submitRequest(request)){
                Logger.i(LOG_TAG,"Remote authentication request sent.");
            }
            else {
                // If submission failed, clearing the flag lets the next tick try again.
                mRemoteAuthentInProgress = false;
            }
        }
        else {
            Logger.w(LOG_TAG,"Cannot check credentials: Livebox has left");
        }
    }

    private ILiveboxRequestListener<Boolean> mAuthentListener = new ILiveboxRequestListener<Boolean>() {
        @Override
        public void onLiveboxRequestStatusChange(final ILiveboxRequest<Boolean> request, final ILiveboxRequest.LiveboxRequestStatus status) {
            // Only the FINISHED status matters. Success while resumed ends the flow; otherwise the
            // timer retries.
            if(status == ILiveboxRequest.LiveboxRequestStatus.FINISHED) {
                // A success while paused is not applied. The flag is cleared so a later tick
                // checks again. A success while resumed leaves the flag set, which stops further
                // checks.
                if(request.hasSucceeded() && isResumed()) {
                    handleLiveboxRebootResult(true);
                }
                else {
                    mRemoteAuthentInProgress = false;
                }
            }
        }

        @Override
        public void onLiveboxRequestProgressUpdate(final ILiveboxRequest<Boolean> request, final int progress) {

        }
    };

    private void startOrRestartRebootTimer() {
        // A positive configured value overrides the default 300 seconds.
        if(mAppConfiguration.getCheatDiagTimeoutValue() > 0) {
            mRebootTimeout = mAppConfiguration.getCheatDiagTimeoutValue();
        }
        mRemainingTimeProgressBar.setMax(mRebootTimeout);
        mRemainingTimeProgressBar.setIndeterminate(false);
        // With a 300-second timeout and a start 12,000 ms ago, the result is 300 - 12 = 288, shown
        // as 4 min 48 s.
        mRemainingTimeTime = mRebootTimeout - (int)((System.currentTimeMillis() - mRebootStartTime)/1000);
        mRemainingTimeTextView.setVisibility(View.VISIBLE);
        mRemainingTimeTextView.setText(getString(R.string.livebox_reboot__remaining_time__label,
                (mRemainingTimeTime / 60), (mRemainingTimeTime%60)));
        // Each call posts one more copy of the task, so every start must be matched by
        // stopRebootTimer or the countdown runs twice as fast.
        mTimerHandler.postDelayed(mTimerTask, STEP_TIMER_PERIOD);
    }

    private void stopRebootTimer() {
        mTimerHandler.removeCallbacks(mTimerTask);
    }

    private void setProgress(final int value) {
        if(isResumed()) {
            // The bar shows elapsed time: 288 seconds left out of 300 gives progress 12.
            mRemainingTimeProgressBar.setProgress(mRebootTimeout - value);
            // The minutes and seconds are clamped so the label never shows negative values.
            final int remainingMinutes = Math.max(0,(mRemainingTimeTime / 60));
            final int remainingSeconds = Math.max(0,(mRemainingTimeTime % 60));
            mRemainingTimeTextView.setText(getString(R.string.livebox_reboot__remaining_time__label,
                    remainingMinutes, remainingSeconds));
        }
    }

    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            Logger.d(LOG_TAG,"Broadcast received from LiveboxConnectivityManager with action "+action);
            // The Livebox dropping off is taken as proof the reboot began. Wi-Fi monitoring starts
            // so a scan can drive reconnection.
            if("com.orange.grd.connectivity.intent.action.liveboxleft".equals(action)) {
                Logger.i(LOG_TAG, "Received LiveboxConnectivityManager notification with Livebox loss message, the Livebox was rebooted successfully");
                mLiveboxLossEventReceived = true;
                Logger.i(LOG_TAG, "Start monitoring to force reconnection to our Livebox");
                WifiNetworkListManager.getInstance().startMonitoring();
                mStartAutoReconnection = true;
            }
            else if("com.orange.grd.connectivity.intent.action.liveboxdetection".equals(action)) {
                // With the default timeout, detection is only accepted after 30 seconds have
                // passed. Remaining 280 is ignored; 269 is handled.
                if(mRemainingTimeTime < MIN_REBOOT_WAIT) {
                    handleLiveboxDetectionNotification();
                }
                else {
                    Logger.i(LOG_TAG,"Received Livebox detection notification before the minimum time to wait (30 seconds). We ignore it.");
                }
            }
        }
    };

    private void handleLiveboxDetectionNotification() {
        final String currentSsid = mConnectivity.getSsid();
        // Success requires the same BSSID as before the reboot and an available Livebox. Any other
        // network is only logged, and the countdown goes on.
        if(mConnectivity.isCurrentLivebox(mPreviousLiveboxBssid) && mConnectivity.getLivebox()!=null) {
            Logger.i(LOG_TAG,"The device is connected again on the Wi-Fi network "+mPreviousLiveboxBssid);
            handleLiveboxRebootResult(true);
        }
        else {
            Logger.i(LOG_TAG,"The device is connected to a new Wi-Fi network "+currentSsid+", "+mPreviousLiveboxBssid+" was expected.");
        }
    }

    private void handleLiveboxRebootResult(final boolean result) {

        // Screens are only switched while resumed, since that needs the attached activity. A
        // timeout is reported again by the ticks after the next resume.
        if(isResumed()){
            Logger.i(LOG_TAG,"Livebox reboot result is "+result);
            WifiNetworkListManager.getInstance().stopMonitoring();
            if(result) {
                mActivity.showLiveboxRebootSuccessFragment();
            }
            else {
                // A failure after a remote reboot gets its own screen.
                if(mRemoteAuthentRequired) {
                    mActivity.showLiveboxRemoteRebootFailureFragment();
                }
                else {
                    mActivity.showLiveboxRebootFailureFragment();
                }
            }
        }
        else {
            Logger.i(LOG_TAG,"The application is not visible, the reboot result will be treated later");
        }
    }

    /**
     * New list received, check if BSSID is available and try to reconnect to our Livebox.
     */
    @Override
    public void onPrivateNetworkListChanged(final Collection<WifiAccessPoint> wifiAps) {
        // With the default timeout, reconnection waits until 60 seconds have passed: remaining 250
        // skips, 239 proceeds.
        if((mRemainingTimeTime < RECONNECTION_START) && mStartAutoReconnection && (wifiAps != null)) {
            for(WifiAccessPoint ap : wifiAps) {
                // The BSSID match ignores case and takes only access points reported in range.
                if(ap != null && ap.isInRange() && ap.getBssid() != null && ap.getBssid().equalsIgnoreCase(mPreviousLiveboxBssid)) {
                    Logger.v(LOG_TAG,"Found our BSSID in updated available network list.");
                    if(WifiNetworkListManager.getInstance().reconnect(ap)) {
                        Logger.v(LOG_TAG,"Trying to reconnect to our Livebox.");
                        // Further attempts stay off until onConnectCompleted reports a failure.
                        mStartAutoReconnection = false;
                    }
                    else {
                        Logger.v(LOG_TAG,"Cannot reconnect to our Livebox.");
                    }
                    // Only the first matching access point is tried per list update, whether or
                    // not the reconnect was accepted.
                    break;
                }
            }
        }
    }

    /**
     * Connection attempt completed; on failure, reconnection is retried on the next network list update.
     */
    @Override
    public void onConnectCompleted(INetworkInfo networkInfo, ConnectionResult status) {
        if(status != ConnectionResult.SUCCESS) {
            Logger.v(LOG_TAG,"Reconnection failed. Try again on next network list update.");
            // Any non-success result turns auto reconnection back on for the next network list
            // update.
            mStartAutoReconnection = true;
        }
    }
}
