/*
 * TV step asking whether checking the cables from the STB to the box solved the problem.
 * initialise shows the view and reports a diagnosis success under DT_07 with the given result
 * string. Yes reports the problem as solved and goes to SurveyInvitationStep. No reports it as
 * unsolved and goes to CheckSTBTimeStep.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

/**
 * Asks the user whether checking the cables from STB to Livebox solved the problem.
 */
public final class CablesToLiveboxCheckedStep extends AbstractTvDiagnosisStep {

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier pButtonId, Bundle pExtras) {
        super.onButtonClicked(pButtonId, pExtras);

        // The constant is on the left of equals, so a null pButtonId matches neither branch and
        // nothing happens beyond the base handler. The same holds for any button other than Yes or
        // No.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES.equals(pButtonId)) {
            getGuiController().notifyUserSetsProblemSolved();
            moveToSurveyInvitationStep();
        } else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO.equals(pButtonId)) {
            getGuiController().notifyUserSetsProblemNotSolved();
            moveToCheckSTBTimeStep();
        }
    }

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("DT_07");
        getGuiController().displayCablesToLiveboxCheckedView();
        // The first argument repeats the screen reference set two lines above, so both must change
        // together.
        getGuiController().notifyDiagSuccess("DT_07", "PANNE_RESOLUTION_INCERTAINE");
    }

    @Override
    public void start() {
        super.start();

        // Show all buttons
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
    }

    /***
     * Move to {@link CheckSTBTimeStep}
     */
    private void moveToCheckSTBTimeStep() {
        getDiagnosisSequencer().moveToNextStep(this, CheckSTBTimeStep.class);
    }

    /***
     * Move to {@link SurveyInvitationStep}
     */
    private void moveToSurveyInvitationStep() {
        getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
    }
}
