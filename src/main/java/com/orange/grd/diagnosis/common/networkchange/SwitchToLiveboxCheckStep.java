/*
 * Checks whether the Livebox is detected after the device switches back to it, reacting to the
 * outcomes that the parent detection step reports through handleSuccess, handleFailure and
 * handleUnknownLiveboxDetection. A failure and an unknown Livebox each move to their own step, and
 * Stop test returns to the ask-to-switch-to-Livebox step. On success an analytics action is
 * tracked first. Three seconds later, on a Timer thread, the result parameters of the injected
 * DELC sequencer choose between starting the local diagnosis and opening the PPP credentials step.
 */
package com.orange.grd.diagnosis.common.networkchange;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDetectLiveboxCheckStep;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Step checking whether the Livebox is detected after switching to it
 */
public class SwitchToLiveboxCheckStep extends AbstractDetectLiveboxCheckStep {
    /** delay in milliseconds before leaving the success screen */
    private static final int WAIT_FOR_MOVING_SUCCESS = 3000;

    @Inject
    DELCSequencer mDELCSequencer;

    @Override
    public void initialise() {
        // The screen reference is set before the parent's initialise runs, the reverse of the
        // order the other steps here use.
        setScreenRef("D_53");

        super.initialise();
    }

    @Override
    public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle extras) {
        super.onButtonClicked(buttonId, extras);

        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST.equals(buttonId)) {
            getDiagnosisSequencer().moveToNextStep(this, AskSwitchToLiveboxStep.class);
        }
    }

    @Override
    public void handleSuccess() {
        Bundle bundle = new Bundle();
        // "state" records whether the local diagnosis had already been started when the switch
        // succeeded.
        bundle.putBoolean("state", getDiagnosisSequencer().hasLocalDiagnosisBeenStarted());
        getGuiController().trackAction("diag_connection_switch_success", bundle);

        startLocalDiagnosisStep();
    }

    @Override
    public void handleFailure() {
        getDiagnosisSequencer().moveToNextStep(this, SwitchToLiveboxFailStep.class);
    }

    @Override
    public void handleUnknownLiveboxDetection() {
        getDiagnosisSequencer().moveToNextStep(this, SwitchToLiveboxUnknownLiveboxStep.class);
    }

    /**
     * Start local diagnosis step
     */
    private void startLocalDiagnosisStep() {

        // wait a moment to let the success screen be displayed
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // one-shot task: release the timer thread once this run completes
                timer.cancel();
                // Without result parameters the flow falls back to starting the local diagnosis.
                if (mDELCSequencer.getResultParams() != null) {
                    switch (mDELCSequencer.getResultParams().getResolutionModeCode()) {
                        case DELC_RESOLUTION_LOCAL_DIAGNOSIS:
                            // start local diagnosis
                            getDiagnosisSequencer().startLocalDiagnosis();
                            break;

                        case DELC_RESOLUTION_LOCAL_ASK_CREDENTIALS:
                            // connect PPP
                            getGuiController().switchToInternetDiagnosisActivityAndPPPStep();
                            break;

                        // Any other resolution code starts nothing, so the flow stays on the
                        // success screen.
                        default:
                            break;
                    }
                } else {
                    // start local diagnosis
                    getDiagnosisSequencer().startLocalDiagnosis();
                }
            }
        };
        // Runs once, 3000 ms after success, on the Timer's own thread rather than the caller's.
        timer.schedule(task, WAIT_FOR_MOVING_SUCCESS);
    }
}
