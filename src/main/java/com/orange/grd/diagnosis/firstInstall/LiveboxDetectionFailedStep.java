/*
 * Shows the Wi-Fi switch failure screen and lets the user retry or quit. Continue moves the
 * sequencer to ConnectToLiveboxStep, and Quit stops the diagnosis and exits the app. The view is
 * shown once in initialise, while the two buttons are shown in start.
 */
package com.orange.grd.diagnosis.firstInstall;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;

public class LiveboxDetectionFailedStep extends AbstractDiagnosisStep {

    @Override
    public final void initialise() {
        super.initialise();
        setScreenRef("FI_03");
        getGuiController().displaySwitchToWiFiFailView();

    }

    @Override
    public final void start() {
        super.start();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }


    /**
     * Returns true, so this step tolerates losing the box connection, unlike the first-install PPP
     * wait step, which turns that off.
     */
    @Override
    public final boolean allowLiveboxConnectionLoss() {
        return true;
    }

    @Override
    public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier identifier, Bundle extras) {
        // The parent handles the click first; buttons other than Continue and Quit are ignored
        // here.
        super.onButtonClicked(identifier, extras);
        switch (identifier) {
            case BUTTON_ID_CONTINUE:
                getDiagnosisSequencer().moveToNextStep(this, ConnectToLiveboxStep.class);
                break;
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            default:
                break;
        }
    }

}
