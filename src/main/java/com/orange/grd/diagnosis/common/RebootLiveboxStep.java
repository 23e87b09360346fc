/*
 * Diagnosis step that reboots the Livebox, waits for it to come back, and then picks the next
 * step. start registers a local broadcast receiver and a Wi-Fi network list client, starts a
 * one-second timer, and then sends the reboot request, or only waits if the auto-diag exit code
 * contains "_04". A "liveboxleft" broadcast marks the reboot and arms reconnection to the previous
 * BSSID through network list callbacks. Detection of that same Livebox, or a successful remote
 * authentication, ends the step with success, while the timer ending first leads to
 * ChangeLiveboxStep.
 */
package com.orange.grd.diagnosis.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.common.autodiag.AutoDiagRunStep;
import com.orange.grd.diagnosis.internet.WaitForWanLinkUpStep;
import com.orange.grd.diagnosis.tv.AskRebootSTBStep;
import com.orange.grd.diagnosis.voip.WaitForLiveboxConfigurationStep;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.WifiNetworkListManager;
import com.orange.wifiorange.lib.utils.WifiAccessPoint;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public final class RebootLiveboxStep extends AbstractDiagnosisStep implements WifiNetworkListManager.WifiNetworkListManagerListener {

    /**
     * Five minutes in seconds; getTimeOutValue turns it into mTimeoutValue, which is compared
     * against the one-per-second tick count.
     */
    private static final int REBOOT_TIMEOUT = 60 * 5;
    /**
     * Number of ticks during which the view keeps the indeterminate progress set in resetStepTimer
     * before real percentages are shown.
     */
    private static final int PROGRESS_DISPLAY_DELAY = 5;
    /**
     * Timer period in milliseconds, so each tick adds one second to mElapsedTime.
     */
    private static final int STEP_TIMER_PERIOD = 1000;
    /**
     * Seconds of elapsed time before remote authentication or Wi-Fi reconnection may be attempted.
     */
    private static final int RECONNECTION_START = 60;

    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    Application mApplication;

    /**
     * BSSID captured just before the reboot; detection and reconnection both compare against it.
     */
    private String mPreviousLiveboxBssid;
    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String intentAction = intent.getAction();
            Logger.d(getLogTag(), "Broadcast received from LiveboxConnectivityManager with action " + intentAction);
            if ("com.orange.grd.connectivity.intent.action.liveboxleft".equals(intentAction)) {
                Logger.i(getLogTag(), "Received LiveboxConnectivityManager notification with Livebox loss message, the Livebox was rebooted successfully");
                // Records the reboot in the sequencer before reconnection is armed.
                getDiagnosisSequencer().setLiveboxHasRebooted();
                Logger.i(getLogTag(), "Start monitoring to force reconnection to our Livebox");
                WifiNetworkListManager.getInstance().startMonitoring();
                // Armed here and consumed by onPrivateNetworkListChanged once RECONNECTION_START
                // has passed.
                mStartAutoReconnection = true;
            }
            else if ("com.orange.grd.connectivity.intent.action.liveboxdetection".equals(intentAction)) {
                handleLiveboxDetectionNotification();
            }
        }
    };

    /**
     * On success the remote check counts as the Livebox being back. On failure, clearing the
     * in-progress flag lets the next timer tick call authenticate again.
     */
    private ILiveboxRequestListener<Boolean> mAuthentListener = new ILiveboxRequestListener<Boolean>() {
        @Override
        public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus status) {
            if (status == ILiveboxRequest.LiveboxRequestStatus.FINISHED) {
                if (request.hasSucceeded()) {
                    handleLiveboxRebootResult(true);
                } else {
                    mRemoteAuthentInProgress = false;
                }
            }
        }

        @Override
        public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) { /*Nothing to do*/ }
    };

    private Timer mStepTimer = null;
    private TimerTask mStepTimerTask = null;
    /**
     * Ticks since the timer was last reset; written on the timer thread and read by the Wi-Fi
     * callbacks.
     */
    private long mElapsedTime = 0;
    private boolean mStartAutoReconnection = false;
    /**
     * Set only when access is remote, because then the device cannot see the Livebox return over
     * Wi-Fi and must authenticate instead.
     */
    private boolean mRemoteAuthentRequired = false;
    private boolean mRemoteAuthentInProgress = false;

    @Override
    public void initialise() {
        super.initialise();

        setScreenRef("RB_01");

        getGuiController().displayRebootLiveboxView();
    }

    @Override
    public void start() {
        super.start();

        // register on Livebox connectivity manager
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mApplication);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft");
        filter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection");
        broadcastManager.registerReceiver(mConnectivityBroadcastsReceiver, filter);

        // register in list manager
        WifiNetworkListManager.getInstance().registerClient(this);

        // The timer starts before the request is sent, so the timeout also covers the case where
        // the auto-diag already launched the reboot.
        resetStepTimer();

        rebootLiveboxAndWait();
    }

    @Override
    public void stop() {
        super.stop();
        // Cancels the timer first, so no tick can report a result after the receivers are gone.
        stopStepTimer();
        stopTestSet();
        WifiNetworkListManager.getInstance().stopMonitoring();
    }

    private void resetStepTimer() {
        // Cancels any running timer and sets mElapsedTime to 0, so counting restarts from zero.
        stopStepTimer();

        mTimeoutValue = getTimeOutValue(REBOOT_TIMEOUT);

        mStepTimer = new Timer();
        mStepTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer thread, not the UI thread.
                ++mElapsedTime;

                // Once elapsed passes the timeout, the reboot is treated as failed;
                // handleLiveboxRebootResult ignores any later tick because the timer is then null.
                if (mElapsedTime > mTimeoutValue) {
                    // The Livebox has not reboot after the sent order
                    handleLiveboxRebootResult(false);
                }
                else if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                    // Keeps retrying authentication on each tick after RECONNECTION_START, but
                    // never while a request is pending.
                    if (mRemoteAuthentRequired && !mRemoteAuthentInProgress && mElapsedTime > RECONNECTION_START) {
                        authenticate();
                    }
                    // With mTimeoutValue 300 and mElapsedTime 150, this shows 50 percent and 150
                    // seconds remaining.
                    getGuiController().setProgress((int) ((float) (mElapsedTime * 100) / (float) mTimeoutValue),
                            (int) (mTimeoutValue - mElapsedTime));
                }
            }
        };
        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
        // First run with no delay, then once per STEP_TIMER_PERIOD.
        mStepTimer.schedule(mStepTimerTask, 0, STEP_TIMER_PERIOD);
    }

    /**
     * Synchronized with handleLiveboxRebootResult, so a timer tick and a broadcast cannot both end
     * the step.
     */
    private synchronized void stopStepTimer() {
        if (mStepTimer != null) {
            mStepTimer.cancel();
            mStepTimerTask.cancel();

            // Jumps to full progress only if percentages were already on screen.
            if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_MAX_VALUE, 0);
            }

            mStepTimer = null;
            mStepTimerTask = null;
            mElapsedTime = 0;
        }
    }

    /**
     * Undoes both registrations made in start.
     */
    private void stopTestSet() {
        LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(
                mConnectivityBroadcastsReceiver);

        WifiNetworkListManager.getInstance().unregisterClient(this);
    }

    private void rebootLiveboxAndWait() {
        Logger.i(getLogTag(), "Reboot the Livebox " + getDiagnosisSequencer().getInitialBSSID());

        // Stops reconnection attempts until the Livebox is reported gone again.
        mStartAutoReconnection = false;

        mPreviousLiveboxBssid = mConnectivity.getBssid();

        // An exit code containing "_04" means the auto-diag already ordered the reboot, so no new
        // request is sent.
        if (getDiagnosisSequencer().getAutoDiagReport() != null && getDiagnosisSequencer().getAutoDiagReport().getExitCode().contains("_04")) {
            // The auto diag has already asked for a Livebox reboot: just wait
            Logger.v(getLogTag(), "Reboot already launched : just wait !");

            if (AccessType.REMOTE.equals(mConnectivity.getLiveboxAccessType())) {
                mRemoteAuthentRequired = true;
            }
        }
        else {
            final ILivebox livebox = mConnectivity.getLivebox();
            if (livebox != null) {
                // The string passed to reboot travels with the request to the Livebox.
                final ILiveboxRequest<Boolean> rebootLiveboxRequest = livebox.reboot("MLB_Reboot_Diagnostic");

                rebootLiveboxRequest.setListener(new ILiveboxRequestListener<Boolean>() {

                    @Override
                    public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {
                    }

                    @Override
                    public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus status) {
                        // A failed request is only logged; the step keeps waiting until the timer
                        // runs out.
                        if (request.isFinished() && !request.hasSucceeded()) {
                            Logger.w(getLogTag(), "Livebox reboot request failed");
                        } else if (request.isFinished() && request.hasSucceeded()) {
                            Logger.d(getLogTag(), "Livebox reboot request succeed");

                            if (AccessType.REMOTE.equals(mConnectivity.getLiveboxAccessType())) {
                                mRemoteAuthentRequired = true;
                            }
                        }
                    }
                });

                // The request must be ready and accepted for submission; otherwise the flow moves
                // to UnhandledErrorStep.
                if (rebootLiveboxRequest.isReady() && livebox.submitRequest(rebootLiveboxRequest)) {
                    Logger.i(getLogTag(), "Livebox reboot request successfully sent");
                } else {
                    Logger.e(getLogTag(), "The Livebox reboot request could not be submitted");
                    handleUnexpectedErrorCase();
                }
            } else {
                Logger.d(getLogTag(), "No valid Livebox, cannot reboot it");
                handleUnexpectedErrorCase();
            }
        }
    }

    /**
     * Shared cleanup before any transition: timer, receivers and the activity indicator.
     */
    private void prepareForStepEnd() {
        Logger.d(getLogTag(), "Prepare for step end");
        stopStepTimer();
        stopTestSet();
        getGuiController().showActivityIndicator(false);
    }

    private void handleLiveboxDetectionNotification() {
        final String currentLiveboxSSID = mConnectivity.getSsid();

        // Success needs both the same BSSID as before the reboot and a usable Livebox object; any
        // other network is only logged while waiting continues.
        if (mConnectivity.isCurrentLivebox(mPreviousLiveboxBssid) && mConnectivity.getLivebox() != null) {
            Logger.i(getLogTag(), "The device is connected again on the Wi-Fi network " + mPreviousLiveboxBssid);
            handleLiveboxRebootResult(true);
        }
        else {
            Logger.i(getLogTag(), "The device is connected to a new Wi-Fi network " + currentLiveboxSSID
                    + ", " + mPreviousLiveboxBssid + " was expected.");
        }
    }

    private synchronized void handleLiveboxRebootResult(boolean success) {
        // A null timer means a result was already handled or the step was stopped, so duplicate
        // results are dropped.
        if (mStepTimer == null) {
            return;
        }
        Logger.i(getLogTag(), "Livebox reboot result is " + success);

        // Stops network list monitoring for both outcomes.
        WifiNetworkListManager.getInstance().stopMonitoring();

        if (success) {
            prepareForStepEnd();
            moveToNextStepOnSuccess();
        } else {
            prepareForStepEnd();
            moveToChangeLiveboxStep();
        }
    }

    private void handleUnexpectedErrorCase() {
        Logger.e(getLogTag(), "An unexpected error occurred: we will remaing stuck here!");
        getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
    }

    private void moveToNextStepOnSuccess() {
        // Uses the same "_04" test as rebootLiveboxAndWait, so a reboot started by the auto-diag
        // returns to AutoDiagRunStep.
        if (getDiagnosisSequencer().getAutoDiagReport() != null && getDiagnosisSequencer().getAutoDiagReport().getExitCode().contains("_04")) {
            moveToAutoDiagRunStep();
        }
        else {
            // Picks the next step from the service being diagnosed: Internet, TV or VoIP.
            switch (getDiagnosisSequencer().getCurrentServiceDiagnosis()) {
                case INTERNET_SERVICE_ID:
                    moveToWaitForWanLinkUpStep();
                    break;

                case TV_SERVICE_ID:
                    moveToAskRebootSTBStep();
                    break;

                case VOIP_SERVICE_ID:
                    moveToWaitForLiveboxConfigurationStep();
                    break;
            }
        }
    }

    private void moveToChangeLiveboxStep() {
        getDiagnosisSequencer().moveToNextStep(this, ChangeLiveboxStep.class);
    }

    private void moveToAutoDiagRunStep() {
        getDiagnosisSequencer().moveToNextStep(this, AutoDiagRunStep.class);
    }

    private void moveToWaitForWanLinkUpStep() {
        getDiagnosisSequencer().moveToNextStep(this, WaitForWanLinkUpStep.class);
    }

    private void moveToAskRebootSTBStep() {
        getDiagnosisSequencer().moveToNextStep(this, AskRebootSTBStep.class);
    }

    private void moveToWaitForLiveboxConfigurationStep() {
        getDiagnosisSequencer().moveToNextStep(this, WaitForLiveboxConfigurationStep.class);
    }

    /**
     * Sets the in-progress flag before submitting so later ticks don't send duplicates. The flag
     * is cleared if submission fails, so the next tick retries.
     */
    private void authenticate() {
        final ILivebox livebox = mConnectivity.getLivebox();
        if (livebox != null) {
            mRemoteAuthentInProgress = true;
            final ILiveboxRequest<Boolean> authentRequest = livebox.checkWassupCookie(livebox.getRemoteCredentials());
            // Highest priority, so the check is not queued behind other Livebox requests.
            authentRequest.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGHEST_PRIORITY);
            authentRequest.setListener(mAuthentListener);
            if (authentRequest.isReady() && livebox.submitRequest(authentRequest)) {
                Logger.i(getLogTag(), "Remote authentication request sent.");
            }
            else {
                mRemoteAuthentInProgress = false;
            }
        } else {
            Logger.w(getLogTag(), "Cannot check credentials: Livebox has left");
        }
    }

    /**
     * Runs on every network list update. After RECONNECTION_START, once the Livebox has left, it
     * looks for an in-range access point whose BSSID matches mPreviousLiveboxBssid, ignoring case.
     */
    @Override
    public void onPrivateNetworkListChanged(Collection<WifiAccessPoint> availablePrivateNetworks) {
        // The wifi manager send signal or network list when wifi is connected/disconnected -> check the start reconnection flag
        if (mElapsedTime > RECONNECTION_START && mStartAutoReconnection) {
            if (availablePrivateNetworks != null) {
                for (WifiAccessPoint accessPoint : availablePrivateNetworks) {
                    if (accessPoint != null && accessPoint.isInRange() && accessPoint.getBssid() != null && accessPoint.getBssid().equalsIgnoreCase(mPreviousLiveboxBssid)) {
                        Logger.v(getLogTag(), "Found our BSSID in updated available network list.");

                        if (WifiNetworkListManager.getInstance().reconnect(accessPoint)) {
                            Logger.v(getLogTag(), "Trying to reconnect to our Livebox.");
                            // Clearing the flag stops further attempts until onConnectCompleted
                            // reports a failure.
                            mStartAutoReconnection = false;
                        }
                        else {
                            Logger.v(getLogTag(), "Cannot reconnect to our Livebox.");
                        }

                        // Only the first matching access point is tried.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onConnectCompleted(INetworkInfo networkInfo, ConnectionResult connectionResult) {
        // Any non-success result arms the flag again, so the next list update retries.
        if (connectionResult != ConnectionResult.SUCCESS) {
            Logger.v(getLogTag(), "Reconnection failed. Try again on next network list update.");
            mStartAutoReconnection = true;
        }
    }

    @Override
    public boolean allowBackgroundSwitch() {
        return true;
    }

    @Override
    public boolean allowLiveboxConnectionLoss() {
        return true;
    }
}
