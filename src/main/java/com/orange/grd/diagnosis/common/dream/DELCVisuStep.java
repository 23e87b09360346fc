/*
 * Shows the DELC visualisation screen and routes the user's answer. initialise sets the screen
 * reference, reports it through the injected DELCSequencer and displays the view. Yes leads to the
 * survey invitation step and no to the self-care contact step. The visu button opens the
 * visualisation activity while this step stays current. Back stops the diagnosis and exits.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

import javax.inject.Inject;

public final class DELCVisuStep extends AbstractDiagnosisStep {

	@Inject
	DELCSequencer mDELCSequencer;

	/// LIFECYCLE ///

	@Override
	public void initialise() {
		super.initialise();
		// Must come before pushDELCStat, which reads it back through getScreenRef.
		setScreenRef("D_73_1");
		mDELCSequencer.pushDELCStat(getScreenRef(), null);
		getGuiController().displayDELCVisuView();
	}

	@Override
	public final boolean allowBackgroundSwitch() {
		return true;
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier button, Bundle args) {
		super.onButtonClicked(button, args);
		switch (button) {
		case BUTTON_ID_YES:
			moveToSurveyInvitationStep();
			break;
		case BUTTON_ID_NO:
			moveToSelfCareContactStep();
			break;
		case BUTTON_ID_VISU: {
			// No moveToNextStep call here, so this step remains the current one.
			getGuiController().startVisuActivity();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();

		getDiagnosisSequencer().stopDiagnosis();
		getGuiController().exit();

		return true;
	}

	private void moveToSurveyInvitationStep() {
		getDiagnosisSequencer().moveToNextStep(this,
				SurveyInvitationStep.class);
	}

	private void moveToSelfCareContactStep() {
		getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
	}

	@Override
	public final boolean isLocalDiagnosisStep() {
		return false;
	}
}
