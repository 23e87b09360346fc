/*
 * Asks a yes/no question after a DELC result that proposes no resolution. initialise pushes the
 * screen stat and shows the question view, and refreshGui enables Yes and No. The answer picks the
 * next step: Yes leads to the survey invitation, and No records a trace error type, pushes a
 * second stat and leads to self-care contact. Back stops the diagnosis and exits.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

import javax.inject.Inject;

/**
 * Step with no suggested resolution. User is prompted to reply by yes or no.
 *
 */
public final class DELCQuestionStep extends AbstractDiagnosisStep {

    /**
     * Receives the screen stats and the trace error type set on a No answer.
     */
    @Inject
    DELCSequencer mDELCSequencer;

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_76");
        mDELCSequencer.pushDELCStat(getScreenRef(), null);
        getGuiController().displayDELCQuestionView();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);

    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier identifier, Bundle bundle) {
        super.onButtonClicked(identifier, bundle);
        // Buttons other than Yes and No cause no transition.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES.equals(identifier)) {
            moveToSurveyInvitationStep();
        } else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO.equals(identifier)) {
            // The trace type must be set before this second pushDELCStat so that the stat for the
            // same screen ref carries it.
            mDELCSequencer.setTraceTypeError("PANNE_NON_RESOLUE");
            mDELCSequencer.pushDELCStat(getScreenRef(), null);
            moveToSelfCareContactStep();
        }
    }

    private void moveToSelfCareContactStep() {
        getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
    }

    @Override
    public boolean onBackPressed() {
        // Stops the sequencer's diagnosis before exiting, and returns true so the back event
        // counts as handled.
        super.onBackPressed();
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }

    private void moveToSurveyInvitationStep() {
        getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
    }

    @Override
    public final boolean isLocalDiagnosisStep() {
        return false;
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        return true;
    }
}
