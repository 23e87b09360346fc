/*
 * Runs the remote DELC diagnosis for the current service and symptom, then turns its outcome into
 * the next step. start registers this step as the DELCSequencer listener, passes the user-away
 * flag and a trouble-context JSON, and launches the run, while a one-second Timer drives the
 * progress bar. onDiagnosisStarted replaces the timeout with the response's max duration.
 * onDiagnosisSucceded and onDiagnosisFailed both end the timer and the DELC run, then route either
 * by resolution mode code or through the error handling. The timer thread and onDiagnosisStarted
 * share mElapsedTime, mTimeoutValue and mProgressDisplayDelay under the step's lock.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.delc.IDELCDiagnosisResultListener;
import com.orange.delc.impl.DELCSequencer;
import com.orange.delc.model.DiagnosisErrorStatus;
import com.orange.delc.model.requests.DiagnosisCreationResponse;
import com.orange.delc.model.requests.DiagnosisResult;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisGenerator;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step where we run a diagnosis on delc.
 *
 */
public class DELCStep extends AbstractDiagnosisStep implements IDELCDiagnosisResultListener {

    /**
     * Each tick adds 1 to mElapsedTime, so elapsed time, the delay and the timeouts are all
     * counted in seconds.
     */
    private final static int STEP_TIMER_PERIOD = 1000; // in ms
    /**
     * The bar stays indeterminate until mElapsedTime exceeds this value. onDiagnosisStarted drops
     * it to -1, so the bar turns determinate on the next tick.
     */
    private final static int INIT_PROGRESS_DISPLAY_DELAY = 20; // in second
    /**
     * Used through getTimeOutValue until the creation response's max duration replaces it.
     */
    private final static int INIT_STEP_TIMEOUT = 130; // in second

    @Inject
    UserIdentityManager mUserIdentityManager;

    @Inject
    DELCSequencer mDELCSequencer;

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    private Timer mStepTimer = null;
    private TimerTask mStepTimerTask = null;
    /**
     * Ticks since the timer started; reset by stopStepTimer and by onDiagnosisStarted.
     */
    private long mElapsedTime = 0;
    private int mProgressDisplayDelay = INIT_PROGRESS_DISPLAY_DELAY;

    @Override
    public final void initialise() {
        super.initialise();
        setScreenRef("D_70");
        getGuiController().displayDELCStartView();
        getGuiController().showMessage(DiagnosisMessage.DIAGMSG_START_DELC);
    }

    @Override
    public void refreshGui() {
        super.refreshGui();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
    }

    @Override
    public final void start() {
        super.start();
        getDiagnosisSequencer().setDELCDiagnosisStarted();
        // mTimeoutValue is inherited state. It is set before resetStepTimer so that the first tick
        // compares against it.
        mTimeoutValue = getTimeOutValue(INIT_STEP_TIMEOUT);

        resetStepTimer();
        // The listener must be registered before launchDiagnosis so that the result callbacks
        // reach this step.
        mDELCSequencer.setListener(this);
        // Stored in the sequencer and read back by handleDELCerror to decide whether a local
        // diagnosis is offered.
        mDELCSequencer.setUserAway(!mConnectivity.isNearToLivebox());
        mDELCSequencer.setLocalDiagnosisStarted(getDiagnosisSequencer().hasLocalDiagnosisBeenStarted());

        try {
            // The GUI's diagnosis code becomes a JSON array, and each auto-diagnosis report entry
            // is appended to it. If JSON handling throws, the exception is only logged, no trouble
            // context is set, and the launch still goes ahead.
            JSONArray diagnosisCode = CodeDiagnosisGenerator.diagnosisCodeToJson(getGuiController().generateDiagnosisCode());
            if (getDiagnosisSequencer().getAutoDiagReport() != null) {
                for (JSONObject l : getDiagnosisSequencer().getAutoDiagReport().toTroubleContextJson()) {
                    diagnosisCode.put(l);
                }
            }
            mDELCSequencer.setTroubleContextJSON(diagnosisCode);
        } catch (JSONException e) {
            Logger.d(getLogTag(), "JSONException", e);
        }
        // The Wifi service is not sent as such: DELC is launched with the Internet service code
        // and the Internet lag symptom code.
        if (getDiagnosisSequencer().getCurrentServiceDiagnosis() == IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID) {
            Logger.i(getLogTag(), "Wifi service => force DELC to start with Internet/Lag");
            mDELCSequencer.launchDiagnosis(IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID.getCode(), IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_LAG.getCode());
        } else {
            mDELCSequencer.launchDiagnosis(getDiagnosisSequencer().getCurrentServiceDiagnosis().getCode(), getDiagnosisSequencer().getCurrentSymptomDiagnosis().getCode());
        }
    }

    @Override
    public final void stop() {
        super.stop();
        // If prepareForStepEnd already ran, stopStepTimer does nothing here, because its timer is
        // then null.
        stopStepTimer();
        stopTestSet();
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier identifier, Bundle bundle) {
        super.onButtonClicked(identifier, bundle);
        if (identifier == IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST) {
            // Stop only asks for confirmation; the timer and the DELC run continue meanwhile.
            getGuiController().promptExit();
        }
    }

    @Override
    public synchronized void onDiagnosisStarted(DiagnosisCreationResponse response) {
        // Synchronized on the step, the same lock the timer task takes, so a tick never sees the
        // new timeout with the old elapsed count. Example: if getTimeOutValue gives 60, the delay
        // of -1 makes the first tick show 1*100/60 = 1 percent with 59 s left.
        mTimeoutValue = getTimeOutValue(response.getMaxDuration());
        mElapsedTime = 0;
        mProgressDisplayDelay = -1;
    }

    @Override
    public void onDiagnosisSucceded(DiagnosisResult result) {
        // Runs first so the timer stops and the bar is completed before the next step takes over.
        prepareForStepEnd();
        // Each group of mode codes maps to one follow-up step. The local-diagnosis and credentials
        // codes both go to the local resolution step, which reads the mode code again to choose.
        switch (result.getResolutionModeCode()) {
            case DELC_RESOLUTION_EXCHANGE:
            case DELC_RESOLUTION_REPLACE_TV_CARD:
            case DELC_RESOLUTION_REPLACE_LIVEBOX:
            case DELC_RESOLUTION_REPLACE_ONT:
            case DELC_RESOLUTION_AUTO_INTERVENTION:
            case DELC_RESOLUTION_AUTO_INTERVENTION_RDV:
                moveToDELCWebviewResolutionStep();
                break;
            case DELC_RESOLUTION_LOCAL_DIAGNOSIS:
            case DELC_RESOLUTION_LOCAL_ASK_CREDENTIALS:
                moveToDELCLocalDiagnosisResolutionStep();
                break;
            case DELC_RESOLUTION_CHAT:
            case DELC_RESOLUTION_CHAT_HOME:
            case DELC_RESOLUTION_SUPPORT_CONTACT:
            case DELC_RESOLUTION_SUPPORT_CONTACT_HOME:
                moveToDELCSupportContactResolutionStep();
                break;
            case DELC_RESOLUTION_PAGE_END:
            case DELC_RESOLUTION_PAGE_END_LINK:
                moveToDELCEndStep();
                break;
            case DELC_RESOLUTION_PAGE_BINARY_QUESTION:
                moveToDELCQuestionStep();
                break;
            case DELC_RESOLUTION_PAGE_END_BACK_HOME:
                moveToDELCGoHomeStep();
                break;
            case DELC_RESOLUTION_WIFI_DEBUT:
                moveToDELCVisuStep();
                break;
            default:
                Logger.w(getLogTag(), "onDiagnosisSucceded: unknown resolution code.");
                // An unknown mode code is handled the same way as a failure.
                handleDELCerror();
                break;
        }
    }

    @Override
    public void onDiagnosisFailed(DiagnosisErrorStatus errorCode) {
        Logger.v(getLogTag(), "onDiagnosisFailed(" + errorCode.toString() + ")");
        handleDELCerror();
    }

    private void handleDELCerror() {
        prepareForStepEnd();
        // A local diagnosis is offered only if none has been started yet and the user was not
        // marked away in start; otherwise the flow ends on the error step.
        if (!getDiagnosisSequencer().hasLocalDiagnosisBeenStarted() && !mDELCSequencer.isUserAway()) {
            // Start local diagnosis
            moveToDELCLocalDiagnosisResolutionStep();
        } else {
            // Go to not resolved
            moveToDELCErrorStep();
            Logger.d(getLogTag(), "Has Local Diagnosis been started: " + getDiagnosisSequencer().hasLocalDiagnosisBeenStarted() + "\n" + "isUserAway: " + mDELCSequencer.isUserAway() + "\n" + "nb associated liveboxes: " + mUserIdentityManager.getKnownLiveboxesCount());
        }

    }

    /**
     * Manage Timer for progress display
     */
    private void resetStepTimer() {
        stopStepTimer();

        mStepTimer = new Timer();
        mStepTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Locks on the step so each tick pairs with onDiagnosisStarted, which changes the
                // same three fields.
                synchronized (DELCStep.this) {
                    mElapsedTime += 1;

                    // Past the timeout the task keeps ticking but does nothing. A timeout of 0
                    // always lands here, so the division below never runs with zero.
                    if (mElapsedTime > mTimeoutValue) {
                        // Do nothing, watchdog is handled by DELCSequencer
                        Logger.v(getLogTag(), "Nothing to do here anymore, timeout is handled in delc sequencer.");
                    } else {
                        if (mElapsedTime > mProgressDisplayDelay) {
                            // Shows percent done and seconds left. Example: with a timeout of 130
                            // after 65 ticks, this shows 65*100/130 = 50 percent and 65 s
                            // remaining.
                            getGuiController().setProgress((int) ((float) (mElapsedTime * 100) / mTimeoutValue), (int) (mTimeoutValue - mElapsedTime));
                        } else {
                            getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
                        }
                    }
                }
            }
        };
        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
        // The first run is immediate, then one run follows every STEP_TIMER_PERIOD ms on the
        // Timer's own thread.
        mStepTimer.schedule(mStepTimerTask, 0, STEP_TIMER_PERIOD);
    }

    private void stopStepTimer() {
        if (mStepTimer != null) {
            mStepTimer.cancel();
            mStepTimerTask.cancel();

            // The bar is filled to max only if it had turned determinate; an indeterminate bar is
            // left as it is.
            if (mElapsedTime > mProgressDisplayDelay) {
                getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_MAX_VALUE, 0);
            }
            // Clearing the fields makes a repeated call do nothing and lets resetStepTimer start
            // from zero.
            mStepTimer = null;
            mStepTimerTask = null;
            mElapsedTime = 0;
        }
    }

    private void stopTestSet() {
        mDELCSequencer.cancelDiagnosis();
    }

    private void prepareForStepEnd() {
        Logger.d(getLogTag(), "Prepare for step end");
        stopStepTimer();
        stopTestSet();
        getGuiController().showActivityIndicator(false);
    }

    private void moveToDELCErrorStep() {
        getDiagnosisSequencer().moveToNextStep(this, DELCErrorStep.class);
    }

    private void moveToDELCWebviewResolutionStep() {
        getDiagnosisSequencer().moveToNextStep(this, DELCWebviewResolutionStep.class);
    }

    private void moveToDELCLocalDiagnosisResolutionStep() {
        // For the Wifi service this always goes to DELCVisuStep, on both the success path and the
        // error path.
        if (getDiagnosisSequencer().getCurrentServiceDiagnosis() == IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID) {
            Logger.i(getLogTag(), "No local diagnosis for Wifi service. Force move to DELCVisuStep");
            getDiagnosisSequencer().moveToNextStep(this, DELCVisuStep.class);
        } else {
            getDiagnosisSequencer().moveToNextStep(this, DELCLocalDiagnosisResolutionStep.class);
        }
    }

    private void moveToDELCSupportContactResolutionStep() {
        getDiagnosisSequencer().moveToNextStep(this, DELCSupportContactResolutionStep.class);
    }

    private void moveToDELCEndStep() {
        getDiagnosisSequencer().moveToNextStep(this, DELCEndStep.class);
    }

    private void moveToDELCVisuStep() {
        getDiagnosisSequencer().moveToNextStep(this, DELCVisuStep.class);
    }

    private void moveToDELCQuestionStep() {
        getDiagnosisSequencer().moveToNextStep(this, DELCQuestionStep.class);
    }

    private void moveToDELCGoHomeStep() {
        getDiagnosisSequencer().moveToNextStep(this, DELCGoHomeStep.class);
    }

    /**
     * Both flags are final, so subclasses cannot change them.
     */
    @Override
    public final boolean isLocalDiagnosisStep() {
        return false;
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        return true;
    }
}
