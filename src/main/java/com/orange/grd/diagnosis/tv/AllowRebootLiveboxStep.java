/*
 * TV step that shows the allow-reboot view and waits for the user. Continue hands control to the
 * common RebootLiveboxStep. Quit first shows a confirm-stop popup that carries the stop-and-exit
 * action. Help opens the D_11 FAQ entry. The screen is set up in initialise, and the Continue and
 * Quit buttons are made visible in start.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.grd.diagnosis.common.RebootLiveboxStep;

/**
 * Step for asking to reboot livebox.
 */
public final class AllowRebootLiveboxStep extends AbstractTvDiagnosisStep {

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier pButtonId, Bundle pExtras) {
        // The base handler runs first for every button. Buttons other than the three cases below
        // do nothing more here.
        super.onButtonClicked(pButtonId, pExtras);
        switch (pButtonId) {
            case BUTTON_ID_CONTINUE:
                moveToRebootLiveboxStep();
                break;
            case BUTTON_ID_QUIT:
                // Quit does not stop anything directly. Stopping the sequencer and closing the GUI
                // are both deferred to the Runnable handed to the popup.
                getGuiController().displayDiagnosisConfirmStopWithDecoderOffPopup(new Runnable() {

                    @Override
                    public void run() {
                        getDiagnosisSequencer().stopDiagnosis();
                        getGuiController().exit();
                    }
                });
                break;
            case BUTTON_ID_HELP:
                getGuiController().displayHelpView(DiagFaqIds.getFaqId(DiagFaqIds.FaqId.D_11_HELP_ID), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_11c");
        getGuiController().displayAllowRebootLiveboxView();
    }

    @Override
    public void start() {
        super.start();

        // Show buttons
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        // Help is not shown here, yet a Help click is still handled in onButtonClicked.
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    /***
     * Move to {@link RebootLiveboxStep}
     */
    private void moveToRebootLiveboxStep() {
        getDiagnosisSequencer().moveToNextStep(this, RebootLiveboxStep.class);
    }
}
