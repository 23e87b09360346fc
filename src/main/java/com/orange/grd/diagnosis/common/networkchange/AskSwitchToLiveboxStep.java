package com.orange.grd.diagnosis.common.networkchange;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;

/**
 * Step where we ask the user to switch to his Livebox Wi-Fi connection.
 */
public class AskSwitchToLiveboxStep extends AbstractDiagnosisStep {
	
	@Override
	public final void initialise() {
		super.initialise();
		setScreenRef("D_52b");
		getGuiController().displaySwitchToWiFiView();
	}

	/**
	 * Buttons are set here rather than in start(), so every GUI refresh shows them again.
	 */
	@Override
	public void refreshGui() {
		super.refreshGui();
		
		// Show the 'Continue' and 'Quit' buttons.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
	}

	
	@Override
	public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle eventData) {
		super.onButtonClicked(buttonIdentifier, eventData);

		switch(buttonIdentifier) {
		
			case BUTTON_ID_CONTINUE:
				// Start activity to connect to a Wi-Fi network.
				getGuiController().startWifiNetworkListActivity();
				break;
				
			// Unlike AskSwitchToDataStep, Quit here always stops the diagnosis and exits, whatever
			// the local diagnosis state is.
			case BUTTON_ID_QUIT:
				// Stop the diagnosis.
				getDiagnosisSequencer().stopDiagnosis();
				
				// Exit the application.
				getGuiController().exit();
				break;
			
			default:
				break;
		}
		
	}

	/**
	 * The check step is reached only when the Wi-Fi assistant returns. Continue alone does not
	 * move on.
	 */
	@Override
	public void onWifiConnectionAssistantReturn() {
		getDiagnosisSequencer().moveToNextStep(this, SwitchToLiveboxCheckStep.class);
	}
	
	@Override
	public final boolean allowBackgroundSwitch() {
		return true;
	}

	@Override
	public final boolean allowLiveboxConnectionLoss() {
		return true;
	}
	
}
