/*
 * Asks the user to allow a reboot of the box during the internet diagnosis. initialise shows the
 * view, start shows Continue and Quit, and clicks are dispatched after the parent's handling.
 * Continue hands over to RebootLiveboxStep through the sequencer, Quit stops the diagnosis and
 * exits, Help opens this screen's FAQ topic, and other buttons are ignored.
 */
package com.orange.grd.diagnosis.internet;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.grd.diagnosis.common.RebootLiveboxStep;

public final class AllowRebootStep extends AbstractInternetDiagnosisStep {

    /**
     * Looked up once, when the class is initialised, from the FAQ id table.
     */
    private static final String HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.D_11_HELP_ID);

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_11b");
        // getGuiController is typed as the internet access controller by
        // AbstractInternetDiagnosisStep, so no cast is needed. It stays unset if only a controller
        // of another type was given.
        getGuiController().displayAllowRebootLiveboxView();
    }

    @Override
    public void start() {
        super.start();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle extras) {
        super.onButtonClicked(buttonId, extras);
        switch (buttonId) {
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            case BUTTON_ID_CONTINUE:
                moveToRebootLiveboxStep();
                break;
            case BUTTON_ID_HELP:
                showHelp();
                break;
            default:
                break;
        }
    }

    private void moveToRebootLiveboxStep() {
        getDiagnosisSequencer().moveToNextStep(this, RebootLiveboxStep.class);
    }

    private void showHelp() {
        getGuiController().displayHelpView(HELP_TOPIC_ID, true);
    }
}
