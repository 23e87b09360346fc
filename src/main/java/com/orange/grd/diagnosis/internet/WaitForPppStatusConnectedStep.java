/*
 * Waiting step that leaves the waiting logic to AbstractWaitForInternetStep and supplies its view,
 * its monitoring hooks and the steps to move to. While the test set runs, the step is registered
 * with the monitor for WAN info data, and it is unregistered when the test set stops. It keeps its
 * own GUI controller, accepting only an IInternetAccessDiagnosisGuiController, and connection loss
 * is disallowed from construction.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep;
import com.orange.grd.diagnosis.common.ChangeLiveboxStep;
import com.orange.grd.diagnosis.common.UnhandledErrorStep;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Class representing last waiting step during {@literal INTERNET} diagnosis workflow: it waits for PPP session
 * to be available so that we can test real Internet access...
 *
 */
public final class WaitForPppStatusConnectedStep extends AbstractWaitForInternetStep {
    /**
     * Internet access diagnosis GUI controller.
     */
    private IInternetAccessDiagnosisGuiController mGuiController;

    /**
     * The monitor to register/unregister listener.
     */
    @Inject
    IMonitor mMonitor;

    /**
     * Constructor.
     *
     */
    public WaitForPppStatusConnectedStep() {
        // The base class starts in the status that waits for Internet service with the new
        // credentials.
        super(StepStatus.STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK_WITH_NEW_CREDENTIALS);

        setAllowConnectionLoss(false);
        setScreenRef("D_13a");
    }

    @Override
    protected void showStepView() {
        getGuiController().displayWaitForPppStatusConnectedView();
    }

    @Override
    protected void startTestSet() {
        // Registering before super.startTestSet puts the listener in place when the base test set
        // begins.
        mMonitor.registerListenerForData(this, MonitoredValueId.VALUE_ID_WAN_INFO);
        super.startTestSet();
    }

    @Override
    protected void stopTestSet() {
        // Unregistering first stops monitor data from reaching the step while the base class stops
        // its test set.
        mMonitor.unregisterListener(this);
        super.stopTestSet();
    }

    @Override
    protected void moveToSuccessStep() {
        getDiagnosisSequencer().moveToNextStep(this, EndSuccessStep.class);
    }

    @Override
    protected void moveToInternetEndFailureStep() {
        getDiagnosisSequencer().moveToNextStep(this, InternetEndFailureStep.class);
    }

    @Override
    protected void moveToAllowRebootStep() {
        getDiagnosisSequencer().moveToNextStep(this, AllowRebootStep.class);
    }

    @Override
    protected void moveToAskPppCredentialsStep() {
        getDiagnosisSequencer().moveToNextStep(this, AskPppCredentialsStep.class);
    }

    @Override
    protected void moveToChangeLiveboxStep() {
        getDiagnosisSequencer().moveToNextStep(this, ChangeLiveboxStep.class);
    }

    @Override
    protected void moveToPnpRunningStep() {
        getDiagnosisSequencer().moveToNextStep(this, InternetPnpRunningStep.class);
    }

    @Override
    protected final void handleUnexpectedErrorCase() {
        Logger.e(getLogTag(), "An unexpected error occurred: we will remaing stuck here!");
        // After the error is logged, the sequencer moves on to UnhandledErrorStep.
        getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
    }

    @Override
    public void setDiagnosisGuiController(IDiagnosisGuiController guiController) {
        // A controller of any other type is only logged and mGuiController stays as it was, so
        // getGuiController returns null until a matching controller has been accepted.
        if (guiController instanceof IInternetAccessDiagnosisGuiController) {
            mGuiController = (IInternetAccessDiagnosisGuiController) guiController;
        } else {
            Logger.w(getLogTag(), "The provided diagnosis controller doesn't have the expected '"
                    + IInternetAccessDiagnosisGuiController.class.getSimpleName() + "' class but "
                    + guiController.getClass().getSimpleName());
        }
    }

    @Override
    public IInternetAccessDiagnosisGuiController getGuiController() {
        // The narrower return type lets showStepView call displayWaitForPppStatusConnectedView
        // without a cast.
        return mGuiController;
    }
}
