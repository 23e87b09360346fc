/*
 * Shows the non-blocking pre-diagnosis filter result and lets the user continue into the
 * diagnosis. initialise picks the screen reference from the sequencer's end pre-diagnosis status,
 * then shows the continue button. The more-info button shows the leaving-application popup, whose
 * callback opens the more-info view. On continue, the next step depends on the current service. A
 * switched internet diagnosis marks local diagnosis as started and goes to InternetEndFailureStep,
 * and every other case goes to DELCStep.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.internet.InternetEndFailureStep;
import com.orange.tools.logger.Logger;

public class PreDiagNotBlockingFilterStep extends AbstractDiagnosisStep {

	@Override
	public final void initialise() {
		super.initialise();

		getGuiController().displayPreDiagFilterResultNotBlockingView();

		//DEFAULT SCREEN
		switch (getDiagnosisSequencer().getEndPrediagStatus()) {

			// PREDIAG_SUCCESS gets its own reference, and every other status shares the default
			// one.
			case PREDIAG_SUCCESS:
				setScreenRef("D_60a");
				break;
			default:
				setScreenRef("D_02a");
				break;
		}
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
	}

	@Override
	public final boolean allowBackgroundSwitch() {
		return true;
	}

	@Override
	public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier button, Bundle args)
	{
		super.onButtonClicked(button, args);
		if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_SELF_CARE.equals(button))
		{
			Logger.i(getLogTag(), "User clicked on more info button.");
			getGuiController().displayLeavingApplicationPopup(new Runnable() {

				@Override
				public void run() {
					if (getGuiController() != null)
					{
						getGuiController().displayPreDiagMoreInfoView();
					}
				}});
		} else {

			if(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE.equals(button))
			{
				moveToLocalDiagnosisStartStep();
			}
		}
	}

	private void moveToLocalDiagnosisStartStep() {

		switch (getDiagnosisSequencer().getCurrentServiceDiagnosis()) {

		case INTERNET_SERVICE_ID:
			if (getDiagnosisSequencer().isInternetDiagnosisSwitched()) {

				// Marked before moving on, so the sequencer already records local diagnosis as
				// started when InternetEndFailureStep runs.
				getDiagnosisSequencer().setLocalDiagnosisStarted();

				getDiagnosisSequencer().moveToNextStep(this,
						InternetEndFailureStep.class);
			} else {
				 getDiagnosisSequencer().moveToNextStep(this, DELCStep.class);
			}
			break;

		default:
			 // Any service other than internet, and internet when not switched, continues to
			 // DELCStep.
			 getDiagnosisSequencer().moveToNextStep(this, DELCStep.class);			
			break;
		}
	}

	@Override
	public final boolean isLocalDiagnosisStep() {
		return false;
	}
}
