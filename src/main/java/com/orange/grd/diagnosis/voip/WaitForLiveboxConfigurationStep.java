package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.IMonitorListener;
import com.orange.grd.monitor.IMonitoredValue;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * "Wait for Livebox configuration" step.<br/>
 * This step is used to wait until the VoIP services are available on the Livebox.
 * A monitor on the VoIP services status is set and a timeout timer is used, in case the VoIP services never become available.<br/>
 * When the VoIP services are available or when the timeout expires, the step is ended and a new step is automatically launched.
 *
 */
public final class WaitForLiveboxConfigurationStep extends AbstractVoIpDiagnosisStep implements IMonitorListener {

    // Constants
    private static final int PROGRESS_DISPLAY_DELAY = 5;
    /**
     * Milliseconds between timer ticks. Each tick adds one to mElapsedTime, so the elapsed and
     * timeout values count seconds.
     */
    private static final int STEP_TIMER_PERIOD = 1000;
    /**
     * Raw timeout passed to getTimeOutValue(). The timer compares against the result stored in
     * mTimeoutValue, not against this constant.
     */
    private static final int STEP_TIMEOUT = 240;


    //Injected dependencies
    @Inject
    IMonitor mMonitor;

    // Fields
    private Timer mStepTimer = null;
    private TimerTask mStepTimerTask = null;
    /**
     * Only the timer task increments this, and stopStepTimer() sets it back to zero.
     */
    private long mElapsedTime = 0;


    @Override
    public void initialise(){
        super.initialise();
        setScreenRef("DV_08");
        // View management
        getGuiController().displayWaitForLiveboxConfigurationView();
    }

    @Override
    public void start() {
        super.start();
        // Report that Livebox configuration is not ok
        getDiagnosisSequencer().setVoIpLiveboxConfigurationOk(false);
        // The timer starts before the listener is registered, so the timeout also ends the step if
        // the monitor never reports a status.
        resetStepTimer();
        // We want the status of VoIP services
        // To do so we set a listener for this value. It will be updated by the monitoring thread
        // The new value will be in onValueChanged() callback

        // The status may not be available yet at this time, it will be available in a few seconds.
        getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_TEST_LIVEBOX_CONFIGURATION, false);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
        // Registered last, so any callback finds the flag already false and the timer running, and
        // an AVAILABLE value setting the flag true is not overwritten.
        mMonitor.registerListenerForData(this, MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS);
    }

    @Override
    public void stop() {
        // Stopping test set here.
        super.stop();
        // Both the timer and the listener are stopped, so no later tick or status can move the
        // sequencer on after this step has stopped.
        stopStepTimer();
        stopTestSet();
    }


    // ------------------ UI callbacks ------------------

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle bundle) {
        super.onButtonClicked(buttonId, bundle);
        // Handle stop test button
        if (buttonId == IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST) {
            // Ask the user for confirmation
            getGuiController().promptExit();
        }
    }

    // ----------------- End of UI callbacks ----------------

    // -------------- Monitor callbacks ------------------


    @Override
    public void onValueChanged(IMonitoredValue monitoredValue) {
        // ------- VoIP services status listener callback ----------
        // We check result validity
        //noinspection StatementWithEmptyBody
        if (!ILiveboxRequest.LiveboxRequestError.NO_ERROR.equals(monitoredValue.getStatus())) {
            // Invalid result
            // Here we have nothing to do. The monitoring thread will do further requests.
        } else {
            // Request OK
            // Getting the monitored value
            LiveboxServiceStatus liveboxServiceStatus = (LiveboxServiceStatus) monitoredValue.getValue();
            // Any status other than AVAILABLE is only logged, and the step keeps waiting until
            // AVAILABLE arrives or the timeout fires.
            Logger.i(getLogTag(), "Livebox VoIP services status value updated. New value: "+ liveboxServiceStatus);
            // Now checking the value
            if (liveboxServiceStatus == LiveboxServiceStatus.AVAILABLE) {
                // VoIP services are now available
                getDiagnosisSequencer().setVoIpLiveboxConfigurationOk(true);
                // Depending on the data the user provided in the past, we can directly know if the phone rings or if it doesn't
                if (getDiagnosisSequencer().isConfigurationLiveboxOkForVoipAtLaunch()) {
                    // Configuration is known to be ok. Moving to end success step
                    moveToEndSuccessStep();
                } else {
                    // Configuration is known not to be ok.
                    moveToExplainRingPhoneStep();
                }
            }
        }
    }

    @Override
    public void onMonitoringStopped() {
        // This only logs. The step timer keeps running, so the timeout still ends the step.
        Logger.d(getLogTag(), "Monitoring stopped");
    }

    // --------------- End of monitor callbacks -----------------



    // ---------------------- Step timer & timeout methods ---------------------

    /**
     * Resets the step timer and starts it.
     */
    private void resetStepTimer() {
        // Stopping the step timer, just in case
        stopStepTimer();
        // Resetting timeout value
        mTimeoutValue = getTimeOutValue(STEP_TIMEOUT);
        // We restart the timer
        mStepTimer = new Timer();
        mStepTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer is scheduled with a zero delay, so the first tick runs at once and
                // sets the count to 1. Tick n runs about n-1 seconds after start.
                mElapsedTime++;
                // The test is strictly greater, so with mTimeoutValue at 240 the step fails on
                // tick 241, about 240 seconds in. Progress shows from tick 6. On tick 60 it shows
                // 60*100/240 = 25 percent with 180 left.
                if(mElapsedTime > mTimeoutValue) {
                    // The timeout is up for current step
                    handleStepTimeout();
                } else if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                    // Updating loading bar if test has lasted for enough time
                    getGuiController().setProgress(
                            (int)(((float)(mElapsedTime * 100)) / mTimeoutValue),
                            (int)(mTimeoutValue - mElapsedTime)
                    );
                }
            }
        };
        // Reset progress bar
        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
        mStepTimer.schedule(mStepTimerTask, 0, STEP_TIMER_PERIOD);
    }

    /**
     * Cancels the step timer if it is running.
     * No error will be thrown if no timer is active.
     */
    private void stopStepTimer() {
        // The null check makes repeated calls harmless. stop(), prepareForStepEnd() and
        // resetStepTimer() all call this.
        if (mStepTimer != null) {
            // When Timer.cancel() is called from inside the running task, as on timeout, that task
            // finishes and no later tick runs.
            mStepTimer.cancel();
            mStepTimerTask.cancel();
            // Update loading bar only if test has lasted for enough time
            if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                // Done, loading bar filled
                getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_MAX_VALUE, 0);
            }
            mStepTimer = null;
            mStepTimerTask = null;
            // Reset only after the progress check above, which still needs the old count.
            mElapsedTime = 0;
        }
    }

    /**
     * Stops the test set of the Livebox (monitoring)
     */
    private void stopTestSet() {
        mMonitor.unregisterListener(this);
    }

    /**
     * This method is supposed to be called when the step is about to end (following success or error).
     * Calling this method may avoid UI or processing threads issues.
     * It is not an obligation but highly recommended to call this method before setting the next step.
     */
    private void prepareForStepEnd() {
        Logger.d(getLogTag(), "Prepare for step end");
        stopStepTimer();
        // Deactivating test set to avoid future callbacks
        stopTestSet();
        getGuiController().showActivityIndicator(false);
    }

    // ----------------- Actual controlling methods -----------------

    /**
     * Handler for step timeout. The test is stopped and the failure step is launched
     */
    private void handleStepTimeout(){
        // This runs on the Timer thread, not the UI thread. Timer and listener are stopped before
        // moving on, so no further tick or status callback follows.
        prepareForStepEnd();
        // Notifying that timeout has expired: the step failed
        moveToEndFailureStep();
    }

    // ----------------- Step changing methods -----------------
    //-> Step N+1
    private void moveToEndFailureStep() {
        getDiagnosisSequencer().moveToNextStep(this, VoipEndFailureStep.class);
    }

    //-> Step N+1
    private void moveToEndSuccessStep() {
        getDiagnosisSequencer().moveToNextStep(this, EndSuccessStep.class);
    }

    //-> Step N+1
    private void moveToExplainRingPhoneStep() {
        getDiagnosisSequencer().moveToNextStep(this, ExplainRingPhoneStep.class);
    }

}
