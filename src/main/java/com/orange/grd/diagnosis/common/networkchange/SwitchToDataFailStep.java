/*
 * Shows the screen for a failed switch to mobile data and decides where the flow goes next.
 * initialise builds the screen reference from the pre-diagnosis end status held by the diagnosis
 * sequencer, and start shows the Continue and Quit buttons. onButtonClicked sends Continue back to
 * the ask-to-switch-to-data step. Quit takes one of three paths, chosen by whether the local
 * diagnosis has already begun and whether the connectivity manager knows a Livebox.
 */
package com.orange.grd.diagnosis.common.networkchange;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.impl.DiagnosisSequencer;
import com.orange.grd.diagnosis.internet.InternetEndFailureStep;

import javax.inject.Inject;

/**
 * Étape du diagnostic constatant un échec lors de la bascule vers internet mobile.
 */
public class SwitchToDataFailStep extends AbstractDiagnosisStep {

    /**
     * Filled by the generated member injector after the parent's fields; it is read only when Quit
     * is pressed before the local diagnosis has started.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Override
    public final void initialise() {
        super.initialise();

        // Screen reference depends on how the pre-diagnosis ended
        DiagnosisSequencer.PreDiagStatus status = getDiagnosisSequencer().getEndPrediagStatus();
        // Base reference that gets one letter per status, for example FAIL_NO_INTERNET_FAILURE
        // gives "D_54b". The switch has no default, so any status not listed keeps the bare
        // "D_54".
        String refFail = "D_54";
        switch (status) {
            case FAIL_CONNECTIVITY_TIMEOUT:
                refFail += "a";
                break;

            case FAIL_NO_INTERNET_FAILURE:
                refFail += "b";
                break;

            case USER_CANCELLED:
                refFail += "c";
                break;

            case PREDIAG_FAILED:
                refFail += "d";
                break;
        }
        setScreenRef(refFail);
        getGuiController().displaySwitchToDataFailView();
    }

    @Override
    public final void start() {
        super.start();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle extras) {
        super.onButtonClicked(buttonId, extras);
        switch (buttonId) {
            case BUTTON_ID_CONTINUE:
                getDiagnosisSequencer().moveToNextStep(this, AskSwitchToDataStep.class);
                break;
            case BUTTON_ID_QUIT:
                // Si le diagnostic a commencé
                if (getDiagnosisSequencer().hasLocalDiagnosisBeenStarted()) {
                    // simulate diagnosis failed
                    getDiagnosisSequencer().setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus.RESULT_USER_QUIT);
                    // The status is overwritten with RESULT_USER_QUIT first, so the sequencer
                    // holds a user quit rather than the earlier status when the internet
                    // end-failure step is reached.
                    getDiagnosisSequencer().moveToNextStep(SwitchToDataFailStep.this, InternetEndFailureStep.class);
                } else {
                    // If connected to a Livebox
                    if (mConnectivity.getLivebox() != null) {
                        // With a Livebox present, Quit does not exit: it starts the local
                        // diagnosis instead.
                        getDiagnosisSequencer().startLocalDiagnosis();
                    } else {
                        // quit
                        getDiagnosisSequencer().stopDiagnosis();
                        // The diagnosis is stopped before the GUI exits.
                        getGuiController().exit();
                    }
                }
                break;
        }
    }

    @Override
    public final boolean allowLiveboxConnectionLoss() {
        return true;
    }
}
