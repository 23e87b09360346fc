package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;

/**
 * 
 * 
 * Step asking the user to check the cables between the set-top-box and the satellite antenna. If the user confirm
 * that everything is ok at this level, it moves to the
 * {@link CablesToSatelliteAntennaCheckedStep} step.
 * 
 * 
 */
public final class CheckCablesToSatelliteAntennaStep extends AbstractTvDiagnosisStep {

	/**
	 * Only one screen reference exists for this step, unlike the TNT or satellite step, which
	 * picks DT_06a or DT_06b.
	 */
	@Override
	public void initialise() {
		super.initialise();
		setScreenRef("DT_06_SAT");
		// Displays check cables to satellite antenna view.
		getGuiController().displayCheckCablesToSatelliteAntennaView();
	}

	@Override
	public void start() {
		super.start();
		// Set buttons visibility.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP, true);
	}

	/**
	 * The base handler runs first for every button, and only CONTINUE, QUIT and HELP lead anywhere
	 * from this step.
	 */
	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle args) {
		super.onButtonClicked(buttonId, args);
		switch (buttonId) {
			case BUTTON_ID_CONTINUE :
				// The check is recorded before the move, so it is already set when moveToNextStep
				// runs.
				getDiagnosisSequencer().setConnectionSTBAntennaChecked(true);
				// Moves to CablesToSatelliteAntennaCheckedStep.
				moveToCablesToSatelliteAntennaCheckedStep();
				break;

			case BUTTON_ID_QUIT :
				// Stop diagnosis.
				getDiagnosisSequencer().stopDiagnosis();
				// Quit stops the sequencer before closing the GUI and leaves the antenna check
				// flag unset.
				getGuiController().exit();
				break;

			case BUTTON_ID_HELP :
				showHelpView();
				break;

			default :
				break;
		}

	}

	/**
	 * Moves to the next step {@link CablesToSatelliteAntennaCheckedStep}
	 */
	private void moveToCablesToSatelliteAntennaCheckedStep() {
		getDiagnosisSequencer().moveToNextStep(this, CablesToSatelliteAntennaCheckedStep.class);
	}

	/**
	 * displays the help view containing the satellite antenna FAQ.
	 */
	private void showHelpView() {
		getGuiController().displayHelpView(DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_06_SAT_HELP_ID), true);
	}
}
