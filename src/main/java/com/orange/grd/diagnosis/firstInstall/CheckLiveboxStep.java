package com.orange.grd.diagnosis.firstInstall;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDetectLiveboxCheckStep;
import com.orange.tools.logger.Logger;

/**
 * Check the existence of a Livebox in your neighborhood.
 * <p>
 * <ul>
 * <li>If no livebox is found, we move to the detection failed step.</li>
 * <li>If a livebox is found, we move to the next step</li>
 * <li>If a livebox not referenced is found, the check is restarted.</li>
 * <li>If the test is stopped, we inform the user that the application will close.</li>
 * </ul>
 */
public class CheckLiveboxStep extends AbstractDetectLiveboxCheckStep {

    /**
     * Associated ui controller
     */
    private IFirstInstallDiagnosisGuiController mGuiController;

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialise() {
        // The screen reference is set before super.initialise(), unlike the other steps here, so
        // it is already in place while the parent initialises.
        setScreenRef("FI_02");
        super.initialise();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle parameters) {
        super.onButtonClicked(buttonIdentifier, parameters);

        // Stop only prompts for exit; this step does not stop the diagnosis itself.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST.equals(buttonIdentifier)) {
            getGuiController().promptExit();
        }
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractDetectLiveboxCheckStep#handleSuccess()
     */
    @Override
    public void handleSuccess() {
        Logger.i(getLogTag(), "handleSuccess.");
        getDiagnosisSequencer().moveToNextStep(this, FirstInstallLineConnectionCheckingStep.class);
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractDetectLiveboxCheckStep#handleFailure()
     */
    @Override
    public void handleFailure() {
        Logger.i(getLogTag(), "handleFailure.");
        getDiagnosisSequencer().moveToNextStep(this, LiveboxDetectionFailedStep.class);
    }

    @Override
    public void handleUnknownLiveboxDetection() {
        Logger.i(getLogTag(), "handleUnknownLiveboxDetection.");
        // Resetting to the initial checking status restarts detection when the Livebox found is
        // not referenced, instead of ending the step.
        setStatus(StepStatus.CHECKING_LIVEBOX_INIT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setDiagnosisGuiController(IDiagnosisGuiController guiController) {
        // This step extends the common detect step, not the first-install base, so the controller
        // narrowing is repeated here rather than inherited. A controller of another type is logged
        // and ignored.
        if (guiController instanceof IFirstInstallDiagnosisGuiController) {
            mGuiController = (IFirstInstallDiagnosisGuiController) guiController;
        } else {
            Logger.w(getLogTag(), "The provided diagnosis controller doesn't have the expected 'IFirstInstallDiagnosisGuiController' class but " + guiController.getClass().getSimpleName());
        }
    }

    /**
     * Return the UI controller if set.
     *
     * @return the UI controller
     */
    @Override
    public final IFirstInstallDiagnosisGuiController getGuiController() {
        return mGuiController;
    }



}
