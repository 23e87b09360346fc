package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

/**
 * 
 * Step asking the user if the problem is solved after having checked the liveplugs between the livebox and the STB.
 * If the user confirms that the problem is solved, it moves to the survey invitation.
 * If the user says that the problem is not fixed, it moves to the self care contact.
 * 
 * 
 */
public final class LiveplugsCheckedStep extends AbstractTvDiagnosisStep {

	@Override
	public void initialise() {
		super.initialise();
		// DT_07b is used both as the screen reference and as the screen id passed to
		// notifyDiagSuccess, so the two must stay in step.
		setScreenRef("DT_07b");
		// Displays DT_07b view
		getGuiController().displayLiveplugsCheckedView();
		// Success is reported with "PANNE_RESOLUTION_INCERTAINE" as soon as the screen is shown,
		// before the user answers; the YES or NO answer is reported separately.
		getGuiController().notifyDiagSuccess("DT_07b",
		                                     "PANNE_RESOLUTION_INCERTAINE");

	}

	@Override
	public void start() {
		super.start();
		// Set buttons visibility.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);

	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle args) {
		super.onButtonClicked(buttonId, args);
		// Each answer is notified to the GUI before the move, and any other button is ignored.
		if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES.equals(buttonId)) {
			// notify that the problem is solved
			getGuiController().notifyUserSetsProblemSolved();
			moveToSurveyInvitationStep();
		} else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO.equals(buttonId)) {
			// notify that the problem is not solved
			getGuiController().notifyUserSetsProblemNotSolved();
			moveToSelfCareContactStep();
		}
	}

	/**
	 * Move to SurveyInvitationStep
	 */
	private void moveToSurveyInvitationStep() {
		getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
	}

	/**
	 * Move to SelfCareContactStep
	 */
	private void moveToSelfCareContactStep() {
		getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
	}

}
