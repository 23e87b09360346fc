/*
 * TV step asking whether liveplugs are used. Yes records liveplug use in the sequencer and goes to
 * CheckLiveplugsStep. No goes to NoLiveplugsUsedStep without recording anything. Help opens the
 * DT_10 FAQ entry even though start shows only Yes and No, and there is no Quit handling.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;

/**
 * Asks the user whether liveplugs are used.
 */
public final class AskUseLiveplugsStep extends AbstractTvDiagnosisStep {

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier pButtonId, Bundle pExtras) {
        super.onButtonClicked(pButtonId, pExtras);

        // Any button other than Yes, No and Help falls to the default case and is ignored after
        // the base handler.
        switch (pButtonId) {
            case BUTTON_ID_YES:
                moveToCheckLiveplugsStep();
                break;
            case BUTTON_ID_NO:
                moveToNoLiveplugsUsedStep();
                break;
            case BUTTON_ID_HELP:
                getGuiController().displayHelpView(DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_10_HELP_ID), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("DT_10");
        getGuiController().displayAskUseLiveplugsView();
    }

    @Override
    public void start() {
        super.start();

        // Show all buttons
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);

    }

    /***
     * Move to {@link CheckLiveplugsStep}
     */
    private void moveToCheckLiveplugsStep() {
        // The flag is set before the move, so the sequencer holds it when CheckLiveplugsStep is
        // reached. The No path never sets it.
        getDiagnosisSequencer().setUsingLiveplug();
        getDiagnosisSequencer().moveToNextStep(this, CheckLiveplugsStep.class);

    }

    /***
     * Move to {@link NoLiveplugsUsedStep}
     */
    private void moveToNoLiveplugsUsedStep() {
        getDiagnosisSequencer().moveToNextStep(this, NoLiveplugsUsedStep.class);
    }
}
