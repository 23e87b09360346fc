package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.tools.logger.Logger;

/**
 * A step corresponding to the failure of the VoIP test.
 */
public final class VoipEndFailureStep extends AbstractVoIpDiagnosisStep {

	@Override
	public void initialise() {
		// The three cases below are tested in the same order as in start(); keep both methods in
		// sync so the screen and the messages match. A failed reboot takes precedence over the
		// configuration flag.
		super.initialise();

        // Set the adequate screen reference for the different failure cases
        if (getDiagnosisSequencer().hasLiveboxRebootFailed()) {
            // Reboot has failed
            setScreenRef("D_12f");
            getGuiController().displayEndLiveboxRebootFailureView();
            getGuiController().notifyDiagSuccess("D_12f", "PANNE_NON_RESOLUE");
        } else if (getDiagnosisSequencer().isVoIpLiveboxConfigurationOk()) {
            // Livebox configuration is OK but no phone has rang
            setScreenRef("DV_09");
            getGuiController().displayEndPhoneTestFailureView();
            getGuiController().notifyDiagSuccess("DV_09", "PANNE_NON_RESOLUE");
        } else {
            // The VoIP configuration of the Livebox has not been validated
            setScreenRef("DV_03");
            getGuiController().displayEndLiveboxConfigurationFailureView();
            getGuiController().notifyDiagSuccess("DV_03", "PANNE_NON_RESOLUE");
        }
	}

	@Override
	public void start() {
		super.start();

		// Adapt the messages displayed to the user depending on the error case
        DiagnosisMessage title;
        DiagnosisMessage message;
        // Selects the YES/NO pair or the CONTINUE/QUIT pair. onButtonClicked maps both pairs to
        // the same two actions.
        boolean areButtonsYesNo;

        if (getDiagnosisSequencer().hasLiveboxRebootFailed()) {
			// In that case, we cannot do much more
			Logger.d(getLogTag(), "Livebox reboot failed");
			title = DiagnosisMessage.DIAG_VOIP_END_FAILURE_REBOOT_TITLE;
			message = DiagnosisMessage.DIAG_VOIP_END_FAILURE_REBOOT_KO;
            areButtonsYesNo = true;
		} else if (!getDiagnosisSequencer().isVoIpLiveboxConfigurationOk()) {
			// The VoIP configuration of the Livebox is wrong
			Logger.d(getLogTag(), "Livebox VoIP configuration is KO");
			// The configuration-KO case reuses the reboot title, paired with its own message.
			title = DiagnosisMessage.DIAG_VOIP_END_FAILURE_REBOOT_TITLE;
			message = DiagnosisMessage.DIAG_VOIP_END_FAILURE_LIVEBOX_CONFIGURATION_KO;
            areButtonsYesNo = false;
		} else {
			// The phone had not rang even
			Logger.d(getLogTag(), "Phone is not ringing");
			title = DiagnosisMessage.DIAG_VOIP_END_FAILURE_PHONE_RINGING_TITLE;
			message = DiagnosisMessage.DIAG_VOIP_END_FAILURE_PHONE_RINGING_KO;
            areButtonsYesNo = true;
		}

		getGuiController().setTitle(title);
		getGuiController().showMessage(message);

		// Show buttons depending on the error case
		if (areButtonsYesNo) {
			getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
			getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
		} else {
			getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
			getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
		}
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle arguments) {
		super.onButtonClicked(buttonIdentifier, arguments);
		switch (buttonIdentifier) {
			// CONTINUE and YES both lead to self-care contact, while NO and QUIT both stop and
			// exit, so one handler serves both button layouts.
			case BUTTON_ID_CONTINUE:
			case BUTTON_ID_YES:
                moveToSelfCareContactStep();
				break;
            case BUTTON_ID_NO:
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
			default:
				Logger.e(getLogTag(), "Unexpected button pressed... doing nothing");
				break;
		}
	}

    @Override
    public boolean onBackPressed() {
        // Back always stops the diagnosis and exits, whichever button layout is shown.
        super.onBackPressed();
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }

    /**
     * Go to the self care contact diagnosis step to redirect the user to manual self care resources.
     */
    private void moveToSelfCareContactStep() {
        getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
    }

}
