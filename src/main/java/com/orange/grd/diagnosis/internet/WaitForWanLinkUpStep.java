/*
 * Waits for the WAN link to come up by reusing the waiting logic of AbstractWaitForInternetStep,
 * and supplies only the parts that differ: the status passed to the base, the view to show, the
 * monitor subscription and the next step for each outcome. While a test set runs, the step is
 * registered with the injected IMonitor for WAN info, and it unregisters when the test set stops.
 * Each moveTo override names just one step class and hands it to the sequencer. The GUI controller
 * has to be set through setDiagnosisGuiController before showStepView runs.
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

public final class WaitForWanLinkUpStep extends AbstractWaitForInternetStep {

    // --------------------------------------------------------------------------
    // MEMBERS
    // --------------------------------------------------------------------------
    private IInternetAccessDiagnosisGuiController mGuiController;
    /**
     * Set by WaitForWanLinkUpStep__MemberInjector only after the constructor has returned, so it
     * is still null inside the constructor. It is package-private so the injector can assign it
     * directly.
     */
    @Inject
    IMonitor mMonitor;

    // --------------------------------------------------------------------------
    // CONSTRUCTORS
    // --------------------------------------------------------------------------
    /**
     * Constructor
     */
    public WaitForWanLinkUpStep() {
        // Everything is configured in the constructor, so the status, the no-connection-loss rule
        // and the screen reference are in place before any lifecycle method of the base class
        // runs.
        super(AbstractWaitForInternetStep.StepStatus.STEP_STATUS_WAIT_FOR_WAN_LINK_UP);
        setAllowConnectionLoss(false);
        setScreenRef("D_11a");
    }

    // --------------------------------------------------------------------------
    // INTERFACE METHOD AbstractWaitForInternetStep
    // --------------------------------------------------------------------------
    @Override
    protected void showStepView() {
        getGuiController().displayWaitForWanLinkUpView();
    }

    @Override
    protected void startTestSet() {
        // we need to register in order to get WAN info (we need the WAN link state)
        mMonitor.registerListenerForData(this, MonitoredValueId.VALUE_ID_WAN_INFO);

        // Registration comes before the base start, so the listener is already subscribed to WAN
        // info when the base begins its wait.
        super.startTestSet();
    }

    @Override
    protected void stopTestSet() {
        // cancel the MonitorCallback for WAN link state
        mMonitor.unregisterListener(this);

        // Mirrors startTestSet: the monitor subscription is dropped first, then the base stops its
        // own wait.
        super.stopTestSet();
    }

    @Override
    protected void moveToSuccessStep() {
        // The success outcome goes straight to EndSuccessStep in the internet package.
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
        // Logs the error, then hands control to UnhandledErrorStep in the common package.
        getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
    }

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public void setDiagnosisGuiController(IDiagnosisGuiController pController) {
        // A controller of any other type is only logged. mGuiController keeps its previous value,
        // which is null if none was ever set, and getGuiController and showStepView then use that
        // value.
        if (pController instanceof IInternetAccessDiagnosisGuiController) {
            mGuiController = (IInternetAccessDiagnosisGuiController) pController;
        } else {
            Logger.w(getLogTag(), "The provided diagnosis controller doesn't have the expected 'IInternetAccessDiagnosisGuiController' class but " + pController
                    .getClass().getSimpleName());
        }
    }

    @Override
    public IInternetAccessDiagnosisGuiController getGuiController() {
        // The covariant return type lets showStepView call displayWaitForWanLinkUpView without a
        // cast.
        return mGuiController;
    }
}
