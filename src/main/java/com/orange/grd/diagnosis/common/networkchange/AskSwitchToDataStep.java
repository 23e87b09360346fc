package com.orange.grd.diagnosis.common.networkchange;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.impl.DiagnosisSequencer;
import com.orange.grd.diagnosis.internet.InternetEndFailureStep;

/**
 * Step where we ask the user to switch to datas.
 */
public class AskSwitchToDataStep extends AbstractDiagnosisStep {

	/**
	 * The user changes network from this screen, so the step shows the data-switch view and no
	 * network check runs here.
	 */
	@Override
	public final void initialise() {
		super.initialise();
		setScreenRef("D_52");
		getGuiController().displaySwitchToDataView();
	}
	
	@Override
	public final void start() {
		super.start();

		// Show the 'Continue' and 'Quit' buttons.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
	}
	
	@Override
	public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle eventData) {
		super.onButtonClicked(buttonIdentifier, eventData);

		switch(buttonIdentifier) {
			case BUTTON_ID_CONTINUE:
				// Move to next step.
				getDiagnosisSequencer().moveToNextStep(this, SwitchToDataCheckStep.class);
				break;
				
			case BUTTON_ID_QUIT:
				// Before the local diagnosis has started, Quit starts it instead of leaving. Only
				// after it has started does Quit end with a user-quit result.
				if (getDiagnosisSequencer().hasLocalDiagnosisBeenStarted()) {

					// Mark the diagnosis as "stopped by the user".
					getDiagnosisSequencer().setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus.RESULT_USER_QUIT);
					
					// Move to failure step.
					getDiagnosisSequencer().moveToNextStep(this, InternetEndFailureStep.class);

				} else {
					
					// Start local diagnosis sequence.
					getDiagnosisSequencer().startLocalDiagnosis();
				}
				break;
			
			default:
				break;
		}
		
	}

	/**
	 * True because the user is asked to change network while this step is shown.
	 */
	@Override
	public final boolean allowBackgroundSwitch() {
		return true;
	}

	@Override
	public final boolean allowLiveboxConnectionLoss() {
		return true;
	}

}
