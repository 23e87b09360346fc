/*
 * TV step that asks the user to shut down the STB, showing one of two views chosen from the step's
 * arguments. Callers that want the alternate view pass a Bundle with DISPLAY_ALTERNATE_SCREEN set
 * to true, as both cable-check steps for satellite and TNT do. Without it, the default view
 * appears. Continue records the shutdown in the sequencer and moves to AllowRebootLiveboxStep,
 * Quit stops and exits, and Help opens the DT_08 FAQ entry.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;

/**
 * Step asking to shutdown STB.
 */
public final class AskShutdownSTBStep extends AbstractTvDiagnosisStep {

    // --------------------------------------------------------------------------
    // CONSTANTS
    // --------------------------------------------------------------------------
    public static final String DISPLAY_ALTERNATE_SCREEN = "displayAlternateScreen";

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier pButtonId, Bundle pExtras) {
        super.onButtonClicked(pButtonId, pExtras);

        switch (pButtonId) {
            // The shutdown is recorded before the move, so the sequencer already holds it when
            // AllowRebootLiveboxStep is reached.
            case BUTTON_ID_CONTINUE:
                // Update diagnosisSequencer
                getDiagnosisSequencer().setSTBShutDown();
                moveToAllowRebootLiveboxStep();
                break;
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            case BUTTON_ID_HELP:
                getGuiController().displayHelpView(DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_08_HELP_ID), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("DT_08");

        // The flag stays false when no arguments were given. Bundle.getBoolean also returns false
        // for a missing key, so both cases lead to the default view.
        boolean isDisplayAlternateScreen = false;
        if (getArguments() != null) {
            isDisplayAlternateScreen = getArguments().getBoolean(DISPLAY_ALTERNATE_SCREEN);
        }
        if (isDisplayAlternateScreen) {
            getGuiController().displayAlternateAskShutdownSTBView();
        } else {
            getGuiController().displayAskShutdownSTBView();
        }
    }

    @Override
    public void start() {
        super.start();

        // Show all buttons
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP, true);
    }

    /***
     * Move to {@link AllowRebootLiveboxStep}
     */
    private void moveToAllowRebootLiveboxStep() {
        getDiagnosisSequencer().moveToNextStep(this, AllowRebootLiveboxStep.class);
    }
}
