package com.orange.grd.diagnosis.common.networkchange;

import android.os.Bundle;

import com.orange.grd.connectivity.ConnectivityType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Étape du diagnostic :
 * - invite à basculer vers l'internet mobile
 * - ou bien lance le diagnostic local (si l'utilisateur refuse)
 */
public class SwitchToDataInvitationStep extends AbstractDiagnosisStep {

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_50");
        getGuiController().displayNetworkTestsInvitationView();
    }

    @Override
    public void start() {
        super.start();

        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle extras) {
        super.onButtonClicked(buttonId, extras);
        switch (buttonId) {
            // YES tries to switch to mobile data automatically. The user is sent to
            // AskSwitchToDataStep to switch by hand if the device cannot switch, or if
            // switchMobileData(true) returns false.
            case BUTTON_ID_YES:
                // Check if mobile data can be used
                if (mConnectivity.canMobileSwitchToData()) {
                    // Prepare diagnosis to switch to data
                    mConnectivity.switchConnectivityType(ConnectivityType.DATA);
                    // Switch to mobile data
                    if (mConnectivity.switchMobileData(true)) {
                        // Display activity indicator for mobile connectivity detection
                        getGuiController().showActivityIndicator(true);
                        // Disable YES/NO buttons
                        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, false);
                        // Both buttons stay disabled during the wait, so a second click cannot
                        // start another switch or the local diagnosis while the check is pending.
                        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, false);
                        // Wait for 5 seconds and then call switch to data check step
                        waitAndMoveToChangeConnectivityCheckStep();
                    } else {
                        // Switching mobile data failed, ask the user to switch
                        moveToAskChangeConnectivityStep();
                    }
                } else {
                    // Mobile data cannot be switched automatically, ask the user to switch
                    moveToAskChangeConnectivityStep();
                }
                break;

            // NO skips the network change and goes straight to the local diagnosis.
            case BUTTON_ID_NO:
                // Start local diagnosis step
                getDiagnosisSequencer().startLocalDiagnosis();
                break;

            default:
                // do nothing
                Logger.e(getLogTag(), "Unexpected button pressed... doing nothing");
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back stops the whole diagnosis and exits the screen. Returning true reports the back
        // press as handled.
        super.onBackPressed();
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }

    /**
     * The 5000 ms delay gives the mobile connection time to come up before SwitchToDataCheckStep
     * looks at it.
     */
    private void waitAndMoveToChangeConnectivityCheckStep() {
        // Move to check step after 5 seconds
        getDiagnosisSequencer().waitAndMoveToNextStep(this, SwitchToDataCheckStep.class, 5000);
    }

    private void moveToAskChangeConnectivityStep() {
        getDiagnosisSequencer().moveToNextStep(this, AskSwitchToDataStep.class);
    }

    @Override
    public boolean allowLiveboxConnectionLoss() {
        // Losing the Livebox connection is allowed, because turning on mobile data may take the
        // device off the Livebox network.
        return true;
    }
}
