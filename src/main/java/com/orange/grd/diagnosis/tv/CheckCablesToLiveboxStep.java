/*
 * TV step telling the user to check the cables from the STB to the box, with Quit, Continue and
 * Help shown in start. Continue records in the sequencer that this check was made, then moves to
 * CablesToLiveboxCheckedStep, which asks whether the check helped. Quit stops the diagnosis and
 * exits, and Help opens the DT_03 FAQ entry through showHelpView.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;

/**
 * Step for checking cables from STB to livebox
 */
public final class CheckCablesToLiveboxStep extends AbstractTvDiagnosisStep {

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("DT_03c");
        getGuiController().displayCheckCablesToLiveboxView();
    }

    @Override
    public void start() {
        super.start();

        // Show buttons
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier pButtonId, Bundle pExtras) {
        super.onButtonClicked(pButtonId, pExtras);

        switch (pButtonId) {
            case BUTTON_ID_QUIT:
                // The sequencer is stopped before the GUI closes, the same order the other TV
                // steps use on Quit.
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            // setConnectionLiveboxSTBChecked(true) runs before the move, so the sequencer already
            // records the check when CablesToLiveboxCheckedStep is reached.
            case BUTTON_ID_CONTINUE:
                // remember that we passed through this step
                getDiagnosisSequencer().setConnectionLiveboxSTBChecked(true);
                moveToCablesToLiveboxCheckedStep();
                break;
            case BUTTON_ID_HELP:
                showHelpView();
                break;
            default:
                break;
        }
    }

    /**
     * Move to the next step {@link CablesToLiveboxCheckedStep}
     */
    private void moveToCablesToLiveboxCheckedStep() {
        getDiagnosisSequencer().moveToNextStep(this, CablesToLiveboxCheckedStep.class);
    }

    /**
     * Show the help view
     */
    private void showHelpView() {
        // Uses the DT_03 entry while the screen reference is DT_03c.
        getGuiController().displayHelpView(DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_03_HELP_ID), true);
    }
}
