/*
 * TV step asking whether checking the satellite antenna cables solved the problem. initialise
 * shows the view and reports a diagnosis success under DT_07_SAT. Yes reports the problem as
 * solved and goes to SurveyInvitationStep. No reports it as unsolved and then branches on
 * hasLiveboxRebooted: with no reboot recorded it sends the user to AskShutdownSTBStep with the
 * alternate-screen flag, and otherwise it goes to SelfCareContactStep.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

/**
 * Step that asks the user to check the Cables to Satellite Antenna
 */
public final class CablesToSatelliteAntennaCheckedStep extends AbstractTvDiagnosisStep {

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
            // Example: with hasLiveboxRebooted false, No leads to AskShutdownSTBStep; with it
            // true, No leads to SelfCareContactStep. The shutdown-and-reboot path is therefore
            // offered only while no reboot is recorded.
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
        setScreenRef("DT_07_SAT");
        getGuiController().displayCablesToSatelliteAntennaCheckedView();
        // The first argument must stay equal to the screen reference set above.
        getGuiController().notifyDiagSuccess("DT_07_SAT", "PANNE_RESOLUTION_INCERTAINE");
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

        // Indicate to display an alternate screen for Satellite
        Bundle extras = new Bundle();
        // AskShutdownSTBStep reads this key in initialise. Without it, that step would show its
        // default view instead of the alternate one.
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
