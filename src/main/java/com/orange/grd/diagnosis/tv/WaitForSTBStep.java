package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.devicedetection.DeviceDetectionListener;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Waits up to the timeout for a connected set top box, then moves on without a pause. Success goes
 * to STBIsBackStep. Failure goes to CheckSTBTimeStep or CheckCablesToLiveboxStep, depending on
 * whether the livebox has rebooted.
 */
public final class WaitForSTBStep extends AbstractTvDiagnosisStep {
    /**
     * In seconds, the time the step is running before timeout
     */
    private static final int STEP_EXECUTION_TIMEOUT = 240;
    /**
     * The timer period, in milliseconds
     */
    private static final int STEP_TIMER_PERIOD = 1000;
    /**
     * In seconds, the timer value above which we begin displaying the progression
     */
    private static final int PROGRESS_DISPLAY_DELAY = 5;

    @Inject
    IDeviceDetection mDeviceDetection;

    private Timer mStepTimer = null;
    private TimerTask mStepTimerTask = null;
    /**
     * This counts timer ticks. The first tick runs at once, so it reads 1 right after start.
     */
    private long mElapsedTime = 0;

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("DT_03");
        getGuiController().displayWaitForSTBView();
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

        // A box that is already connected skips the listener and the timer, and the step moves on
        // directly from start().
        if (mDeviceDetection.hasConnectedSetTopBox()) {
            Logger.i(getLogTag(), "A reachable set top box was found in the devices list");
            handleSTBDetectionResult(true);
        } else {
            // From here, either the listener or the timeout ends the step, whichever comes first.
            mDeviceDetection.addListener(mDeviceDetectionListener);
            startStepTimer();
            getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
            getGuiController().showMessage(DiagnosisMessage.DIAG_TV_TEST_STB_DETECTION);
            getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
        }

    }

    @Override
    public void stop() {
        super.stop();

        // stopStepTimer does nothing when start() took the direct path and no timer exists.
        stopStepTimer();
        mDeviceDetection.removeListener(mDeviceDetectionListener);
    }

    /**
     * Start the step execution timer
     */
    private void startStepTimer() {
        // With a value of 240, the timeout fires on tick 241, about 240 s after start. At tick 120
        // the bar shows 50 percent and 120 seconds remain.
        mTimeoutValue = getTimeOutValue(STEP_EXECUTION_TIMEOUT);

        mStepTimer = new Timer();
        mStepTimerTask = new TimerTask() {
            @Override
            public void run() {
                mElapsedTime++;

                if (mElapsedTime > mTimeoutValue) {
                    // The timeout is handled before the timer is cancelled. If moving on already
                    // ran stop(), the following stopStepTimer finds no timer and does nothing.
                    handleStepTimeout();
                    stopStepTimer();
                } else {
                    if (mElapsedTime > PROGRESS_DISPLAY_DELAY)
                        getGuiController().setProgress((int) ((float) (mElapsedTime * 100L) / mTimeoutValue), (int) (mTimeoutValue - mElapsedTime));
                }
            }
        };
        mStepTimer.schedule(mStepTimerTask, 0, STEP_TIMER_PERIOD);
    }

    /**
     * Stop the step execution timer.
     */
    private void stopStepTimer() {
        if (mStepTimer != null) {
            mStepTimer.cancel();
            mStepTimerTask.cancel();
            mStepTimer = null;
            mStepTimerTask = null;
            // This must run before mElapsedTime is reset. The bar is forced to 100 only if
            // progress was showing.
            if (mElapsedTime > PROGRESS_DISPLAY_DELAY) getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_MAX_VALUE, 0);
            mElapsedTime = 0;
        }
    }

    /**
     * Handle STB detection test result
     *
     * @param stbDetected whether a set top box is detected or not
     */
    private void handleSTBDetectionResult(boolean stbDetected) {
        Logger.i(getLogTag(), "STB detection ended.");

        getDiagnosisSequencer().setSTBDetected(stbDetected);

        if (stbDetected) {
            moveToSTBIsBackStep();
        } else {
            // Without a detected box, a livebox reboot that already happened leads to the time
            // check. Otherwise the cables are checked.
            if (getDiagnosisSequencer().hasLiveboxRebooted()) {
                moveToCheckSTBTimeStep();
            } else {
                // move to the CheckCablesToLiveboxStep
                moveToCheckCablesToLiveboxStep();
            }
        }
    }

    /**
     * Handle the step execution timeout
     */
    private void handleStepTimeout() {
        // hide the activity indicator
        getGuiController().showActivityIndicator(false);

        // interpret step execution timeout as STB detection failure
        handleSTBDetectionResult(false);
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
            String name = device.getName();
            Logger.i(getLogTag(), "Device arrived notification received for device " + name);
            handleDeviceNotification(device);
        }

        @Override
        public void onDeviceChanged(IGrdDevice device) {
            String name = device.getName();
            Logger.i(getLogTag(), "Device changed notification received for device " + name);
            handleDeviceNotification(device);
        }

        /**
         * Handle a received device notification.
         * If the notified device is a STB and it is reachable, the step can automatically be ended
         *
         * @param notifiedDevice the notified device
         */
        private void handleDeviceNotification(IGrdDevice notifiedDevice) {
            // Null, non-STB and unconnected devices are ignored, and the wait continues until the
            // timeout.
            if (notifiedDevice == null || !notifiedDevice.getType().isSTB() || !notifiedDevice.isConnected()) {
                Logger.i(getLogTag(), "The detected device is not a connected set top box, ignore the notification");
            } else {
                Logger.i(getLogTag(), "A set top box was detected");
                handleSTBDetectionResult(true);
                getDiagnosisSequencer().setConnectionLiveboxSTBChecked(true);

                // The timer is stopped so that no later timeout tick reports a failure after this
                // success.
                stopStepTimer();

                // no need to keep this listener from now on, remove it
                mDeviceDetection.removeListener(mDeviceDetectionListener);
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
            //Nothing to do.
        }

        @Override
        public void onGetCartographyFinished()
        {
            //Nothing to do.
        }
    };

    /**
     * Move to the CheckCablesToLiveboxStep step
     */
    private void moveToCheckCablesToLiveboxStep() {
        getDiagnosisSequencer().moveToNextStep(this, CheckCablesToLiveboxStep.class);
    }

    /**
     * Move to the CheckSTBTimeStep step
     */
    private void moveToCheckSTBTimeStep() {
        getDiagnosisSequencer().moveToNextStep(this, CheckSTBTimeStep.class);
    }

    /**
     * Move to the STBIsBackStep step
     */
    private void moveToSTBIsBackStep() {
        getDiagnosisSequencer().moveToNextStep(this, STBIsBackStep.class);
    }

}
