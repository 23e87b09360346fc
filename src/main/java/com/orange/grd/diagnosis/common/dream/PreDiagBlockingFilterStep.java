/*
 * Shows the blocking pre-diagnosis filter result, where the only ways out are more information or
 * home. The more-info button first shows a leaving-application popup, and the popup's callback
 * opens the more-info view. Home stops the diagnosis and exits. This class itself never calls
 * moveToNextStep.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.tools.logger.Logger;

public class PreDiagBlockingFilterStep extends AbstractDiagnosisStep {
	@Override
	public final void initialise() {
		super.initialise();
		setScreenRef("D_02b/D_60b");
		getGuiController().displayPreDiagFilterResultBlockingView();
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME, true);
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
					// Guards the case where the controller is gone by the time the popup runs the
					// callback.
					if (getGuiController() != null)
					{
						getGuiController().displayPreDiagMoreInfoView();
					}
				}});
		} else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME.equals(button))
		{
			getDiagnosisSequencer().stopDiagnosis();
			getGuiController().exit();
		}
	}

	@Override
	public final boolean isLocalDiagnosisStep() {
		return false;
	}
}
