/*
 * TV step asking whether checking the TNT or satellite cables solved the problem. initialise shows
 * the view and reports a diagnosis success under DT_07. Yes reports the problem as solved and goes
 * to SurveyInvitationStep. No reports it as unsolved, then moves to AskShutdownSTBStep with the
 * alternate-screen flag if hasLiveboxRebooted is false, or to SelfCareContactStep if it is true.
 * The flow matches CablesToSatelliteAntennaCheckedStep; only the view and screen reference differ.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

/**
 * Asks the user whether checking the TNT or satellite cables solved the problem.
 */
public final class CablesToTNTOrSatelliteCheckedStep extends AbstractTvDiagnosisStep {

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier pButtonId, Bundle pExtras) {
        super.onButtonClicked(pButtonId, pExtras);

        // The constant is on the left of equals, so a null or any other button id matches neither
        // branch.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES.equals(pButtonId)) {
            getGuiController().notifyUserSetsProblemSolved();
            moveToSurveyInvitationStep();
        } else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO.equals(pButtonId)) {
            getGuiController().notifyUserSetsProblemNotSolved();
            // Example: with no reboot recorded, No goes to the shutdown request. Once
            // hasLiveboxRebooted is true, No ends at SelfCareContactStep, so the shutdown path is
            // not offered again.
            if (!getDiagnosisSequencer().hasLiveboxRebooted()) {
                moveToAskShutdownSTBStep();
            } else {
                moveToSelfCareContactStep();
            }
        }
    }

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("DT_07");
        getGuiController().displayCablesToTNTOrSatelliteCheckedView();
        // DT_07 is also used by CablesToLiveboxCheckedStep, so both views report success under the
        // same screen reference.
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
     * Move to {@link SurveyInvitationStep}
     */
    private void moveToSurveyInvitationStep() {
        getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
    }

    /***
     * Move to {@link AskShutdownSTBStep}
     */
    private void moveToAskShutdownSTBStep() {

        // Indicate to display an alternate screen for TNT and Satellite
        Bundle extras = new Bundle();
        // Read by AskShutdownSTBStep in initialise. Leaving it out would bring up the default
        // shutdown view.
        extras.putBoolean(AskShutdownSTBStep.DISPLAY_ALTERNATE_SCREEN, true);
        getDiagnosisSequencer().moveToNextStep(this, AskShutdownSTBStep.class, extras);
    }

    /***
     * Move to {@link SelfCareContactStep}
     */
    private void moveToSelfCareContactStep() {
        getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
    }
}
