/*
 * TV step that asks the user either to start the STB or to reboot it, depending on whether the
 * sequencer records a reboot through hasLiveboxRebooted. initialise uses that flag to choose the
 * screen reference and view. showHelpView repeats the same test to choose the FAQ entry, so the
 * help always matches the screen. Continue records the STB reboot and moves to WaitForSTBStep, and
 * Quit stops the diagnosis and exits.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;

/**
 * Step for asking to reboot STB.
 */
public final class AskRebootSTBStep extends AbstractTvDiagnosisStep {

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier pButtonId, Bundle pExtras) {
        super.onButtonClicked(pButtonId, pExtras);
        switch (pButtonId) {
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            case BUTTON_ID_CONTINUE:
                // The reboot is recorded before the move, so the sequencer state is already
                // updated when WaitForSTBStep is reached.
                getDiagnosisSequencer().setSTBHasRebooted();
                moveToWaitForSTBStep();
                break;
            case BUTTON_ID_HELP:
                showHelpView();
                break;
            default:
                break;
        }
    }

    @Override
    public void initialise() {
        super.initialise();
        // When hasLiveboxRebooted is true, the user is asked to start the STB (DT_09). Otherwise
        // the reboot view (DT_02) is shown and the sequencer is also told the STB is powered on.
        if (getDiagnosisSequencer().hasLiveboxRebooted()) {
            setScreenRef("DT_09");
            getGuiController().displayAskStartStbView();
        } else {
            setScreenRef("DT_02");
            getGuiController().displayAskRebootSTBView();
            getDiagnosisSequencer().setSTBPowerdOn();
        }

    }

    @Override
    public void refreshGui() {
        // The buttons are set in refreshGui rather than in start, so each refresh shows all three
        // again.
        super.refreshGui();

        // Show all buttons
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP, true);
    }

    @Override
    public void start() {
        // Adds nothing to the base start.
        super.start();
    }

    /***
     * Move to {@link WaitForSTBStep}
     */
    private void moveToWaitForSTBStep() {
        getDiagnosisSequencer().moveToNextStep(this, WaitForSTBStep.class);
    }

    /**
     * Show the help view
     */
    private void showHelpView() {
        // This must test the same flag as initialise, otherwise the help would describe a
        // different screen from the one shown.
        if (getDiagnosisSequencer().hasLiveboxRebooted()) {
            getGuiController().displayHelpView(DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_09_HELP_ID), true);
        } else {
            getGuiController().displayHelpView(DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_02_HELP_ID), true);
        }
    }
}
