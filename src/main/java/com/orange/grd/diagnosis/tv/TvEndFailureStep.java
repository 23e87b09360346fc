/*
 * Shows the end-of-diagnosis failure screen for the TV flow. initialise sets up the view and
 * reports screen D_12f with an outcome code to the GUI controller, and start fills in the title
 * and message and offers YES and NO buttons. Pressing YES hands control to the self-care contact
 * step, while NO or back stops the diagnosis and closes the screen.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.tools.logger.Logger;

public final class TvEndFailureStep extends AbstractTvDiagnosisStep {

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_12f");

        getGuiController().displayEndFailureView();
        // The same screen reference given to setScreenRef is passed here together with the outcome
        // code.
        getGuiController().notifyDiagSuccess("D_12f", "PANNE_NON_RESOLUE");
    }

    @Override
    public void start() {
        super.start();
        getGuiController().setTitle(DiagnosisMessage.DIAG_TV_END_FAILURE_REBOOT_TITLE);
        getGuiController().showMessage(DiagnosisMessage.DIAG_TV_END_FAILURE_REBOOT_KO);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle params) {
        super.onButtonClicked(buttonIdentifier, params);

        // Only YES and NO are shown by start, so any other button is logged as an error and has no
        // effect.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES.equals(buttonIdentifier)) {
            // contact the care
            moveToSelfCareContactStep();
        } else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO.equals(buttonIdentifier)) {
            // The sequencer is stopped before the GUI exits.
            getDiagnosisSequencer().stopDiagnosis();
            getGuiController().exit();
        } else {
            Logger.e(getLogTag(), "Unexpected button pressed... doing nothing");
        }
    }

    @Override
    public boolean onBackPressed() {

        super.onBackPressed();

        // Back follows the NO path: stop the diagnosis, then exit.
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();

        // true is returned in every case.
        return true;
    }

    /**
     * Move to SelfCareContactStep
     */
    private void moveToSelfCareContactStep() {
        getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
    }

}
