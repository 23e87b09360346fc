/*
 * Waits, up to a time limit, for the device to be back on the expected access point with
 * mConnectivity reporting a box, then routes the diagnosis by outcome and by service. start
 * registers a local broadcast receiver, starts a one-second tick timer and checks once right away;
 * later checks come from detection broadcasts. Detection checks and timer ticks both run under the
 * step's monitor. Whichever path ends the step first clears the timer fields, which makes the
 * other path return without acting. Both success and timeout record the reboot result on the
 * sequencer before moving on.
 */
package com.orange.grd.diagnosis.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.autodiag.AutoDiagRunStep;
import com.orange.grd.diagnosis.internet.InternetEndFailureStep;
import com.orange.grd.diagnosis.internet.WaitForWanLinkUpStep;
import com.orange.grd.diagnosis.tv.AskRebootSTBStep;
import com.orange.grd.diagnosis.tv.TvEndFailureStep;
import com.orange.grd.diagnosis.voip.VoipEndFailureStep;
import com.orange.grd.diagnosis.voip.WaitForLiveboxConfigurationStep;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * This step is used in several diagnoses to wait for the connection to the Livebox being detected. The
 * <code>com.orange.grd.connectivity.intent.action.liveboxdetection</code> action is broadcast by the
 * <code>LiveboxConnectivityManager</code>.
 *
 */
public final class WaitForLiveboxConnectionStep extends AbstractDiagnosisStep {

    /** Number of seconds for maximum wait time for this step. */
    private static final int STEP_TIMEOUT = 60;

    /** Number of seconds before the progress is displayed. */
    private static final int PROGRESS_DISPLAY_DELAY = 5;

    /**
     * Tick period in milliseconds. One tick per second keeps mElapsedTime in seconds, the same
     * unit as STEP_TIMEOUT and PROGRESS_DISPLAY_DELAY.
     */
    private static final int STEP_TIMER_PERIOD = 1000;

    /** Timer handling the step timeout. */
    private Timer mStepTimer = null;
    /**
     * The task currently in force. A running tick compares itself with this field and quits if it
     * was replaced or cleared, because cancelling a Timer does not stop a run that is already
     * waiting on the lock.
     */
    private TimerTask mStepTimerTask = null;

    /** Number of seconds elapsed since the step timer was started. */
    private long mElapsedTime = 0;

    /** LiveboxConnectivityManager. */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /**
     * Context used to get the LocalBroadcastManager, both to register the receiver and to
     * unregister it.
     */
    @Inject
    Application mApplication;

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_12c");
        getGuiController().displayWaitForLiveboxConnectionView();
    }

    @Override
    public void start() {
        super.start();

        LocalBroadcastManager.getInstance(mApplication).registerReceiver(
                mConnectivityBroadcastsReceiver,
                new IntentFilter("com.orange.grd.connectivity.intent.action.liveboxdetection"));

        resetStepTimer();
        // Checks once immediately, which covers a device that is already connected before any
        // broadcast arrives. This must follow resetStepTimer, because handleLiveboxDetection does
        // nothing while mStepTimer is null.
        handleLiveboxDetection();
    }

    @Override
    public void stop() {
        super.stop();
        // Stops ticking and unregisters the receiver, so neither path can move the diagnosis after
        // the sequencer has stopped this step.
        stopStepTimer();
        stopTestSet();
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle argument) {
        // nothing to do here, just react to broadcasted messages
    }

    /**
     * Cancels any earlier timer, reloads mTimeoutValue and starts a fresh task with elapsed time
     * at zero. The bar stays indeterminate until ticks pass PROGRESS_DISPLAY_DELAY.
     */
    private synchronized void resetStepTimer() {
        stopStepTimer();

        // The ticks compare against this value from getTimeOutValue, not against STEP_TIMEOUT
        // directly.
        mTimeoutValue = getTimeOutValue(STEP_TIMEOUT);

        mStepTimer = new Timer();
        mStepTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (WaitForLiveboxConnectionStep.this) {
                    if (mStepTimerTask != this) {
                        return;
                    }
                    // The first tick runs with no delay, so mElapsedTime is 1 at start and passes
                    // a limit of 60 on the tick about 60 seconds later.
                    ++mElapsedTime;
                    // Progress example: with mTimeoutValue 60 and mElapsedTime 30, the bar shows
                    // 30 * 100 / 60 = 50 percent with 30 seconds left. Ticks 1 to 5 leave the
                    // indeterminate bar in place.
                    if (mElapsedTime > mTimeoutValue) {
                        // Connection to Livebox impossible
                        getDiagnosisSequencer().setLiveboxRebootHasFailed(true);

                        // prepareForStepEnd clears the timer fields while this lock is held, so a
                        // detection check that arrives afterwards returns early and cannot move
                        // the diagnosis a second time.
                        prepareForStepEnd();
                        moveToNextStepOnFailure();
                    } else if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                        // don't display progress for very short values (less than PROGRESS_DISPLAY_DELAY seconds)
                        getGuiController().setProgress(
                                (int) ((mElapsedTime * 100.f) / mTimeoutValue),
                                (int) (mTimeoutValue - mElapsedTime));
                    }
                }
            }
        };

        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
        // Starts with no delay and repeats once per second until cancelled.
        mStepTimer.schedule(mStepTimerTask, 0, STEP_TIMER_PERIOD);
    }

    private synchronized void stopStepTimer() {
        // A second call, such as the one from stop after prepareForStepEnd, finds no timer and
        // changes nothing.
        if (mStepTimer != null) {
            mStepTimer.cancel();
            mStepTimerTask.cancel();
            // The bar jumps to its maximum only when percentages were being shown, that is, after
            // more than PROGRESS_DISPLAY_DELAY ticks.
            if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_MAX_VALUE, 0);
            }
            mStepTimer = null;
            mStepTimerTask = null;
            // Reset here so that the next resetStepTimer counts from zero.
            mElapsedTime = 0;
        }
    }

    private void stopTestSet() {
        LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(
                mConnectivityBroadcastsReceiver);
    }

    private void prepareForStepEnd() {
        Logger.d(getLogTag(), "Prepare for step end");
        stopStepTimer();
        stopTestSet();
        getGuiController().showActivityIndicator(false);
    }

    /**
     * Succeeds only when the sequencer's initial BSSID is known, isCurrentLivebox accepts it and
     * mConnectivity.getLivebox() is non-null. Otherwise it only logs and leaves the timer running,
     * so a later broadcast or the timeout decides.
     */
    private synchronized void handleLiveboxDetection() {
        // A null timer means the step has not started or has already ended, so late calls are
        // ignored.
        if (mStepTimer == null) {
            return;
        }
        String newBSSID = mConnectivity.getBssid();
        Logger.i(getLogTag(), "The device is connected to a new Wi-Fi network " + newBSSID
                + ", " + getDiagnosisSequencer().getInitialBSSID() + " is expected.");
        // With a null initial BSSID this test always fails, so only the timeout can end the step.
        if ((getDiagnosisSequencer().getInitialBSSID() != null)
                        && mConnectivity.isCurrentLivebox(getDiagnosisSequencer().getInitialBSSID())) {
            if (null != mConnectivity.getLivebox()) {
                Logger.d(getLogTag(), "The Livebox has been detected by LiveboxConnectivityManager.");
                getDiagnosisSequencer().setLiveboxRebootHasFailed(false);

                // The timer is stopped before moving, so no tick can also report a timeout.
                prepareForStepEnd();
                moveToNextStepOnSuccess();
                return;
            }

            Logger.d(getLogTag(), "Connected to correct spot but the Livebox has not been detected by LiveboxConnectivityManager.");
        }
    }

    private void moveToNextStepOnSuccess() {
        // An auto-diagnosis report whose exit code contains "_04" takes priority over the
        // service-based routing below.
        if ((getDiagnosisSequencer().getAutoDiagReport() != null)
                && (getDiagnosisSequencer().getAutoDiagReport().getExitCode().contains("_04"))) {
            moveToAutoDiagRunStep();
        } else {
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
            default:
                break;
            }
        }
    }

    private void moveToNextStepOnFailure() {
        // Each service has its own failure end step; the timer task has already set the
        // reboot-failed flag to true before this runs.
        switch (getDiagnosisSequencer().getCurrentServiceDiagnosis()) {
        case INTERNET_SERVICE_ID:
            moveToInternetEndFailureStep();
            break;
        case TV_SERVICE_ID:
            moveToTvEndFailureStep();
            break;
        case VOIP_SERVICE_ID:
            moveToVoipEndFailureStep();
            break;
        default:
            break;
        }
    }

    private void moveToAutoDiagRunStep() {
        getDiagnosisSequencer().moveToNextStep(this, AutoDiagRunStep.class);
    }

    protected void moveToWaitForWanLinkUpStep() {
        getDiagnosisSequencer().moveToNextStep(this, WaitForWanLinkUpStep.class);
    }

    private void moveToInternetEndFailureStep() {
        getDiagnosisSequencer().moveToNextStep(this, InternetEndFailureStep.class);
    }

    private void moveToAskRebootSTBStep() {
        getDiagnosisSequencer().moveToNextStep(this, AskRebootSTBStep.class);
    }

    private void moveToTvEndFailureStep() {
        getDiagnosisSequencer().moveToNextStep(this, TvEndFailureStep.class);
    }

    private void moveToWaitForLiveboxConfigurationStep() {
        getDiagnosisSequencer().moveToNextStep(this, WaitForLiveboxConfigurationStep.class);
    }

    private void moveToVoipEndFailureStep() {
        getDiagnosisSequencer().moveToNextStep(this, VoipEndFailureStep.class);
    }

    /**
     * Broadcast receiver for handling the connection to the Livebox.
     */
    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action, and only with a non-null getLivebox(), leads to a check;
            // handleLiveboxDetection then checks the access point again under the step's lock.
            String action = intent.getAction();

            Logger.d(getLogTag(), "Broadcast received from LiveboxConnectivityManager with action " + action);

            if ("com.orange.grd.connectivity.intent.action.liveboxdetection".equals(action)) {
                if (mConnectivity.getLivebox() != null) {
                    handleLiveboxDetection();
                }
            }
        }
    };

    @Override
    public boolean allowBackgroundSwitch() {
        return true;
    }

    @Override
    public boolean allowLiveboxConnectionLoss() {
        return true;
    }
}
