/*
 * First-install variant of the Plug and Play running step: it adds its screen reference after base
 * initialisation, moves on to FirstInstallPnpStatusCheckingStep, and ends by stopping the
 * diagnosis and relaunching startup.
 */
package com.orange.grd.diagnosis.firstInstall;

import com.orange.grd.diagnosis.common.AbstractPnpRunningStep;

/**
 * Step shown while the Plug'n Play configuration is running.
 */
public class FirstInstallPnpRunningStep extends AbstractPnpRunningStep {

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("FI_07");
    }

    @Override
    protected void moveToPnpStatusCheckingStep() {
        getDiagnosisSequencer().moveToNextStep(this, FirstInstallPnpStatusCheckingStep.class);
    }

    @Override
    protected void endStepAndExit() {
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().reLaunchStartup(true);
    }
}
