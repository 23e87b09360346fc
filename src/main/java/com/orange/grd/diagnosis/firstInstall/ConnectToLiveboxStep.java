package com.orange.grd.diagnosis.firstInstall;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;

/**
 * First step to ask the user to connect to a wifi network.
 * <p>
 * <ul>
 * <li>If the user continues, the wifi network list is displayed.</li>
 * <li>When the wifi connection assistant returns, the livebox is checked.</li>
 * </ul>
 */
public class ConnectToLiveboxStep extends AbstractFirstInstallDiagnosisStep {

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("FI_01");
        getGuiController().displayConnectToLiveboxView();
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractDiagnosisStep#refreshGui()
     */
    @Override
    public void refreshGui() {
        // The buttons are applied again on every GUI refresh, not once at start.
        super.refreshGui();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractDiagnosisStep#onButtonClicked()
     */
    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle parameters) {
        super.onButtonClicked(buttonIdentifier, parameters);
        switch (buttonIdentifier) {
            case BUTTON_ID_CONTINUE:
                // The step does not advance here; it waits for onWifiConnectionAssistantReturn().
                getGuiController().startWifiNetworkListActivity();
                break;
            case BUTTON_ID_QUIT:
                // Quit stops the diagnosis and exits without disconnecting any Livebox.
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractDiagnosisStep#onWifiConnectionAssistantReturn()
     */
    @Override
    public void onWifiConnectionAssistantReturn() {
        // Any return from the assistant leads to the Livebox check; this step tests no connection
        // state itself.
        getDiagnosisSequencer().moveToNextStep(this, CheckLiveboxStep.class);
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractDiagnosisStep#allowBackgroundSwitch()
     */
    @Override
    public boolean allowBackgroundSwitch() {
        // Background switching and Livebox connection loss are both allowed while the user is away
        // choosing a Wi-Fi network.
        return true;
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractDiagnosisStep#allowLiveboxConnectionLoss()
     */
    @Override
    public boolean allowLiveboxConnectionLoss() {
        return true;
    }
}
