/*
 * Shows the screen for a failed switch to the Livebox Wi-Fi network and offers Continue and Quit.
 * Continue goes back to the step that asks the user to switch to the Livebox. Quit stops the
 * diagnosis, disconnects the current Livebox through the injected connectivity manager, then exits
 * the GUI, in that order.
 */
package com.orange.grd.diagnosis.common.networkchange;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;

import javax.inject.Inject;

/**
 * Étape du diagnostic constatant l'échec de la bascule vers le réseau Wi-Fi de la Livebox.
 */
public class SwitchToLiveboxFailStep extends AbstractDiagnosisStep {

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Override
    public final void initialise() {
        super.initialise();
        // Same reference that SwitchToDataFailStep falls back to when its pre-diagnosis status
        // matches none of its cases.
        setScreenRef("D_54");
        getGuiController().displaySwitchToWiFiFailView();
    }

    @Override
    public final void start() {
        super.start();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle extras) {
        super.onButtonClicked(buttonId, extras);
        // After the parent handler has run, any button other than Continue or Quit is ignored.
        switch (buttonId) {
            case BUTTON_ID_CONTINUE:
                // retourne à l'invitation à basculer vers la Livebox
                getDiagnosisSequencer().moveToNextStep(this, AskSwitchToLiveboxStep.class);
                break;

            case BUTTON_ID_QUIT:
                // Quit diagnosis, then disconnect Livebox
                getDiagnosisSequencer().stopDiagnosis();
                mConnectivity.disconnectCurrentLivebox();
                getGuiController().exit();
                break;
        }
    }

    @Override
    public final boolean allowLiveboxConnectionLoss() {
        return true;
    }
}
