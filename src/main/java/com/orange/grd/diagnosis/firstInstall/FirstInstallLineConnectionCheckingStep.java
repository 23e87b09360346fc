/*
 * Runs first-install line checks as a state machine over StepStatus, starting at
 * STEP_STATUS_WAIT_FOR_WAN_LINK_UP with connection loss disallowed. runActions acts on
 * mCurrentStatus: some outcomes only switch to the next check with setStatus, others record a
 * result on the shared diagnosis sequencer and leave the step, and any status it does not list
 * goes to super.runActions. Success relaunches startup, a down WAN link goes to SynchroKOStep, a
 * Plug and Play or Internet service failure goes to FirstInstallAskPppCredentialStep, and a
 * running Plug and Play goes to FirstInstallPnpRunningStep. startTestSet resets the PPP candidates
 * and subscribes to WAN info; stopTestSet unsubscribes. Only moveToPnpRunningStep among the move
 * hooks does anything.
 */
package com.orange.grd.diagnosis.firstInstall;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep;
import com.orange.grd.diagnosis.common.UnhandledErrorStep;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Test Internet using the common checks.
 * <p>
 * <ul>
 * <li>If the WAN link is down we move to the synchro KO step.</li>
 * <li>If the PPP configuration or Internet service fails, we ask for the PPP credentials.</li>
 * </ul>
 */
public final class FirstInstallLineConnectionCheckingStep extends AbstractWaitForInternetStep {

    /**
     * Connectivity manager
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    /**
     * Monitor
     */
    @Inject
    IMonitor mMonitor;

    /**
     * Constructor.
     */
    public FirstInstallLineConnectionCheckingStep() {
        // The initial status, connection-loss policy and screen reference are all set while
        // constructing, before any field injection.
        super(StepStatus.STEP_STATUS_WAIT_FOR_WAN_LINK_UP);
        setAllowConnectionLoss(false);
        setScreenRef("FI_02b");
    }

    @Override
    protected void runActions() {
        Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);
        // result stays true only for a status this switch handles; for example
        // STEP_STATUS_WAIT_FOR_WAN_LINK_UP hits default, sets it false, and falls to
        // super.runActions.
        boolean result = true;

        switch (mCurrentStatus) {
            case STEP_STATUS_WAN_LINK_OK:
                getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.UP);

                // A WAN link that is up does not end the step; the status moves on to the first
                // PPP configuration check.
                setStatus(StepStatus.STEP_STATUS_CHECK_PPP_FIRST_CONFIGURATION);
                break;
            case STEP_STATUS_WAN_LINK_KO:
                getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.DOWN);
                // Every case that leaves the step calls prepareForStepEnd first; the cases that
                // only call setStatus do not.
                prepareForStepEnd();
                getDiagnosisSequencer().moveToNextStep(this, SynchroKOStep.class);
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_OK:
                getDiagnosisSequencer().setLiveboxConfigured(true);
                prepareForStepEnd();
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().reLaunchStartup(true);
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_KO:
                getDiagnosisSequencer().setLiveboxConfigured(false);
                // The null test guards the second getLivebox() call; with no box the step goes the
                // no-Plug-and-Play route and waits for Internet service.
                if (mConnectivityInstance.getLivebox() != null && mConnectivityInstance.getLivebox().getCapabilities().hasPlugAndPlayFeature()) {
                    Logger.i(getLogTag(), "Plug'n Play feature is available.");
                    setStatus(StepStatus.STEP_STATUS_TEST_PNP_STATUS);
                }else{
                    Logger.i(getLogTag(), "Plug'n Play feature is not available.");
                    setStatus(StepStatus.STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK);
                }
                break;
            case STEP_STATUS_PNP_STATUS_OK:
                prepareForStepEnd();
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().reLaunchStartup(true);
                break;
            case STEP_STATUS_PNP_STATUS_RUNNING:
                prepareForStepEnd();
                // This is the single move hook that is not empty in this class.
                moveToPnpRunningStep();
                break;
            case STEP_STATUS_PNP_STATUS_KO:
                prepareForStepEnd();
                // Plug and Play failure and Internet service failure both end in the credentials
                // step.
                getDiagnosisSequencer().moveToNextStep(this, FirstInstallAskPppCredentialStep.class);
                break;
            case STEP_STATUS_INTERNET_SERVICE_OK:
                prepareForStepEnd();
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().reLaunchStartup(true);
                break;
            case STEP_STATUS_INTERNET_SERVICE_KO:
                prepareForStepEnd();
                getDiagnosisSequencer().moveToNextStep(this, FirstInstallAskPppCredentialStep.class);
                break;
            default:
                result = false;
                break;
        }

        if (!result) {
            super.runActions();
        }

    }
    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractWaitForInternetStep#handleUnexpectedErrorCase()
     */
    @Override
    protected void handleUnexpectedErrorCase() {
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

    /**
     * The credentials step is reached straight from runActions, so this hook stays empty.
     */
    @Override
    protected void moveToAskPppCredentialsStep() {
        //empty
    }

    @Override
    protected void moveToInternetEndFailureStep(){
        //empty
    }

    @Override
    protected void moveToSuccessStep() {
        //empty
    }

    @Override
    protected void moveToPnpRunningStep() {
        getDiagnosisSequencer().moveToNextStep(this, FirstInstallPnpRunningStep.class);
    }

    @Override
    protected void moveToChangeLiveboxStep() {
        //empty
    }

    @Override
    protected void moveToAllowRebootStep() {
        //empty
    }

    @Override
    protected void startTestSet() {
        // Before the base test set starts, the PPP counter is set to infinite and both PPP
        // candidates are set to empty strings, and WAN info updates are subscribed.
        getDiagnosisSequencer().setInfinitePppCounter();
        getDiagnosisSequencer().setPPPLoginCandidate("");
        getDiagnosisSequencer().setPPPPasswordCandidate("");
        mMonitor.registerListenerForData(this, MonitoredValueId.VALUE_ID_WAN_INFO);
        super.startTestSet();
    }

    @Override
    protected void stopTestSet() {
        // Unsubscribes from the monitor before the base class stops its own test set, the reverse
        // of startTestSet.
        mMonitor.unregisterListener(this);
        super.stopTestSet();
    }

}
