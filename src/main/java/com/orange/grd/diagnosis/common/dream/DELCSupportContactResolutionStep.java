/*
 * Shows the support-contact screen of the DELC flow and hands the user on to the self-care contact
 * step. initialise records the screen reference, reports it through the injected DELCSequencer and
 * then asks the GUI controller for the view. refreshGui shows the continue button again on each
 * refresh. Continue moves to SelfCareContactStep, while back stops the whole diagnosis and exits.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.SelfCareContactStep;

import javax.inject.Inject;

public class DELCSupportContactResolutionStep extends AbstractDiagnosisStep {

	@Inject
	DELCSequencer mDELCSequencer;

	/// LIFECYCLE ///

	@Override
	public void initialise() {
		super.initialise();
		// Set before pushDELCStat so that the stat pushed on the next line carries this screen's
		// reference through getScreenRef.
		setScreenRef("D_74");
		mDELCSequencer.pushDELCStat(getScreenRef(), null);
		getGuiController().displayDELCSupportContactView();
	}
	
	@Override
	public void refreshGui() {
		super.refreshGui();
		getGuiController().showButton(
				IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
	}

	@Override
	public final boolean allowBackgroundSwitch() {
		return true;
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier button, Bundle args) {
		super.onButtonClicked(button, args);
		switch (button) {
		case BUTTON_ID_CONTINUE:
			moveToSelfCareContactStep();
			break;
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

	private void moveToSelfCareContactStep() {
		getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
	}

	@Override
	public final boolean isLocalDiagnosisStep() {
		return false;
	}
}
