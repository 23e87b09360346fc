/*
 * Runs the pre-diagnosis filter check and sends the diagnosis on to one of three next steps.
 * initialise shows the checking view. start registers this step as identity listener and enters
 * the fetch phase, so setStatus triggers fetchPreDiagFilter. The result comes back through
 * onFetchPreDiagFilterFinish. A failed fetch or a null filter leads to DELCStep with
 * PREDIAG_FAILED recorded. A filter found leads to DELCStep, PreDiagBlockingFilterStep or
 * PreDiagNotBlockingFilterStep with PREDIAG_SUCCESS recorded. Every move is delayed on a Timer.
 * The listener is unregistered on stop and just before the move.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener.ButtonIdentifier;
import com.orange.grd.diagnosis.IDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.impl.DiagnosisSequencer;
import com.orange.grd.identity.AuthenticationResult;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IIdentityListener;
import com.orange.grd.identity.InitInfo;
import com.orange.grd.identity.PreDiagFilter;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.pushstats.PushStatsManager;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class CheckPreDiagFilterStep extends AbstractDiagnosisStep implements IIdentityListener {
    /**
     * Phases of this step. Each change through setStatus drives updateGui and then runActions.
     * SUCCESS has no case of its own in either switch, because onFetchPreDiagFilterFinish does the
     * routing on success.
     */
    protected enum StepStatus {
        STEP_STATUS_UNKNOWN,
        STEP_STATUS_GET_PREDIAG_FILTER,
        STEP_STATUS_GET_PREDIAG_FILTER_SUCCESS,
        STEP_STATUS_GET_PREDIAG_FILTER_FAILURE,
        STEP_STATUS_TIMEOUT
    }

    /**
     * Delay in milliseconds before a scheduled move, so the next step is requested about three
     * seconds after the result is known.
     */
    private static final int WAIT_BEFORE_MOVE_TIMEOUT = 3000;

    @Inject
    IIdentity mIdentity;

    @Inject
    PushStatsManager mPushStatsManager;

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    /**
     * Read by both switches. Because UNKNOWN matches no case, nothing happens until start sets the
     * start phase.
     */
    private StepStatus mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;
    private final StepStatus mStepStartStatus = StepStatus.STEP_STATUS_GET_PREDIAG_FILTER;

    @Override
    public final void initialise() {
        super.initialise();

        setScreenRef("D_01p");

        // Resets the phase so that neither switch acts before start is called.
        mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;

        getGuiController().displayPreDiagFilterCheckingView();
    }

    @Override
    public final void start() {
        super.start();

        // Registering before setStatus matters because setStatus starts the fetch, and a result
        // delivered before registration would not reach this step.
        mIdentity.registerListener(this);
        setStatus(mStepStartStatus);
    }

    @Override
    public final void stop() {
        super.stop();

        // After unregistering, later identity results no longer reach this step.
        stopTestSet();
    }

    @Override
    public final void onButtonClicked(ButtonIdentifier buttonIdentifier, Bundle args) {
        super.onButtonClicked(buttonIdentifier, args);

        if (ButtonIdentifier.BUTTON_ID_STOP_TEST.equals(buttonIdentifier)) {

            getGuiController().promptExit();
        }
    }


    private void stopTestSet() {
        mIdentity.unregisterListener(this);
    }

    /**
     * The status is stored before both switches read it. runActions may call setStatus again:
     * TIMEOUT shows its message, then becomes FAILURE and runs the failure actions.
     */
    private void setStatus(StepStatus status) {
        Logger.i(getLogTag(), "Change step status to " + status);

        mCurrentStatus = status;

        updateGui();
        runActions();
    }

    private void updateGui() {
        Logger.i(getLogTag(), "Update the GUI for the step status " + mCurrentStatus);

        switch (mCurrentStatus) {
            case STEP_STATUS_GET_PREDIAG_FILTER:
                getGuiController().showButton(ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_GET_PREDIAG_FILTER);
                break;

            case STEP_STATUS_GET_PREDIAG_FILTER_SUCCESS:
                break;

            case STEP_STATUS_GET_PREDIAG_FILTER_FAILURE:
                break;

            case STEP_STATUS_TIMEOUT:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_STEP_EXECUTION_TIMEOUT);
                break;
        }
    }

    private void runActions() {
        Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);

        switch (mCurrentStatus) {
            case STEP_STATUS_GET_PREDIAG_FILTER:
                getPreDiagFilter();
                break;

            // Failure path: records PREDIAG_FAILED, reports this screen's result to the GUI and
            // schedules DELCStep.
            case STEP_STATUS_GET_PREDIAG_FILTER_FAILURE:
                getDiagnosisSequencer().setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus.PREDIAG_FAILED);
                getGuiController().notifyPreDiagResult(getScreenRef());
                moveToDELCStep();
                break;

            case STEP_STATUS_TIMEOUT:
                setStatus(StepStatus.STEP_STATUS_GET_PREDIAG_FILTER_FAILURE);
                break;
        }
    }


    private void prepareForStepEnd() {
        stopTestSet();

        getGuiController().showActivityIndicator(false);
    }

    /**
     * Uses a new one-shot Timer per move, and run cancels it so its thread ends. The move happens
     * on that background thread after 3000 ms, and only if the step is still running; if the step
     * stopped meanwhile, nothing happens.
     */
    private void waitBeforeMovingToStep(final Class<? extends IDiagnosisStep> nextStepClass) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (isStepRunning()) {
                    // Unregisters the listener and hides the activity indicator before handing
                    // control to the next step.
                    prepareForStepEnd();

                    getDiagnosisSequencer().moveToNextStep(CheckPreDiagFilterStep.this, nextStepClass);
                }
            }
        }, WAIT_BEFORE_MOVE_TIMEOUT);
    }

    private void getPreDiagFilter() {
        // Passes the push-stats session id and a flag that is true when the sequencer reports it
        // is not running on a phone.
        mIdentity.fetchPreDiagFilter(mPushStatsManager.getSessionId(), !getDiagnosisSequencer().isRunningOnPhone());
    }

    private void moveToPreDiagNotBlockingFilterStep() {
        waitBeforeMovingToStep(PreDiagNotBlockingFilterStep.class);
    }

    private void moveToPreDiagBlockingFilterStep() {
        waitBeforeMovingToStep(PreDiagBlockingFilterStep.class);
    }

    private void moveToDELCStep() {
        waitBeforeMovingToStep(DELCStep.class);
    }

    @Override
    public final void onFetchPreDiagFilterFinish(boolean success) {
        // Routing examples: a filter that is filtered and blocking goes to
        // PreDiagBlockingFilterStep; filtered but not blocking goes to
        // PreDiagNotBlockingFilterStep; not filtered goes to DELCStep. A false success or a null
        // filter sets FAILURE, which also ends at DELCStep.
        if (success) {
            PreDiagFilter preDiagFilter = mIdentity.getPreDiagFilter();

            if (preDiagFilter == null) { // no filter defined, goes to DELC
                setStatus(StepStatus.STEP_STATUS_GET_PREDIAG_FILTER_FAILURE);
            } else {
                setStatus(StepStatus.STEP_STATUS_GET_PREDIAG_FILTER_SUCCESS);

                getDiagnosisSequencer().setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus.PREDIAG_SUCCESS);

                if (!preDiagFilter.isFiltered()) {
                    moveToDELCStep();
                } else {
                    if (preDiagFilter.isBlocking())
                        moveToPreDiagBlockingFilterStep();
                    else
                        moveToPreDiagNotBlockingFilterStep();
                }

                // The GUI is notified right away, about three seconds before the scheduled move
                // actually fires.
                getGuiController().notifyPreDiagResult(getScreenRef());
            }
        } else {
            setStatus(StepStatus.STEP_STATUS_GET_PREDIAG_FILTER_FAILURE);
        }
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        return true;
    }

    @Override
    public final boolean isLocalDiagnosisStep() {
        return false;
    }

    /**
     * This step uses only the pre-diagnosis filter result, so the other identity callbacks are
     * empty.
     */
    @Override
    public void onCheckAuthenticationAndGetCookieFinish(boolean success, LiveboxRequestErrorContainer errorContainer, String cookie) {

    }

    @Override
    public final void onFetchLiveboxInfoFinish(boolean success) {

    }

    @Override
    public final void onFetchCustomerInfoFinish(boolean success) {

    }

    @Override
    public void onFetchPlatformUrlsFinish(boolean success) {}

    @Override
    public void onFetchAccountUserListFinish(boolean success) {}

    @Override
    public void onFetchInitVersionFinish(InitInfo initInfo) {}

    @Override
    public void onAuthenticateFinish(AuthenticationResult authenticationResult) {}

    @Override
    public final void onFetchContactMediaFinish(boolean b) {

    }

}
