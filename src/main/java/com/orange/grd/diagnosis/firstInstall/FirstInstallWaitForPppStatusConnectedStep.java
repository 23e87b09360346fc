/*
 * Waits during first install for the PPP link to come up after new credentials were entered. Ten
 * seconds after start, a daemon timer switches the status to waiting for internet service with the
 * new credentials, but only if the step is still running. The inherited wait-for-internet logic
 * then drives the outcome through the overridden move hooks. Success, final failure, reboot and
 * unexpected errors each stop the diagnosis and relaunch startup, while the credential and
 * box-change cases hand over to the matching step through the sequencer. WAN info from the
 * injected monitor is listened to only between startTestSet and stopTestSet.
 */
package com.orange.grd.diagnosis.firstInstall;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep;
import com.orange.grd.diagnosis.common.ChangeLiveboxStep;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public final class FirstInstallWaitForPppStatusConnectedStep extends AbstractWaitForInternetStep {

    /**
     * Delay in milliseconds (10 s) between start and the switch to the new-credentials wait
     * status.
     */
    private static final int PPP_DELAY_BEFORE_CHECK = 10000;

    /**
     * Filled by the member injector after construction, so it is still null inside the
     * constructor.
     */
    @Inject
    IMonitor mMonitor;

    public FirstInstallWaitForPppStatusConnectedStep() {
        // Starts in the unknown status; the timer scheduled in start is what moves it on.
        super(StepStatus.STEP_STATUS_UNKNOWN);

        // The diagnosis must stop when the connection is lost
        setAllowConnectionLoss(false);
        setScreenRef("FI_06");
    }

    @Override
    public void start() {
        super.start();
        // Once the delay has elapsed, start waiting for the internet service with the new credentials
        final Timer timer = new Timer(true);
        // The timer is a daemon, so it does not keep the process alive. The task cancels its own
        // timer after its single run, and the isStepRunning check keeps a step stopped during the
        // ten seconds from changing status.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (isStepRunning()) {
                    setStatus(StepStatus.STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK_WITH_NEW_CREDENTIALS);
                }
            }
        }, PPP_DELAY_BEFORE_CHECK);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    public void refreshGui() {
        super.refreshGui();
        // Enabled after the parent refresh, so whatever the parent did to Quit, it ends up enabled
        // on every refresh.
        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    protected void showStepView() {
        // The view only exists on the first-install controller; with any other controller nothing
        // is displayed.
        if (getGuiController() instanceof IFirstInstallDiagnosisGuiController) {
            ((IFirstInstallDiagnosisGuiController) getGuiController()).displayWaitForPppStatusConnectedView();
        }
    }

    @Override
    protected void moveToPnpRunningStep() {
        // Not used in the first install diagnosis.
    }

    @Override
    protected void startTestSet() {
        // Registered before the parent starts its tests, so WAN info updates can reach this step
        // as soon as testing begins; stopTestSet removes the registration.
        mMonitor.registerListenerForData(this, MonitoredValueId.VALUE_ID_WAN_INFO);
        super.startTestSet();
    }

    @Override
    protected void stopTestSet() {
        // Unregistered before the parent stops, the reverse order of startTestSet.
        mMonitor.unregisterListener(this);
        super.stopTestSet();
    }

    @Override
    protected void moveToSuccessStep() {
        Logger.i(getLogTag(), "moveToSuccessStep.");
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().reLaunchStartup(true);
    }

    @Override
    protected void moveToInternetEndFailureStep() {
        Logger.i(getLogTag(), "moveToInternetEndFailureStep.");
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().reLaunchStartup(true);
    }

    @Override
    protected void moveToAllowRebootStep() {
        Logger.i(getLogTag(), "moveToAllowRebootStep.");
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().reLaunchStartup(true);
    }

    @Override
    protected void moveToAskPppCredentialsStep() {
        Logger.i(getLogTag(), "moveToAskPppCredentialsStep.");
        // Goes back to the first-install credential entry step rather than the internet one.
        getDiagnosisSequencer().moveToNextStep(this, FirstInstallAskPppCredentialStep.class);
    }

    @Override
    protected void moveToChangeLiveboxStep() {
        getDiagnosisSequencer().moveToNextStep(this, ChangeLiveboxStep.class);
    }

    @Override
    protected void handleUnexpectedErrorCase() {
        Logger.i(getLogTag(), "An unexpected error occurred: we will remaing stuck here!.");
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().reLaunchStartup(true);
    }


}
