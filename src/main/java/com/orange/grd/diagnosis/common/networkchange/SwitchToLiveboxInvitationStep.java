/*
 * Invites the user to reconnect the device to the Wi-Fi network under screen reference "D_32" and
 * hands over to the Wi-Fi network list. Continue opens that list. When the Wi-Fi connection
 * assistant returns, onWifiConnectionAssistantReturn moves on to the Livebox detection check step.
 * Quit stops the diagnosis, disconnects the current Livebox and exits, while Back stops the
 * diagnosis and exits without disconnecting.
 */
package com.orange.grd.diagnosis.common.networkchange;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;

import javax.inject.Inject;

/**
 * Étape du diagnostic invitant à reconnecter l'appareil au réseau Wi-Fi.
 */
public class SwitchToLiveboxInvitationStep extends AbstractDiagnosisStep {

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_32");
        getGuiController().displaySwitchToWiFiNoAssociatedLivebox();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();
        // The buttons are shown here, in refreshGui, rather than in start as the other steps here
        // do.
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle extras) {
        super.onButtonClicked(buttonId, extras);
        switch (buttonId) {
            case BUTTON_ID_CONTINUE:
                // Lancement de la liste des réseaux Wi-Fi
                getGuiController().startWifiNetworkListActivity();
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
    public boolean onBackPressed() {
       super.onBackPressed();
        // Unlike Quit, Back does not disconnect the current Livebox.
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
       return true;
    }

    @Override
    public void onWifiConnectionAssistantReturn() {
        // Retour de la liste des réseaux Wi-Fi : vérification de la détection de la Livebox
        getDiagnosisSequencer().moveToNextStep(this, SwitchToLiveboxCheckStep.class);
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        // The three flag overrides give true for background switch and Livebox connection loss and
        // false for isLocalDiagnosisStep. The first and last are final, so subclasses cannot
        // change them.
        return true;
    }

    @Override
    public boolean allowLiveboxConnectionLoss() {
        return true;
    }

    @Override
    public final boolean isLocalDiagnosisStep() {
        return false;
    }
}
