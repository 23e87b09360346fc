/*
 * Diagnosis step shown while the Livebox Plug'n'play runs. It tags the screen as D_07 and gives
 * the base class its two exits: moving on to InternetPnpStatusCheckingStep, or stopping the
 * diagnosis and closing the GUI.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.diagnosis.common.AbstractPnpRunningStep;

/**
 * Class representing step where user have accepted LiveBox Plug'n'Play.
 */
public class InternetPnpRunningStep extends AbstractPnpRunningStep {

    @Override
    public void initialise() {
        super.initialise();

        setScreenRef("D_07");
    }

    @Override
    protected void moveToPnpStatusCheckingStep() {
        getDiagnosisSequencer().moveToNextStep(this, InternetPnpStatusCheckingStep.class);
    }

    @Override
    protected void endStepAndExit() {
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
    }
}
