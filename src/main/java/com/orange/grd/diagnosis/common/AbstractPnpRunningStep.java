package com.orange.grd.diagnosis.common;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;

/**
 * Abstract diagnosis step which displays PNP Running step view.
 *
 * Create your own PNP step by extending this class and override any methods you want (like @see
 * {@link com.orange.grd.diagnosis.IDiagnosisStep#onButtonClicked}).
 *
 *
 */
public abstract class AbstractPnpRunningStep extends AbstractDiagnosisStep {
    /**
     * This is resolved once, at class load. If no DiagFaqIds has been constructed by then,
     * getFaqId returns an empty string and the value stays empty.
     */
    private static final String HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId
            .D_12B_HELP_ID);

    @Override
    public void initialise() {
        super.initialise();

        // display PNP running
        getGuiController().displayPnpRunningView();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();

        // Continue and quit are shown again on every GUI refresh, not only once at start.
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE,
                true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier button, Bundle arguments) {
        super.onButtonClicked(button, arguments);

        switch (button) {
            case BUTTON_ID_CONTINUE:
                // waiting for box
                moveToPnpStatusCheckingStep();
                break;
            case BUTTON_ID_QUIT:
                // exit
                endStepAndExit();
                break;
            // Help is handled here even though refreshGui only shows continue and quit.
            case BUTTON_ID_HELP:
                // help
                getGuiController().displayHelpView(HELP_TOPIC_ID, true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean allowBackgroundSwitch() {
        // This overrides the base default of false, so this step permits a background switch.
        return true;
    }

    /**
     * The method that is called when moving to PnpStatusCheckingStep.
     */
    protected abstract void moveToPnpStatusCheckingStep();

    /**
     * The method that is called when ending your PNP step.
     */
    protected abstract void endStepAndExit();
}
