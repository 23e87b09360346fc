/*
 * Checks the Plug and Play outcome during first install, starting at
 * STEP_STATUS_WAIT_BEFORE_TEST_PNP_STATUS with connection loss disallowed. runActions acts only on
 * the three Plug and Play result statuses: OK stops the diagnosis and relaunches startup, while
 * running and KO both lead to FirstInstallAskPppCredentialStep after a delay of 3000 passed to the
 * sequencer. Any other status goes to super.runActions. All six move hooks are empty, so
 * transitions come only from runActions and handleUnexpectedErrorCase.
 */
package com.orange.grd.diagnosis.firstInstall;

import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep;
import com.orange.grd.diagnosis.common.UnhandledErrorStep;
import com.orange.tools.logger.Logger;

/**
 * Check the Plug'n Play status.
 * <p>
 * <ul>
 * <li>If the Plug'n Play status is OK, the startup is relaunched.</li>
 * <li>Otherwise we ask for the PPP credentials after a short delay.</li>
 * </ul>
 */
public final class FirstInstallPnpStatusCheckingStep extends AbstractWaitForInternetStep {

    /**
     * Constructor.
     */
    public FirstInstallPnpStatusCheckingStep() {
        // The constructor sets the initial status, connection policy and screen reference before
        // injection.
        super(StepStatus.STEP_STATUS_WAIT_BEFORE_TEST_PNP_STATUS);
        setAllowConnectionLoss(false);
        setScreenRef("FI_07b");
    }

    @Override
    public void runActions() {
        Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);
        boolean result = true;

        switch (mCurrentStatus) {
            case STEP_STATUS_PNP_STATUS_OK:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().reLaunchStartup(true);
                break;
            case STEP_STATUS_PNP_STATUS_RUNNING:
            // Running falls through to KO, so a Plug and Play run still in progress is treated
            // like a failure here.
            case STEP_STATUS_PNP_STATUS_KO:
                getDiagnosisSequencer().waitAndMoveToNextStep(this, FirstInstallAskPppCredentialStep.class, 3000);
                break;
            default:
                // For example the initial wait status reaches this branch and is handled by the
                // base class.
                result = false;
                break;
        }

        if (!result) {
            super.runActions();
        }
    }

    @Override
    protected void moveToInternetEndFailureStep() {
        //empty
    }

    @Override
    protected void moveToSuccessStep() {
        //empty
    }

    @Override
    protected void moveToPnpRunningStep() {
        //empty
    }

    @Override
    protected void moveToChangeLiveboxStep() {
        //empty
    }

    @Override
    protected void moveToAskPppCredentialsStep() {
        //empty
    }

    @Override
    protected void moveToAllowRebootStep() {
        //empty
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractWaitForInternetStep#handleUnexpectedErrorCase()
     */
    @Override
    protected final void handleUnexpectedErrorCase() {
        Logger.e(getLogTag(), "An unexpected error occurred: we will remaing stuck here!");
        // Unexpected errors leave the step for UnhandledErrorStep.
        getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
    }

    /**
     * The cast throws ClassCastException when the controller is not a first-install one.
     */
    @Override
    protected void showStepView() {
        ((IFirstInstallDiagnosisGuiController) getGuiController()).displayConnectionCheckingView();
    }
}
