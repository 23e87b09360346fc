package com.orange.grd.diagnosis.internet;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class representing step checking {@code Livebox} Plug'n'play status. A timer waits a given delay before each
 * action of the current step status; once the Plug'n'play is running, the workflow moves to
 * {@link AskPppCredentialsStep}.
 */
public final class InternetPnpStatusCheckingStep extends AbstractCheckInternetConnectionStep {
    /**
     * The timer period.
     * Unit is milliseconds.
     */
    private static final int STEP_TIMER_PERIOD = 1000;

    /**
     * Delay (in seconds) before checking for the {@literal PnP} status.
     */
    private static final int PNP_WAIT_BEFORE_CHECK = 30;

    /**
     * Delay (in seconds) before displaying the progress.
     */
    private static final int PROGRESS_DISPLAY_DELAY = 5;

    /**
     * Delay (in seconds) before downloading the image from Internet.
     */
    private static final int PNP_WAIT_BEFORE_DOWNLOAD_IMAGE = 90;

    /**
     * The number of seconds since the beginning of the waiting step.
     */
    private long mElapsedTime = 0;

    /**
     * The timer used to regularly update screen.
     */
    private Timer mTimer;

    /**
     * The timer task.
     */
    private TimerTask mTimerTask;

    /**
     * The step status during {@link #mTimer} run.
     */
    private StepStatus mWaitingStepStatus;

    /**
     * Constructor.
     *
     */
    public InternetPnpStatusCheckingStep() {
        super(StepStatus.STEP_STATUS_TEST_PNP_STATUS);

        setScreenRef("D_07b");
    }

    @Override
    protected void stopTestSet() {
        stopStepTimer();
    }

    @Override
    public void runActions() {
        Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);

        // Stays false only for statuses other than the three below, which are handed to the
        // parent's runActions.
        boolean processed = false;
        switch (mCurrentStatus) {
            case STEP_STATUS_TEST_PNP_STATUS:
                // Starts a 30 s wait. When it expires, handleTimeout calls testPnpStatus.
                waitBeforeExecuting(PNP_WAIT_BEFORE_CHECK);
                processed = true;
                break;

            case STEP_STATUS_PNP_STATUS_OK:
                // Starts a 90 s wait. When it expires, the status becomes
                // STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET.
                waitBeforeExecuting(PNP_WAIT_BEFORE_DOWNLOAD_IMAGE);
                processed = true;
                break;

            case STEP_STATUS_PNP_STATUS_RUNNING:
                // No timer is started for this status. The sequencer's wait of 3000 applies
                // instead.
                getDiagnosisSequencer().waitAndMoveToNextStep(this, AskPppCredentialsStep.class, 3000);
                processed = true;
                break;

            default:
                // Do nothing here.
                break;
        }

        if (!processed) {
            super.runActions();
        }
    }

    /**
     * Stop step timer (the one used to regularly update waiting screen).
     *
     */
    private void stopStepTimer() {
        // mTimer and mTimerTask are always set and cleared together, so testing mTimer covers
        // both.
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
            mTimer = null;
            mTimerTask = null;
        }

        // Reset even when no timer was running, so the next wait counts from zero.
        mElapsedTime = 0;
    }

    /**
     * Prepare the step to wait before executing the action of the current {@link StepStatus}.
     *
     * @param timeoutValue the value to wait (in seconds).
     */
    private void waitBeforeExecuting(int timeoutValue) {
        Logger.v(getLogTag(), "Launch timer to wait " + timeoutValue + " seconds before executing action for status "
                + mCurrentStatus);
        // Cancels any earlier wait, so only one timer ticks at a time.
        stopStepTimer();

        mTimeoutValue = timeoutValue;
        // Captured now, so handleTimeout acts on the status that started the wait, not on
        // mCurrentStatus at expiry.
        mWaitingStepStatus = mCurrentStatus;

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread once per second, with the first tick immediately.
                // Example: a 30 s wait expires on tick 31, about 30 s after the start.
                ++mElapsedTime;

                // A timeout of zero or less only shows an indeterminate progress
                if (mTimeoutValue <= 0) {
                    getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
                } else if (mElapsedTime > mTimeoutValue) {
                    handleTimeout();
                    stopStepTimer();
                } else if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                    // Nothing is shown for the first 5 ticks. Example: a 30 s wait at tick 15
                    // shows 50% and 15 s left.
                    getGuiController().setProgress((int) ((100f * mElapsedTime) / mTimeoutValue),
                            (int) (mTimeoutValue - mElapsedTime));
                }
            }
        };

        // The indeterminate progress covers the first ticks, before the percentage display starts.
        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
        mTimer.schedule(mTimerTask, 0, STEP_TIMER_PERIOD);
    }

    /**
     * Handle timeout expiration: execute action corresponding to the current step status.
     *
     */
    private void handleTimeout() {
        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);

        if (mWaitingStepStatus == StepStatus.STEP_STATUS_TEST_PNP_STATUS) {
            testPnpStatus();
        } else if (mWaitingStepStatus == StepStatus.STEP_STATUS_PNP_STATUS_OK) {
            setStatus(StepStatus.STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET);
        } else {
            Logger.w(getLogTag(), "Timeout reached but we are not in good step status.");
        }
    }
}
