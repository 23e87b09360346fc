package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;

/**
 * This diagnosis step is used when it has been checked that the tested user is not subscribed to the VoIP service:
 * the diagnosis exits at the end of this step.
 */
public final class VoIpServiceNotSubscribedStep extends AbstractVoIpDiagnosisStep {

	@Override
	public void initialise() {
		super.initialise();

		setScreenRef("DV_01");
		getGuiController().displayVoIpServiceNotSubscribedView();
        // This outcome is reported through notifyDiagSuccess, using the same screen reference that
        // was passed to setScreenRef.
        getGuiController().notifyDiagSuccess("DV_01", "SERVICE_NON_SOUSCRIT");
	}

	@Override
	public void start() {
		super.start();
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME, true);
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle arguments) {
		super.onButtonClicked(buttonIdentifier, arguments);
		if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME.equals(buttonIdentifier)) {
            getDiagnosisSequencer().stopDiagnosis();
			getGuiController().exit();
		}
	}

    @Override
    public boolean onBackPressed() {
        // Back behaves like HOME: the sequencer is stopped first, then the GUI exits. The same
        // order is used in onButtonClicked.
        super.onBackPressed();
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }
}
