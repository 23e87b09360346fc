package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

/**
 * 
 * 
 * Step asking the user if the tv works again
 */
public final class STBIsBackStep extends AbstractTvDiagnosisStep {

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle args) {
		// The NO branch goes back into the checks through CheckSTBTimeStep, which may skip
		// straight to the cable checks for a connected SETTOPBOXSTELLAR.
		super.onButtonClicked(buttonId, args);
		// if user says that he has solved the issue, then we can send him a surveyInvitationStep.
		if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES.equals(buttonId)) {
			// notify that the problem is solved
			getGuiController().notifyUserSetsProblemSolved();
			moveToSurveyInvitationStep();
		} else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO.equals(buttonId)) {
			// notify that the problem is not solved
			getGuiController().notifyUserSetsProblemNotSolved();
			// else we have to analyze a little bit more the STB, by looking at its state
			moveToCheckSTBTimeStep();
		}

	}

	@Override
	public void initialise() {
		super.initialise();
		setScreenRef("DT_03b");
		// Displays DT_03b view
		getGuiController().displaySTBIsBackView();
		// Force checked flag
		getDiagnosisSequencer().setConnectionLiveboxSTBChecked(true);
		// Success is reported on display, before the YES or NO answer, with screen id DT_03b
		// matching the screen reference set above.
		getGuiController().notifyDiagSuccess("DT_03b",
		                                     "PANNE_RESOLUTION_INCERTAINE");
	}

	@Override
	public void start() {
		// Only YES and NO are shown, matching the two branches handled in onButtonClicked.
		super.start();
		// Set buttons visibility.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
	}

	/**
	 * Move to SurveyInvitationStep
	 */
	private void moveToSurveyInvitationStep() {
		getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
	}

	/**
	 * Move to CheckSTBTimeStep
	 */
	private void moveToCheckSTBTimeStep() {
		getDiagnosisSequencer().moveToNextStep(this, CheckSTBTimeStep.class);
	}
}
