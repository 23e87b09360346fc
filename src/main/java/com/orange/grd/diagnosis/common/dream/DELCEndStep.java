/*
 * Shows the closing screen of the DELC flow. initialise records a DELC stat for this screen and
 * displays the end view. The view's flag is true only when the resolution mode code equals
 * DELC_RESOLUTION_PAGE_END_LINK. Quit and Back both stop the diagnosis and exit. Help opens the
 * help link after a leaving-application popup, and Continue moves to SurveyInvitationStep.
 */
package com.orange.grd.diagnosis.common.dream;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener.ButtonIdentifier;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

import javax.inject.Inject;

public final class DELCEndStep extends AbstractDiagnosisStep {
    @Inject
    DELCSequencer mDELCSequencer;

    @Override
    public void initialise() {
        super.initialise();

        setScreenRef("D_75");

        mDELCSequencer.pushDELCStat(getScreenRef(), null);

        // The comparison yields the view flag, for example true for DELC_RESOLUTION_PAGE_END_LINK
        // and false for any other code.
        getGuiController().displayDELCEndView(mDELCSequencer.getResultParams().getResolutionModeCode() == DELCSequencer.DELCResolution.DELC_RESOLUTION_PAGE_END_LINK);
    }

    @Override
    public void refreshGui() {
        super.refreshGui();

        // Re-shows Continue each time the GUI is refreshed.
        getGuiController().showButton(ButtonIdentifier.BUTTON_ID_CONTINUE, true);
    }

    @Override
    public void onButtonClicked(ButtonIdentifier buttonIdentifier, Bundle args) {
        super.onButtonClicked(buttonIdentifier, args);

        if (ButtonIdentifier.BUTTON_ID_QUIT.equals(buttonIdentifier)) {

            // Stops the sequencer before closing the GUI, so no step is left running after exit.
            getDiagnosisSequencer().stopDiagnosis();

            getGuiController().exit();

        } else if (ButtonIdentifier.BUTTON_ID_HELP.equals(buttonIdentifier)) {
            final String url = mDELCSequencer.getResultParams().getHelpLinkUrl();

            // URLUtil.isNetworkUrl accepts only http and https URLs; null or any other scheme goes
            // to the else branch.
            if (URLUtil.isNetworkUrl(url)) {
                // The URL is opened only when the popup runs this runnable, not right away.
                getGuiController().displayLeavingApplicationPopup(new Runnable() {
                    @Override
                    public void run() {
                        getGuiController().openUrl(url);
                    }
                });
            } else {
                Toast.makeText((Activity) getGuiController(), "A FAIRE : OUVRIR LA FAQ.", Toast.LENGTH_SHORT).show();
            }

        } else if (ButtonIdentifier.BUTTON_ID_CONTINUE.equals(buttonIdentifier)) {
            moveToSurveyInvitationStep();

        }
    }

    @Override
    public boolean onBackPressed() {
        // Back behaves like Quit and returns true whatever the superclass returned.
        super.onBackPressed();

        getDiagnosisSequencer().stopDiagnosis();

        getGuiController().exit();

        return true;
    }

    private void moveToSurveyInvitationStep() {
        getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        return true;
    }

    @Override
    public final boolean isLocalDiagnosisStep() {
        return false;
    }
}
