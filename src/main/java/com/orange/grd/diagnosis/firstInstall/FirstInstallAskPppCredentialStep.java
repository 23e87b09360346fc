/*
 * Asks the user for PPP credentials during first install. initialise sets the screen reference and
 * shows the credentials view through the first-install controller, which this class keeps in its
 * own field. Continue passes the parameters bundle to the inherited setPppCredentials, Quit stops
 * the diagnosis and relaunches startup, and Help shows the credentials help.
 * moveToWaitForPppStatusConnectedStep moves to FirstInstallWaitForPppStatusConnectedStep and
 * disables Continue.
 */
package com.orange.grd.diagnosis.firstInstall;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractAskPppCredentialsStep;
import com.orange.tools.logger.Logger;

public final class FirstInstallAskPppCredentialStep extends AbstractAskPppCredentialsStep {
    /**
     * Associated ui controller
     */
    private IFirstInstallDiagnosisGuiController mGuiController;

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("FI_05");
        // mGuiController must already be set through setDiagnosisGuiController, or this call
        // throws NullPointerException.
        getGuiController().displayAskPppCredentialsView(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDiagnosisGuiController(IDiagnosisGuiController guiController) {
        // Only a first-install controller is stored; any other type leaves mGuiController
        // unchanged and is only logged.
        if (guiController instanceof IFirstInstallDiagnosisGuiController) {
            mGuiController = (IFirstInstallDiagnosisGuiController) guiController;
        } else {
            Logger.w(getLogTag(), "The provided diagnosis controller doesn't have the expected 'IFirstInstallDiagnosisGuiController' class but " + guiController.getClass().getSimpleName());
        }
    }

    /**
     * Return the UI controller if set.
     *
     * @return the UI controller
     */
    @Override
    public IFirstInstallDiagnosisGuiController getGuiController() {
        return mGuiController;
    }

    @Override
    public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, final Bundle parameters) {
        super.onButtonClicked(buttonIdentifier, parameters);
        switch (buttonIdentifier) {
            case BUTTON_ID_CONTINUE:
                // The bundle is handed over unread here.
                setPppCredentials(parameters);
                break;
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                // Quit does not go through a step change; it ends the diagnosis and relaunches
                // startup with true.
                getGuiController().reLaunchStartup(true);
                break;
            case BUTTON_ID_HELP:
                showSetPPPCredentialsHelp();
                break;
            default:
                break;
        }
    }


    @Override
    public void moveToWaitForPppStatusConnectedStep(){
        getDiagnosisSequencer().moveToNextStep(this, FirstInstallWaitForPppStatusConnectedStep.class);
        // Nothing in this class re-enables Continue after this call.
        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, false);
    }
}
