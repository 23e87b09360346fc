package com.orange.grd.diagnosis.common;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;

/**
 * Change Livebox Step displays message invitation to change to another Livebox.
 * User can click the continue button to launch the Wi-Fi network list screen in order to proceed to connect to
 * another Livebox.
 */
public final class ChangeLiveboxStep extends AbstractDiagnosisStep {

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_12d");

        // display change livebox view
        getGuiController().displayChangeLiveboxView();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();

        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE,
                true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier button, Bundle arguments) {
        super.onButtonClicked(button, arguments);

        switch (button) {
            case BUTTON_ID_CONTINUE:
                // Continue only opens the network list. The move to WaitForLiveboxConnectionStep
                // happens later, when onWifiConnectionAssistantReturn is called.
                getGuiController().startWifiNetworkListActivity();
                break;
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWifiConnectionAssistantReturn() {
        // move to next state
        getDiagnosisSequencer().moveToNextStep(this, WaitForLiveboxConnectionStep.class);
    }

    /**
     * This overrides the base default of false, since continuing opens a separate network list
     * activity.
     */
    @Override
    public boolean allowBackgroundSwitch() {
        return true;
    }

    /**
     * This returns true because this step sends the user to pick another Livebox network, which
     * drops the current Livebox connection.
     */
    @Override
    public boolean allowLiveboxConnectionLoss() {
        return true;
    }
}
