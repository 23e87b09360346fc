/*
 * Shows the survey invitation view with the activity indicator on. The home button and back both
 * stop the diagnosis and close the GUI. The self-care button moves on to SelfCareContactStep
 * instead, without stopping the diagnosis.
 */
package com.orange.grd.diagnosis.common;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;

/**
 * This step displays the survey invitation, with buttons to move to the self care contact step
 * or to return to the home screen.
 *
 */

public final class SurveyInvitationStep extends AbstractDiagnosisStep {

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_15");
        getGuiController().displaySurveyInvitationView();
    }

    @Override
    public void start() {
        super.start();
        // The indicator is switched on here, and this step never switches it off.
        getGuiController().showActivityIndicator(true);
    }

    @Override
    public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle argument) {
        super.onButtonClicked(buttonId, argument);
        switch (buttonId) {
        case BUTTON_ID_HOME:
            getDiagnosisSequencer().stopDiagnosis();
            getGuiController().exit();
            break;
        case BUTTON_ID_SELF_CARE:
            // The diagnosis is not stopped here; SelfCareContactStep stops it through its own
            // buttons or back.
            moveToSelfCareContactStep();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whatever the base class returns, after stopping and exiting.
        super.onBackPressed();

        // on back press, stop diagnosis and exit
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }

    private void moveToSelfCareContactStep() {
        getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
    }

    @Override
    public boolean allowBackgroundSwitch() {
        return true;
    }

    @Override
    public boolean allowLiveboxConnectionLoss() {
        return true;
    }
}
