package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.devicedetection.DeviceDetectionListener;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisStep;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * First step of the TV diagnosis. It checks the TV subscription, then waits for a connected set
 * top box, and moves to the next step after a fixed pause. One timer bounds the whole test set.
 */
public final class TvDiagnosisStartStep extends AbstractTvDiagnosisStep {
    /**
     * The time to wait before calling the next step
     */
    private static final int WAIT_BEFORE_MOVE_TIMEOUT = 3000;
    /**
     * In seconds, the time the step is running before timeout
     */
    private static final int STEP_EXECUTION_TIMEOUT = 90;
    /**
     * The timer period, in milliseconds
     */
    private static final int STEP_TIMER_PERIOD = 1000;
    /**
     * In seconds, the timer value above which we begin displaying the progression
     */
    private static final int PROGRESS_DISPLAY_DELAY = 5;
    /**
     * The list of the possible actions to perform.
     */
    private enum StepStatus {
        STEP_STATUS_UNKNOWN,
        STEP_STATUS_TEST_SERVICE_SUBSCRIPTION,
        STEP_STATUS_TEST_STB_DETECTION
    }

    @Inject
    IIdentity mIdentity;
    @Inject
    IDeviceDetection mDeviceDetection;

    /**
     * UNKNOWN means the test set has not started since the last initialise(). start() only runs
     * the tests from this state.
     */
    private StepStatus mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;
    private Timer mStepTimer = null;
    private TimerTask mStepTimerTask = null;
    /**
     * This counts timer ticks, not measured time. The first tick runs at once, so it reads 1 right
     * after start.
     */
    private long mElapsedTime = 0;

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_10a");
        // Reset so that the next start() runs the test set again.
        mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;
        getGuiController().displayStartView();
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle params) {
        super.onButtonClicked(buttonIdentifier, params);

        if(buttonIdentifier == IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST) {
            getGuiController().promptExit();
        }
    }

    @Override
    public void start() {
        super.start();

        // Repeated start() calls are ignored once a status is set. stop() does not reset the
        // status, so only initialise() makes the tests runnable again.
        if (StepStatus.STEP_STATUS_UNKNOWN.equals(mCurrentStatus)) {
            startTestSet();
        } else {
            Logger.d(getLogTag(), "Step already running. No need to start it again");
        }
    }

    @Override
    public void stop() {
        super.stop();

        stopTestSet();
    }

    /**
     * Start the test set of this STEP
     */
    private void startTestSet() {
        // The timer starts before the first status change, so it is already running when
        // testSTBDetection registers the listener and waits.
        startStepTimer();
        // The -1 stays until the timer passes PROGRESS_DISPLAY_DELAY and replaces it with a
        // percentage.
        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
        setStatus(StepStatus.STEP_STATUS_TEST_SERVICE_SUBSCRIPTION);
    }

    /**
     * Start the step execution timer
     */
    private void startStepTimer() {
        // mTimeoutValue is compared against the tick count. With a value of 90, the timeout fires
        // on tick 91, about 90 s after start, because the first tick has no delay.
        mTimeoutValue = getTimeOutValue(STEP_EXECUTION_TIMEOUT);

        mStepTimer = new Timer();
        mStepTimerTask = new TimerTask() {
            @Override
            public void run() {
                ++mElapsedTime;
                if (mElapsedTime > mTimeoutValue) {
                    handleStepTimeout();
                } else if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                    // Example with mTimeoutValue 90: at tick 45 this shows 45 * 100 / 90 = 50
                    // percent and 45 seconds left. The float division keeps the fraction until the
                    // final cast truncates it.
                    getGuiController().setProgress((int) ((float) (mElapsedTime * 100L) / mTimeoutValue),
                            (int) (mTimeoutValue - mElapsedTime));
                }

            }
        };

        // With a delay of 0 the first tick runs immediately, then one tick runs every second.
        mStepTimer.schedule(mStepTimerTask, 0, STEP_TIMER_PERIOD);
    }

    /**
     * Stop the step execution timer.
     */
    private synchronized void stopStepTimer() {
        if (mStepTimer != null) {
            // This is also called from inside the timer's own task on timeout. The running tick
            // completes and no further tick starts. When no timer exists, the whole method does
            // nothing.
            mStepTimer.cancel();
            mStepTimerTask.cancel();
            // This must run before mElapsedTime is reset below. The bar is only forced to 100 if
            // progress had been displayed.
            if(mElapsedTime > PROGRESS_DISPLAY_DELAY) getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_MAX_VALUE,0);
            mStepTimer = null;
            mStepTimerTask = null;
            mElapsedTime = 0;
        }
    }

    /**
     * Handle the step execution timeout
     */
    private void handleStepTimeout() {
        // The timer and the listener are released first so that no later tick or detection can
        // report a result again.
        stopTestSet();
        Logger.i(getLogTag(), "No set top box detected before step execution timeout");
        // interpret step execution timeout as STB detection failure
        handleSTBDetectionResult(false);
    }

    /**
     * Stop the test set.
     * This includes stopping all timers and unregistering all listeners.
     */
    private void stopTestSet() {
        // remove the listener if it exists
        mDeviceDetection.removeListener(mDeviceDetectionListener);

        // stop the timer
        stopStepTimer();
    }

    /**
     * Prepare the UI and the class variables for step ending
     */
    private void prepareForStepEnd() {
        stopTestSet();
        getGuiController().showActivityIndicator(false);
    }

    /**
     * Update the current step status.
     * Actions to run will be triggered afterwards.
     *
     * @param newStatus the new status to set
     */
    private void setStatus(StepStatus newStatus) {
        // Setting the same status does nothing, so each status runs its actions once.
        if (newStatus != mCurrentStatus) {
            Logger.i(getLogTag(), "Change step status to " + newStatus);

            // The status is set before runActions because the actions may call setStatus again
            // synchronously, as the subscription result does, and must see the new value.
            mCurrentStatus = newStatus;

            runActions();
        }
    }

    /**
     * Run the necessary actions related to the current step status
     */
    private void runActions() {
        Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);
        switch (mCurrentStatus) {
            case STEP_STATUS_TEST_SERVICE_SUBSCRIPTION:
                testServiceSubscription();
                break;
            case STEP_STATUS_TEST_STB_DETECTION:
                testSTBDetection();
                break;
            // UNKNOWN has no action.
            default :
                break;
        }
    }

    /**
     * Check the TV service is subscribed.
     */
    private void testServiceSubscription() {
        Logger.d(getLogTag(), "Check the Tv service subscription status.");
        getGuiController().showMessage(DiagnosisMessage.DIAG_TV_TEST_TV_SERVICE_SUBSCRIPTION, false);

        CustomerInfo customerInfo = mIdentity.getCustomerInfo();
        // Missing customer info gives null, which is handled as an unknown result.
        handleServiceSubscriptionResult(customerInfo != null ? customerInfo.isTvSubscribed() : null);
    }

    /**
     * Handle the Tv service subscription test result
     *
     * @param subscribed whether the service is subscribed or not. If NULL, the test result is unknown
     */
    private void handleServiceSubscriptionResult(Boolean subscribed) {
        // set service subscription status in sequencer
        getDiagnosisSequencer().setTvServiceSubscriptionResult(subscribed);

        // Unknown is treated like subscribed. Only an explicit false stops the TV checks.
        if (subscribed == null) {
            getGuiController().showMessage(DiagnosisMessage.DIAG_TV_TEST_TV_SERVICE_SUBSCRIPTION_RESULT_UNKNOWN);
            setStatus(StepStatus.STEP_STATUS_TEST_STB_DETECTION);
        } else if (subscribed) {
            getGuiController().showMessage(DiagnosisMessage.DIAG_TV_TEST_TV_SERVICE_SUBSCRIPTION_RESULT_YES);
            setStatus(StepStatus.STEP_STATUS_TEST_STB_DETECTION);
        } else {
            getGuiController().showMessage(DiagnosisMessage.DIAG_TV_TEST_TV_SERVICE_SUBSCRIPTION_RESULT_NO);

            // The step timer keeps running during the wait. prepareForStepEnd stops it when the
            // move happens.
            moveToTvServiceNotSubscribedStep();
        }
    }

    /**
     * Check the set top box is detected.
     * The result may be asynchronous.
     */
    private void testSTBDetection() {
        Logger.d(getLogTag(), "Check the STB is detectable.");

        // An already connected box ends the test at once. Otherwise the listener waits, bounded by
        // the step timer.
        getGuiController().showMessage(DiagnosisMessage.DIAG_TV_TEST_STB_DETECTION, false);

        // check if set top box is in the device list
        if (mDeviceDetection.hasConnectedSetTopBox()) {
            Logger.i(getLogTag(), "A reachable set top box was found in the devices list");
            handleSTBDetectionResult(true);
        } else {
            Logger.i(getLogTag(), "No set top box found in the devices list, give DeviceDetection some time to detect the set top box");

            // register to device detection to wait until a set top box is detected
            mDeviceDetection.addListener(mDeviceDetectionListener);
        }
    }

    /**
     * Handle STB detection test result
     *
     * @param stbDetected whether a set top box is detected or not
     */
    private void handleSTBDetectionResult(boolean stbDetected) {
        // The result is recorded before either branch, also when this is called from the timeout.
        getDiagnosisSequencer().setSTBDetected(stbDetected);
        // Both outcomes move on through the delayed move of WAIT_BEFORE_MOVE_TIMEOUT.
        if (stbDetected) {
            // consider connection livebox / STB is no need to check because the STB is detectable
            getDiagnosisSequencer().setConnectionLiveboxSTBChecked(true);
            getGuiController().showMessage(DiagnosisMessage.DIAG_TV_TEST_STB_DETECTION_RESULT_OK);

            moveToCheckSTBTimeStep();
        } else {
            getGuiController().showMessage(DiagnosisMessage.DIAG_TV_TEST_STB_DETECTION_RESULT_KO);

            moveToAskRebootSTBStep();
        }
    }

    /**
     * The DeviceDetection listener.
     * It is used to wait until a set top box is detected
     */
    private final DeviceDetectionListener mDeviceDetectionListener = new DeviceDetectionListener() {

        // Arrived and changed are both handled, so a listed box that becomes connected also ends
        // the wait.
        @Override
        public void onDeviceArrived(IGrdDevice device) {
            Logger.i(getLogTag(), "Device arrived notification received for device " + device);
            handleDeviceNotification(device);
        }

        @Override
        public void onDeviceChanged(IGrdDevice device) {
            Logger.i(getLogTag(), "Device changed notification received for device " + device);
            handleDeviceNotification(device);
        }

        /**
         * Handle a received device notification.
         * If the notified device is a STB and it is reachable, the step can automatically be ended
         *
         * @param notifiedDevice the notified device
         */
        private void handleDeviceNotification(IGrdDevice notifiedDevice) {
            // Only a connected STB counts. Other devices and unreachable boxes keep the wait going
            // until the timeout.
            if (notifiedDevice.getType().isSTB() && notifiedDevice.isConnected()) {
                Logger.i(getLogTag(), "A set top box was detected");
                stopStepTimer();
                handleSTBDetectionResult(true);

                // no need to keep this listener from now on, remove it
                mDeviceDetection.removeListener(mDeviceDetectionListener);
            } else {
                Logger.i(getLogTag(), "The detected device is not a set top box, ignore the notification");
            }
        }

        @Override
        public void onDeviceLeft(IGrdDevice device) {
            // ignore
        }

        @Override
        public boolean needsTraffic() {
            return false;
        }

        @Override
        public void onDeviceRemoved(IGrdDevice device) {
            // ignore

        }

        @Override
        public void onDevicesListInconsistent() {
            // ignore

        }

        @Override
        public void onDevicesListRefreshed() {
            // ignore

        }

        @Override
        public void onDevicesRestrictionsRefreshed()
        {
            //Nothing to do
        }

        @Override
        public void onGetCartographyFinished()
        {
            //Nothing to do.
        }
    };

    /**
     * Start a timer to wait before moving to the next step
     *
     * @param step the step to move to
     */
    private void waitBeforeMovingToStep(final Class<? extends IDiagnosisStep> step) {
        // Each call uses its own one-shot Timer, separate from mStepTimer, so stopStepTimer does
        // not cancel a pending move.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                // The step may have been stopped during the wait, and then nothing moves.
                // prepareForStepEnd releases the timer and the listener before the handover.
                if (isStepRunning()) {
                    prepareForStepEnd();
                    getDiagnosisSequencer().moveToNextStep(TvDiagnosisStartStep.this, step);
                }
            }
        }, WAIT_BEFORE_MOVE_TIMEOUT);
    }

    /**
     * Move to the TvServiceNotSubscribedStep step
     */
    private void moveToTvServiceNotSubscribedStep() {
        waitBeforeMovingToStep(TvServiceNotSubscribedStep.class);
    }

    /**
     * Move to the AskRebootSTBStep step
     */
    private void moveToAskRebootSTBStep() {
        waitBeforeMovingToStep(AskRebootSTBStep.class);
    }

    /**
     * Move to the CheckSTBTimeStep step
     */
    private void moveToCheckSTBTimeStep() {
        waitBeforeMovingToStep(CheckSTBTimeStep.class);
    }
}
