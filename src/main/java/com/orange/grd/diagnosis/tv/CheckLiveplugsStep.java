/*
 * Shows the liveplugs check screen and reacts to the user's choice: Continue records the check in
 * the sequencer and hands over to LiveplugsCheckedStep, Quit stops the diagnosis and closes the
 * GUI, and Help opens the liveplugs FAQ. initialise sets the screen reference and view, start
 * shows the three buttons, and onButtonClicked handles the presses.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;

/**
 * 
 * 
 * Step asking the user to check if liveplugs are connected to an electrical wiring
 * 
 */
public final class CheckLiveplugsStep extends AbstractTvDiagnosisStep {

	@Override
	public void initialise() {
		super.initialise();
		setScreenRef("DT_11");
		getGuiController().displayCheckLiveplugsView();
	}

	@Override
	public void start() {
		super.start();
		// Set buttons visibility.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP, true);
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle args) {
		super.onButtonClicked(buttonId, args);
		switch (buttonId) {
			case BUTTON_ID_CONTINUE :
				// The check is recorded in the shared sequencer before the move, so the flag is
				// set whichever step runs next.
				getDiagnosisSequencer().setLiveplugsChecked();
				moveToLiveplugsCheckedStep();
				break;

			case BUTTON_ID_QUIT :
				// Stop diagnosis.
				getDiagnosisSequencer().stopDiagnosis();
				getGuiController().exit();
				break;

			case BUTTON_ID_HELP :
				getGuiController().displayHelpView(DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_11_HELP_ID), true);
				break;

			// Yes and No are never shown by this step, so any other button is ignored.
			default :
				break;
		}
	}

	/**
	 * Moves to the next step ({@link LiveplugsCheckedStep})
	 */
	private void moveToLiveplugsCheckedStep() {
		getDiagnosisSequencer().moveToNextStep(this, LiveplugsCheckedStep.class);
	}
}
