/*
 * Shows the D_04 screen asking the user to remove a device access schedule, then reacts to its
 * buttons. Initialise sets the screen reference and view, and start shows Quit and Continue. A
 * click either hands control to RemoveDeviceAccessScheduleStep through the sequencer, stops the
 * diagnosis and exits, or opens the D_04 help topic.
 */
package com.orange.grd.diagnosis.common;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;

/**
 * Step asking the user to remove the device access schedule.
 *
 */
public final class AskRemoveDeviceAccessScheduleStep extends AbstractDiagnosisStep {

    /**
     * Resolved once when the class loads, so a DiagFaqIds must already have been constructed by
     * then; otherwise getFaqId returns its empty default and this topic keeps it.
     */
    private static final String HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId
            .D_04_HELP_ID);

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_04");

        // display "remove your device access schedule"
        getGuiController().displayAskRemoveDeviceAccessScheduleView();
    }

    @Override
    public void start() {
        super.start();
        // display quit and continue buttons
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE,
                true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier button, Bundle arguments) {
        super.onButtonClicked(button, arguments);

        switch (button) {
            case BUTTON_ID_CONTINUE:
                moveToRemoveDeviceAccessScheduleStep();
                break;
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            case BUTTON_ID_HELP:
                showHelp();
                break;
            default:
                break;
        }
    }

    /**
     * Move to the next step of the diagnosis.
     */
    private void moveToRemoveDeviceAccessScheduleStep() {
        // Passes this step as the one being left, together with the class of the step to run next.
        getDiagnosisSequencer().moveToNextStep(this, RemoveDeviceAccessScheduleStep.class);
    }

    /**
     * Show help.
     */
    private void showHelp() {
        getGuiController().displayHelpView(HELP_TOPIC_ID, true);
    }
}
