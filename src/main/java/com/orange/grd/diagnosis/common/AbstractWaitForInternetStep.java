package com.orange.grd.diagnosis.common;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.firstInstall.FirstInstallLineConnectionCheckingStep;
import com.orange.grd.diagnosis.firstInstall.FirstInstallWaitForPppStatusConnectedStep;
import com.orange.grd.diagnosis.utils.ImageDownloader;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.IMonitorListener;
import com.orange.grd.monitor.IMonitoredValue;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.liveboxmanager.business.datamodel.LiveboxInternetProtocol;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData;
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;

/**
 * Abstract class used by other steps when they have to wait for the Livebox to
 * get its Internet link up.
 * <p/>
 * It is made of internal sub-steps:
 * <ul>
 * <li>Wait for WAN link up
 * <li>Test if the Livebox is in DHCP mode and Plug'n Play is up
 * <li>If conditions are met, wait for the Internet service availability
 * <li>Wait for 25 seconds to be sure that the Internet service won't lose connection
 * <li>Test the Internet access
 * </ul>
 */
public abstract class AbstractWaitForInternetStep extends AbstractDiagnosisStep implements IMonitorListener {

    /**
     * Wait for a WAN link up
     */
    private static final int WAN_TIMEOUT = 2 * 60; // 2 minutes
    /**
     * Wait for a WAN link up for first install action
     */
    private static final int WAN_TIMEOUT_FIRST_INSTALL = 1 * 60; // 1 minute
    /**
     * Wait for a PPP session
     */
    private static final int PPP_TIMEOUT = 2 * 60; // 2 minutes
    /**
     * Wait for a PPP session for first install action
     */
    private static final int PPP_TIMEOUT_FIRST_INSTALL = 20; // 20 seconds
    /**
     * Time to wait to be sure that the Internet service is stable
     */
    private static final int PPP_SAFETY_TIMEOUT = 25; // 25 seconds
    /**
     * Time to wait before checking the Plug'n Play status
     */
    private static final int PNP_WAIT_BEFORE_CHECK = 30; // 30 seconds
    /**
     * Time to wait during the sub-step that checks the Plug'n Play status
     */
    private static final int PNP_TIMEOUT_CHECK = 10; // 10 seconds
    /**
     * Maximum number of attempts to set the PPP credentials
     */
    private static final int SET_PPP_CREDENTIALS_MAX_ATTEMPTS = 3;
    /**
     * The URL of the image to download when testing the Internet link access
     */
    private static final String IMAGE_URL = "https://images.example/cnx_internet_ok.jpg";
    /**
     * Period of the step timer, in milliseconds
     */
    private static final int STEP_TIMER_PERIOD = 1000; // One second
    /**
     * Delay before the progress gets displayed, in seconds
     */
    private static final int PROGRESS_DISPLAY_DELAY = 5; // 5 seconds

    /**
     * Enumeration for the current status inside the diagnosis step
     */
    public static enum StepStatus {
        /**
         * Unknown step status, used at the beginning and between each step
         * change
         */
        STEP_STATUS_UNKNOWN,
        /**
         * Step status used while waiting for the WAN link to be up
         */
        STEP_STATUS_WAIT_FOR_WAN_LINK_UP,
        /**
         * Step status used when WAN link up
         */
        STEP_STATUS_WAN_LINK_OK,
        /**
         * Step status used when WAN link down
         */
        STEP_STATUS_WAN_LINK_KO,
        /**
         * Step status used when we need to get the WAN protocol to know if the
         * Livebox is in DHCP mode
         */
        STEP_STATUS_TEST_DHCP_STATUS,
        /**
         * Step status used when we know the Livebox is in DHCP mode
         */
        STEP_STATUS_DHCP_STATUS_YES,
        /**
         * Step status used when we know the Livebox is not in DHCP mode
         */
        STEP_STATUS_DHCP_STATUS_NO,
        /**
         * Step status used when the Livebox improves its Internet subscription
         * link while waiting for the PPP session connection, without sending
         * the Internet credentials
         */
        STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK,
        /**
         * Step status used when the Livebox improves its Internet subscription
         * link while waiting for the PPP session connection, sending the
         * Internet credentials earlier
         */
        STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK_WITH_NEW_CREDENTIALS,
        /**
         * Step status used when the Livebox has a AVAILABLE Internet
         * subscription status
         */
        STEP_STATUS_INTERNET_SERVICE_OK,

        /**
         * Step status used to set the PPP first install succeed flag
         */
        STEP_STATUS_SET_FIRST_INSTALL_SUCCEED,
        /**
         * Step status used once the PPP first install succeed request has ended
         */
        STEP_STATUS_SET_FIRST_INSTALL_SUCCEED_DONE,

        /**
         * Step status used for a 25 seconds timeout : if nothing change after
         * this timeout, the Livebox is in a stable Internet subscription status
         */
        STEP_STATUS_WAIT_SAFETY_INTERNET_SERVICE_OK,

        /**
         * Step status used when the Livebox does not have an AVAILABLE Internet
         * subscription status
         */
        STEP_STATUS_INTERNET_SERVICE_KO,
        /**
         * Step status used when we are testing the Internet access, through an
         * image download
         */
        STEP_STATUS_TEST_INTERNET_ACCESS,
        /**
         * Step status used when the Livebox has an Internet access
         */
        STEP_STATUS_INTERNET_ACCESS_OK,
        /**
         * Step status used when the Livebox does not have an Internet access
         */
        STEP_STATUS_INTERNET_ACCESS_KO,
        /**
         * Step status used when we have to check the PPP status
         */
        STEP_STATUS_CHECK_PPP_FIRST_CONFIGURATION,
        /**
         * Step status used when the PPP has already been set
         */
        STEP_STATUS_PPP_FIRST_CONFIGURATION_OK,
        /**
         * Step status used when the PPP has not been set yet
         */
        STEP_STATUS_PPP_FIRST_CONFIGURATION_KO,
        /**
         * Step status used to wait before testing the Plug'n Play status
         */
        STEP_STATUS_WAIT_BEFORE_TEST_PNP_STATUS,
        /**
         * Step status used when we test the Plug'n Play status
         */
        STEP_STATUS_TEST_PNP_STATUS,
        /**
         * Step status used when the PNP status is already OK
         */
        STEP_STATUS_PNP_STATUS_OK,
        /**
         * Step status used when the PNP status is RUNNING
         */
        STEP_STATUS_PNP_STATUS_RUNNING,
        /**
         * Step status used when the PNP status is KO
         */
        STEP_STATUS_PNP_STATUS_KO,
    }

    @Inject
    Application mApplication;

    /**
     * The LiveboxConnectivityManager instance
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    public final ILiveboxConnectivityManager getConnectivity() {
        return mConnectivity;
    }

    /**
     * The monitor instance
     */
    @Inject
    IMonitor mMonitor;

    @Inject
    IGrdConfiguration mAppConfiguration;

    /**
     * Variable that stores the current step status
     */
    protected StepStatus mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;
    /**
     * Flag indicating if the Livebox is allowed to lose its WAN connection at
     * this step
     */
    private boolean mAllowConnectionLoss = false;
    /**
     * Flag indicating if we are allowed to switch to background during a reboot
     * wifi on this step
     */
    private boolean mAllowBackgroundSwitch = false;

    /**
     * Null whenever no step timer is running. A new Timer is created on every reset.
     */
    private Timer mStepTimer = null;
    /**
     * The timer task used for timer "tick"
     */
    private TimerTask mStepTimerTask = null;
    /**
     * The time elapsed since the start of the mStepTimer
     */
    private long mElapsedTime = 0;
    /**
     * The step status to start with
     */
    private final StepStatus mStepStartStatus;

    /**
     * Constructor
     *
     * @param stepStartStatus the step status to start with
     */
    public AbstractWaitForInternetStep(StepStatus stepStartStatus) {
        // Inheritance
        super();
        // Used by startTestSet as the first status set on every start.
        this.mStepStartStatus = stepStartStatus;
    }

    /**
     * Implementation of the {@link IStep#initialise()} method
     */
    @Override
    public final void initialise() {
        // Inheritance
        super.initialise();
        // Reset the current status
        mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;
        // Show the step view
        showStepView();
    }

    /**
     * Implementation of the {@link IStep#start()} method
     */
    @Override
    public void start() {
        // Inheritance
        super.start();
        // Start test
        startTestSet();
    }

    /**
     * Method called when the step ends
     */
    @Override
    public final void stop() {
        // Inheritance
        super.stop();
        // Stop the internal step timer
        stopStepTimer();
        // Stop the test
        stopTestSet();
    }

    /**
     * Both quit and stop-test only ask for confirmation through promptExit. Other buttons reach
     * only the parent handling.
     */
    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle extras) {
        // Inheritance
        super.onButtonClicked(buttonId, extras);
        // Depending on the button identifier
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT.equals(buttonId) || IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST.equals(buttonId)) {
            // Request to exit
            getGuiController().promptExit();
        }
    }

    /**
     * Implementation of the {@link IStep#allowLiveboxConnectionLoss()} method
     *
     * @return the allow connection loss flag
     */
    @Override
    public final boolean allowLiveboxConnectionLoss() {
        return mAllowConnectionLoss;
    }

    /**
     * Implementation of the {@link IStep#allowBackgroundSwitch()} method
     *
     * @return the allow background switch flag
     */
    @Override
    public final boolean allowBackgroundSwitch() {
        return mAllowBackgroundSwitch;
    }

    /**
     * Implementation of the {@link IMonitorListener#onValueChanged} method
     *
     * @param value the monitored value that changed
     */
    @Override
    public final synchronized void onValueChanged(IMonitoredValue value) {
        // Values carrying any request error are ignored. They neither advance nor fail the wait,
        // which then ends by its timer.
        if (ILiveboxRequest.LiveboxRequestError.NO_ERROR.equals(value.getStatus())) {
            // Depending on the current test status
            switch (mCurrentStatus) {
                // setStatus(WAN_LINK_OK) synchronously runs WAN_LINK_OK and then TEST_DHCP_STATUS,
                // which submits the WAN info request, before the sequencer gets the UP link status
                // below.
                case STEP_STATUS_WAIT_FOR_WAN_LINK_UP: {
                    // Check if Wan Link data were received
                    if (MonitoredValueId.VALUE_ID_WAN_INFO.equals(value.getIdentifier()) && value.getValue() != null && LiveboxWanLinkStatus.UP.equals(((LiveboxWanInfo) value.getValue()).getLinkState())) {
                        // Yes, the Wan Link is up now
                        Logger.i(getLogTag(), "WAN link status is now up, check the PPP session status");
                        // => Test done, set the current status
                        setStatus(AbstractWaitForInternetStep.StepStatus.STEP_STATUS_WAN_LINK_OK);
                        // Place information in the diagnosis sequencer
                        getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.UP);
                    } else {
                        // No, Wan link is not up again
                        Logger.i(getLogTag(), "WAN link status is not up yet");
                    }
                    break;
                }
                case STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK:
                // setStatus runs the next actions before it returns, so the chain for
                // INTERNET_SERVICE_OK runs first: the safety wait starts and its timer is reset.
                // The PPP status is written to the sequencer only afterwards.
                case STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK_WITH_NEW_CREDENTIALS: {
                    // Check if Wan Link data were received
                    if (MonitoredValueId.VALUE_ID_WAN_INFO.equals(value.getIdentifier()) && value.getValue() != null && LiveboxServiceStatus.AVAILABLE.equals(((LiveboxWanInfo) value.getValue()).getWanState())) {
                        // Yes, the WAN State Service is available now
                        Logger.i(getLogTag(), "PPP session is now connected, check the Internet access");
                        // => Test done, set the current status
                        setStatus(AbstractWaitForInternetStep.StepStatus.STEP_STATUS_INTERNET_SERVICE_OK);
                        // Place information in the diagnosis sequencer
                        getDiagnosisSequencer().setPppSessionStatus(LiveboxPppSessionStatus.CONNECTED);
                    } else {
                        // A FirstInstallLineConnectionCheckingStep does not wait for the PPP session
                        if (this instanceof FirstInstallLineConnectionCheckingStep) {
                            // The first-install line check does not wait for the timeout. The
                            // first successful notification that does not carry an AVAILABLE WAN
                            // state ends the wait as KO.
                            Logger.i(getLogTag(), "(onValueChanged) PPP session is not connected and we don't want to wait for it.");
                            setStatus(StepStatus.STEP_STATUS_INTERNET_SERVICE_KO);
                        } else {
                            Logger.i(getLogTag(), "PPP session is not connected yet");
                        }
                    }
                    break;
                }
                // Monitor updates are ignored in every other status, including the safety wait.
                default:
                    break;
            }
        }
    }

    /**
     * Implementation of the {@link IMonitorListener#onMonitoringStopped()}
     * method
     */
    @Override
    public final void onMonitoringStopped() {
        // Changes no status, so a wait in progress still ends by its timer.
        Logger.d(getLogTag(), "Monitoring stopped");
    }

    /**
     * Method called to start the internal test set (to be implemented by
     * sub-classes)
     */
    protected void startTestSet() {
        // By default change the step status to the default start status
        setStatus(mStepStartStatus);
    }

    /**
     * Hook for subclasses, empty by default. It is called from both prepareForStepEnd and stop, so
     * it can run twice for one step end.
     */
    protected void stopTestSet() {
    }

    /**
     * Method used by sub-classes to move the internal step status
     *
     * @param newStepStatus the new status
     */
    protected final synchronized void setStatus(StepStatus newStepStatus) {
        // Check if the status is actually changing
        if (newStepStatus != mCurrentStatus) {
            // Log
            Logger.i(getLogTag(), "Change step status to " + newStepStatus);
            // Update the current status
            mCurrentStatus = newStepStatus;
            // Update the GUI
            updateGui();
            // Run the necessary actions
            runActions();
        }
    }

    /**
     * Method called when the subtask changes, used to implement the necessary
     * GUI updates
     */
    private void updateGui() {
        // Runs before runActions, so each intermediate status of a synchronous chain still gets
        // its GUI update, in order.
        Logger.i(getLogTag(), "Update the GUI for the step status " + mCurrentStatus);
        switch (mCurrentStatus) {
            case STEP_STATUS_UNKNOWN:
                break;
            case STEP_STATUS_WAIT_FOR_WAN_LINK_UP:
                // The stop button is shown during the waiting statuses and hidden once the WAN
                // link result is known.
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_WAN_LINK_OK:
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, false);
                break;
            case STEP_STATUS_WAN_LINK_KO:
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, false);
                break;
            case STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_INTERNET_STATUS_IN_PROGRESS, false);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK_WITH_NEW_CREDENTIALS:
                // Only the activity indicator is shown here. The message and the stop button keep
                // their previous state.
                getGuiController().showActivityIndicator(true);
                break;
            case STEP_STATUS_INTERNET_SERVICE_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_INTERNET_STATUS_OK);
                break;
            case STEP_STATUS_SET_FIRST_INSTALL_SUCCEED:
                break;
            case STEP_STATUS_SET_FIRST_INSTALL_SUCCEED_DONE:
                break;
            case STEP_STATUS_WAIT_SAFETY_INTERNET_SERVICE_OK:
                break;
            case STEP_STATUS_INTERNET_SERVICE_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_INTERNET_STATUS_KO);
                break;
            case STEP_STATUS_TEST_INTERNET_ACCESS:
                break;
            case STEP_STATUS_INTERNET_ACCESS_OK:
                break;
            case STEP_STATUS_INTERNET_ACCESS_KO:
                break;
            case STEP_STATUS_CHECK_PPP_FIRST_CONFIGURATION:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_IN_PROGRESS);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_OK);
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_KO);
                break;
            case STEP_STATUS_WAIT_BEFORE_TEST_PNP_STATUS:
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_TEST_PNP_STATUS:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PNP_SESSION_IN_PROGRESS, false);
                break;
            case STEP_STATUS_PNP_STATUS_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_KO);
                break;
            case STEP_STATUS_PNP_STATUS_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_OK);
                break;
            case STEP_STATUS_PNP_STATUS_RUNNING:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_RUNNING);
                break;
            default:
                break;
        }
    }

    /**
     * Run the necessary sub-step actions according to the current status
     */
    protected void runActions() {
        // Actions may call setStatus again, so one call can run several transitions before
        // returning, for example WAN_LINK_OK, then TEST_DHCP_STATUS, then the request submission.
        // This method is overridable, and subclasses can add their own statuses' actions.
        Logger.i(getLogTag(), "(AbstractWaitForInternetStep) Run the necessary actions for the step status " + mCurrentStatus);
        switch (mCurrentStatus) {
            case STEP_STATUS_UNKNOWN:
                break;
            case STEP_STATUS_WAIT_FOR_WAN_LINK_UP:
                if (this instanceof FirstInstallLineConnectionCheckingStep) {
                    // mTimeoutValue is counted in ticks of STEP_TIMER_PERIOD, one second each. The
                    // first-install line check waits 1 minute for the WAN link instead of 2.
                    mTimeoutValue = getTimeOutValue(WAN_TIMEOUT_FIRST_INSTALL);
                } else {
                    mTimeoutValue = getTimeOutValue(WAN_TIMEOUT);
                }
                // Start the diagnosis timer
                resetStepTimer();
                // Launch the test
                testWanLinkStatus();
                break;
            case STEP_STATUS_WAN_LINK_OK:
                // Internet link ok => update the diagnostic sequencer
                getDiagnosisSequencer().setConnectionLiveboxADSLChecked(true);
                // Then go to the nest step
                setStatus(StepStatus.STEP_STATUS_TEST_DHCP_STATUS);
                break;
            case STEP_STATUS_WAN_LINK_KO:
                // In this class WAN_LINK_KO is reached only when the WAN wait times out.
                handleWanLinkKoStatus();
                break;
            case STEP_STATUS_TEST_DHCP_STATUS:
                testDhcpStatus();
                break;
            case STEP_STATUS_DHCP_STATUS_YES:
                // Check Internet service status
                setStatus(StepStatus.STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK);
                break;
            case STEP_STATUS_DHCP_STATUS_NO: {
                // Check if plug'n play feature is available
                if (mConnectivity.getLivebox() != null && mConnectivity.getLivebox().getCapabilities().hasPlugAndPlayFeature()) {
                    Logger.i(getLogTag(), "Plug'n Play feature is available.");
                    // The Plug'n Play check starts at once. No transition in this class leads to
                    // WAIT_BEFORE_TEST_PNP_STATUS, so its 30 s wait happens only when something
                    // else sets that status.
                    setStatus(StepStatus.STEP_STATUS_TEST_PNP_STATUS);
                } else {
                    Logger.i(getLogTag(), "Plug'n Play feature is not available.");
                    setStatus(StepStatus.STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK);
                }
                break;
            }
            case STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK:
            case STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK_WITH_NEW_CREDENTIALS:
                if (this instanceof FirstInstallLineConnectionCheckingStep) {
                    // The first-install line check allows 20 s for the Internet service instead of
                    // 2 minutes.
                    mTimeoutValue = getTimeOutValue(PPP_TIMEOUT_FIRST_INSTALL);
                } else {
                    mTimeoutValue = getTimeOutValue(PPP_TIMEOUT);
                }
                // Start or reset the diagnosis step timer
                resetStepTimer();
                // Launch the test
                testInternetServiceStatus();
                break;
            case STEP_STATUS_INTERNET_SERVICE_OK:
                // Every service success first passes through the 25 s safety wait.
                setStatus(StepStatus.STEP_STATUS_WAIT_SAFETY_INTERNET_SERVICE_OK);
                break;
            case STEP_STATUS_INTERNET_SERVICE_KO:
                handleInternetServiceKoStatus();
                break;
            case STEP_STATUS_WAIT_SAFETY_INTERNET_SERVICE_OK:
                // Set directly rather than through getTimeOutValue, so this wait is always 25
                // ticks. Monitor updates are not examined in this state, and it ends only when the
                // timer expires.
                mTimeoutValue = PPP_SAFETY_TIMEOUT;
                // Start or reset the diagnosis step timer
                resetStepTimer();
                break;
            case STEP_STATUS_SET_FIRST_INSTALL_SUCCEED:
                // No new timer is started. With a timeout of -1, any tick still running shows only
                // the activity indicator and cannot expire.
                mTimeoutValue = -1;
                // Set PPP first install succeed
                setPppFirstInstallSucceed();
                break;
            case STEP_STATUS_SET_FIRST_INSTALL_SUCCEED_DONE:
                // A FirstInstallWaitForPppStatusConnectedStep ends here, the other steps test the Internet access
                if (this instanceof FirstInstallWaitForPppStatusConnectedStep) {
                    // This subclass ends after the first-install flag request without testing the
                    // Internet access.
                    moveToSuccessStep();
                } else {
                    setStatus(StepStatus.STEP_STATUS_TEST_INTERNET_ACCESS);
                }
                break;
            case STEP_STATUS_TEST_INTERNET_ACCESS:
                mTimeoutValue = -1;
                testInternetAccess();
                break;
            case STEP_STATUS_INTERNET_ACCESS_OK:
                // Prepare for the step end
                prepareForStepEnd();
                // Continue the diagnosis
                moveToSuccessStep();
                break;
            case STEP_STATUS_INTERNET_ACCESS_KO:
                handleInternetAccessKo();
                break;
            case STEP_STATUS_TEST_PNP_STATUS:
                mTimeoutValue = getTimeOutValue(PNP_TIMEOUT_CHECK);
                // Start or reset the diagnosis step timer
                resetStepTimer();
                // Launch the test
                testPnpStatus();
                break;
            // KO and OK both continue to the Internet service wait. Only RUNNING leaves through
            // moveToPnpRunningStep.
            case STEP_STATUS_PNP_STATUS_KO:
                setStatus(StepStatus.STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK);
                break;
            case STEP_STATUS_PNP_STATUS_OK:
                setStatus(StepStatus.STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK);
                break;
            case STEP_STATUS_PNP_STATUS_RUNNING:
                // Leaves the step without waiting for the Internet service.
                moveToPnpRunningStep();
                break;
            case STEP_STATUS_CHECK_PPP_FIRST_CONFIGURATION:
                mTimeoutValue = -1;
                testPppFirstConfiguration();
                break;
            // This class takes no action on these results. Since runActions is overridable, any
            // follow-up comes from an override.
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_KO:
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_OK:
                break;
            case STEP_STATUS_WAIT_BEFORE_TEST_PNP_STATUS:
                mTimeoutValue = getTimeOutValue(PNP_WAIT_BEFORE_CHECK);
                // Start or reset the diagnosis step timer
                resetStepTimer();
                break;
            default:
                break;
        }
    }

    private void testInternetAccess() {
        Logger.d(getLogTag(), "Download a picture from Internet.");
        ImageDownloader imageDownloader = new ImageDownloader(mAppConfiguration.getDiagImageUrl(IMAGE_URL), new ImageDownloader.ImageDownloaderListener() {

            @Override
            public void onImageDownloadResult(Bitmap image) {
                // Place the downloaded picture into the diagnosis sequencer
                boolean success = (image != null);
                // Stored even when the download failed, in which case the sequencer holds null.
                getDiagnosisSequencer().setInternetAccessCheckDownloadedImage(image);
                handleInternetAccessResult(success);
            }
        });
        // Each access test gets its own single-thread executor, and the download runs on that
        // executor's thread. The FutureTask result is null and unused; the outcome comes only
        // through the listener.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        FutureTask<Boolean> downloadImageTask = new FutureTask<>(imageDownloader, null);
        executorService.execute(downloadImageTask);
        executorService.shutdown();
    }

    /**
     * The status changes only while the access test is still the current status, so a late result
     * cannot move another status. The availability flag is written in every case, and only after
     * the synchronous chain, so moveToSuccessStep runs before the flag is set.
     */
    private void handleInternetAccessResult(boolean succeeded) {
        // Depending on the current sub-step
        switch (mCurrentStatus) {
            // Internet access checking
            case STEP_STATUS_TEST_INTERNET_ACCESS: {
                // If the URL is reachable
                if (succeeded) {
                    // Update the current status
                    setStatus(StepStatus.STEP_STATUS_INTERNET_ACCESS_OK);
                } else {
                    // Update the current status
                    setStatus(StepStatus.STEP_STATUS_INTERNET_ACCESS_KO);
                }
                break;
            }
            default:
                break;
        }
        // Set the Internet Access Available flag
        getDiagnosisSequencer().setInternetAccessAvailable(succeeded);
    }

    /**
     * Reads the WAN protocol once. Replies that arrive after the step stopped are dropped by the
     * isStepRunning check.
     */
    private void testDhcpStatus() {
        ILivebox livebox = mConnectivity.getLivebox();
        if (livebox != null) {
            ILiveboxRequest<LiveboxWanInfo> request = livebox.getWanInfo();
            request.setListener(new ILiveboxRequestListener<LiveboxWanInfo>() {
                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWanInfo> request, int progress) {
                    // Not used
                }

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWanInfo> request, ILiveboxRequest.LiveboxRequestStatus status) {
                    // Check if the request has ended we are still running
                    if (request.isFinished() && isStepRunning()) {
                        // Check if the request was successful
                        if (request.hasSucceeded() && request.getResult() != null) {
                            LiveboxWanInfo data = request.getResult();
                            Logger.d(getLogTag(), "WanInfo data found. Protocol: " + data.getProtocol());
                            handleDhcpDataResult(data.getProtocol());
                        } else {
                            Logger.d(getLogTag(), "Get WanInfo request failed");
                            // A failed or empty WAN info reply is treated as non-DHCP, not as an
                            // error.
                            handleDhcpDataResult(null);
                        }
                    }
                }
            });
            // Submit the request
            if (request.isReady() && livebox.submitRequest(request)) {
                Logger.d(getLogTag(), "Get WanInfo request submitted");
            } else {
                Logger.e(getLogTag(), "Get WanInfo request could not be submitted");
                // A request that cannot be submitted is an unexpected error. This differs from a
                // failed reply, which falls back to non-DHCP.
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(getLogTag(), "No valid Livebox, cannot check the WanInfo");
            handleUnexpectedErrorCase();
        }
    }

    /**
     * A null protocol and every protocol other than DHCP take the non-DHCP path.
     */
    private void handleDhcpDataResult(LiveboxInternetProtocol protocol) {
        // Check the protocol
        if (protocol != null) {
            switch (protocol) {
                case DHCP:
                    getDiagnosisSequencer().setIsInDhcpMode(true);
                    setStatus(StepStatus.STEP_STATUS_DHCP_STATUS_YES);
                    break;
                default:
                    getDiagnosisSequencer().setIsInDhcpMode(false);
                    setStatus(StepStatus.STEP_STATUS_DHCP_STATUS_NO);
                    break;
            }
        } else {
            getDiagnosisSequencer().setIsInDhcpMode(false);
            setStatus(StepStatus.STEP_STATUS_DHCP_STATUS_NO);
        }
    }

    /**
     * Overridable. Also hides the activity indicator that the new-credentials wait shows.
     */
    protected void prepareForStepEnd() {
        Logger.d(getLogTag(), "Prepare for step end");
        // Stop the step timer
        stopStepTimer();
        // Stop the internal test set
        stopTestSet();
        // Hide the activity indicator
        getGuiController().showActivityIndicator(false);
    }

    /**
     * Read through allowLiveboxConnectionLoss and false until a subclass sets it.
     */
    protected final void setAllowConnectionLoss(boolean allowLiveboxConnectionLoss) {
        this.mAllowConnectionLoss = allowLiveboxConnectionLoss;
    }

    /**
     * Read through allowBackgroundSwitch and false until a subclass sets it.
     */
    protected final void setAllowBackgroundSwitch(boolean allowBackgroundSwitch) {
        this.mAllowBackgroundSwitch = allowBackgroundSwitch;
    }

    /**
     * Simple method to start from scratch the timer normally used by test steps
     * to display the progression.
     */
    private void resetStepTimer() {
        // Cancel the timer if available
        stopStepTimer();
        // Start the timer
        mStepTimer = new Timer();
        // The task runs on the Timer's own background thread, so handleStepTimeout, the status
        // chain it starts and the progress calls all run there. The first tick fires at once, so
        // after n ticks mElapsedTime is n and the timeout fires at mTimeoutValue + 1 ticks, about
        // mTimeoutValue seconds after the reset: with 120, on the 121st tick at 120 s. Progress
        // appears from the 6th tick; at 60 of 120 it shows 50 percent and 60 seconds left. A
        // timeout of zero or less keeps only the activity indicator and never expires.
        mStepTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (AbstractWaitForInternetStep.this) {
                    // Increment the elapsed time
                    mElapsedTime++;
                    // Check the timeout exists
                    if (mTimeoutValue <= 0) {
                        // No, display the activity indicator
                        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
                    } else {
                        // Check if the step timer has finished
                        if (mElapsedTime > mTimeoutValue) {
                            // Stop the timer
                            stopStepTimer();
                            // Yes, manage the timeout
                            handleStepTimeout();
                        }
                        // Update the GUI only after PROGRESS_DISPLAY_DELAY seconds
                        else if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                            // Update the controller data
                            getGuiController().setProgress((int) (((float) (mElapsedTime * 100)) / mTimeoutValue), (int) (mTimeoutValue - mElapsedTime));
                        }
                    }
                }
            }
        };
        // Initialise the text view that displays the progress value
        getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
        // Start the timer
        mStepTimer.schedule(mStepTimerTask, 0, STEP_TIMER_PERIOD);
    }

    /**
     * Method called when the step ends to stop the step timer if available
     */
    private synchronized void stopStepTimer() {
        // The null check makes stopping repeatable. stop, prepareForStepEnd and the timer task
        // itself may each call this.
        if (mStepTimer != null) {
            mStepTimer.cancel();
            mStepTimerTask.cancel();
            // Set the percentage value to 100 (100%) if it was previously
            // displayed
            if (mElapsedTime > PROGRESS_DISPLAY_DELAY) {
                // Also happens on a timeout, not only on success, whenever the progress bar was
                // already visible.
                getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_MAX_VALUE, 0);
            }
            // Reset the variables
            mStepTimer = null;
            mStepTimerTask = null;
            mElapsedTime = 0;
        }
    }

    /**
     * Check whether the monitored WAN link is already up
     */
    private void testWanLinkStatus() {
        // Get the current Wan data value
        IMonitoredValue wanLinkData = mMonitor.getData(MonitoredValueId.VALUE_ID_WAN_INFO);
        // Check if the wan data is correct or not
        if (wanLinkData != null && wanLinkData.getValue() != null && LiveboxWanLinkStatus.UP.equals(((LiveboxWanInfo) wanLinkData.getValue()).getLinkState())) {
            // The Wan Link is up => warn the diagnosis sequencer and go to next
            // sub-step
            getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.UP);
            // Here the sequencer is updated before the status changes, the reverse of the order in
            // onValueChanged. A link that is not up yet leaves the wait to notifications or the
            // timer.
            Logger.i(getLogTag(), "WAN link status already up, check the PPP session status");
            setStatus(StepStatus.STEP_STATUS_WAN_LINK_OK);
        }
    }

    /**
     * Manage the case where the Livebox WAN Internet link is KO. Possible
     * choices are:
     * <ul>
     * <li>The Livebox was not rebooted yet => ask the user to reboot the
     * Livebox
     * <li>The Livebox was already rebooted => contact Self Care service
     * </ul>
     */
    private void handleWanLinkKoStatus() {
        // The reboot is offered only while the sequencer says the Livebox has not been rebooted,
        // so a second link failure ends in the failure step.
        Logger.i(getLogTag(), "Livebox WAN status still KO after step timeout");
        // Port data in the diagnosis sequencer
        getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.DOWN);
        // Check if the Livebox was already rebooted or not
        if (getDiagnosisSequencer().hasLiveboxRebooted() == false) {
            Logger.i(getLogTag(), "The Livebox was not rebooted yet, try to reboot the Livebox");
            // => no => go to the reboot step
            prepareForStepEnd();
            moveToAllowRebootStep();
        } else {
            Logger.i(getLogTag(), "The Livebox was already rebooted, contact Self Care service");
            // => yes => contact Self Care service
            prepareForStepEnd();
            moveToInternetEndFailureStep();
        }
    }

    /**
     * Manage the case where the Livebox Internet access is KO. Possible choices
     * are:
     * <ul>
     * <li>The Livebox was not rebooted yet => ask the user to reboot the
     * Livebox
     * <li>The Livebox was already rebooted => contact Self Care service
     * </ul>
     */
    private void handleInternetAccessKo() {
        // Same reboot-or-failure choice as the WAN case, but no link or PPP status is recorded
        // first.
        Logger.i(getLogTag(), "Livebox Internet access is KO");
        // Check if the Livebox was already rebooted or not
        if (getDiagnosisSequencer().hasLiveboxRebooted() == false) {
            Logger.i(getLogTag(), "The Livebox was not rebooted yet, try to reboot the Livebox");
            // => no => go to the reboot step
            prepareForStepEnd();
            moveToAllowRebootStep();
        } else {
            Logger.i(getLogTag(), "The Livebox was already rebooted, contact Self Care service");
            // => yes => contact Self Care service
            prepareForStepEnd();
            moveToInternetEndFailureStep();
        }
    }

    /**
     * Check whether the monitored Internet service is already available
     */
    private void testInternetServiceStatus() {
        // Get the wan data instance
        IMonitoredValue wanData = mMonitor.getData(MonitoredValueId.VALUE_ID_WAN_INFO);
        // With no monitored WAN value yet nothing happens, even for the first-install line check.
        // The wait then relies on notifications or the timeout.
        if (wanData != null) {
            // Check if the Internet Service availability is on
            if (wanData.getValue() != null && LiveboxServiceStatus.AVAILABLE.equals(((LiveboxWanInfo) wanData.getValue()).getWanState())) {
                // Yes => get the Livebox manager status
                Logger.i(getLogTag(), "Internet service is AVAILABLE, check the Internet access");
                // => Test done, set the current status
                setStatus(StepStatus.STEP_STATUS_INTERNET_SERVICE_OK);
                // Place information in the diagnosis sequencer
                getDiagnosisSequencer().setPppSessionStatus(LiveboxPppSessionStatus.CONNECTED);
            }
            // A FirstInstallLineConnectionCheckingStep does not wait for the Internet service
            else if (this instanceof FirstInstallLineConnectionCheckingStep) {
                Logger.i(getLogTag(), "(testInternetServiceStatus) Internet service is UNAVAILABLE and we don't want to wait for it.");
                setStatus(StepStatus.STEP_STATUS_INTERNET_SERVICE_KO);
            }
        }
    }

    /**
     * Manage the case where the PPP session status is DISCONNECTED after
     * waiting for the Internet service status to be checked. Possible choices
     * are:
     * <ul>
     * <li>This is the first time we got a DISCONNECTED status => go to step
     * that asks credentials to the user
     * <li>If the user already entered credentials, the Livebox was not rebooted
     * yet => ask the user to reboot the Livebox
     * <li>The Livebox was already rebooted => contact Self Care service
     * </ul>
     */
    private void handleInternetServiceKoStatus() {
        // Attempts are counted by the sequencer's PPP set counter. At 0 the user is asked for
        // credentials a first time. At 1 or 2 they are asked again, so with
        // SET_PPP_CREDENTIALS_MAX_ATTEMPTS at 3 there are at most three entries. At 3 or more, or
        // below 0, the user is sent to a reboot, or to the failure end if the Livebox was already
        // rebooted. The infinite-counter flag skips the limit and always asks again.
        Logger.i(getLogTag(), "Livebox Internet service status still KO after step timeout");
        // Update the PPP Status
        getDiagnosisSequencer().setPppSessionStatus(LiveboxPppSessionStatus.DISCONNECTED);
        // Check if another attempt with PPP credentials is allowed
        if (getDiagnosisSequencer().isInfinitePppCounter() || (getDiagnosisSequencer().getPppSetCounter() > 0 && getDiagnosisSequencer().getPppSetCounter() < SET_PPP_CREDENTIALS_MAX_ATTEMPTS)) {
            // Logs the next attempt number: a counter of 2 prints attempt #3.
            Logger.i(getLogTag(), "Timeout occurred during wait for PPP connected status, start attempt #" + (getDiagnosisSequencer().getPppSetCounter() + 1));
            // => yes => ask the PPP credentials again
            stopStepTimer();
            // Unlike the other branches this stops only the timer and not the whole step end
            // preparation, so stopTestSet is not called and the activity indicator stays as it
            // was.
            moveToAskPppCredentialsStep();
        } else if (getDiagnosisSequencer().getPppSetCounter() == 0) {
            // First DISCONNECTED status => ask the PPP credentials
            prepareForStepEnd();
            moveToAskPppCredentialsStep();
        } else {
            // Check if the Livebox was already rebooted or not
            if (getDiagnosisSequencer().hasLiveboxRebooted() == false) {
                Logger.i(getLogTag(), "Failure after " + SET_PPP_CREDENTIALS_MAX_ATTEMPTS + " attempts, but the Livebox was not rebooted yet, try to reboot the Livebox");
                // => no => go to the reboot step
                prepareForStepEnd();
                moveToAllowRebootStep();
            } else {
                Logger.i(getLogTag(), "Failure after " + SET_PPP_CREDENTIALS_MAX_ATTEMPTS + " attempts, the Livebox was already rebooted, contact Self Care service");
                // => yes => contact Self Care service
                prepareForStepEnd();
                moveToInternetEndFailureStep();
            }
        }
    }

    /**
     * Success and failure of this request both continue to SET_FIRST_INSTALL_SUCCEED_DONE. A
     * request that cannot be submitted shows an error message but also continues. Only a missing
     * connectivity manager or Livebox stops the flow as an unexpected error.
     */
    private void setPppFirstInstallSucceed() {
        if (mConnectivity != null) {
            ILivebox livebox = mConnectivity.getLivebox();
            if (livebox != null) {
                ILiveboxRequest<Boolean> request = livebox.setPppFirstInstallSucceedRequest();
                // Set the request listener
                request.setListener(new ILiveboxRequestListener<Boolean>() {
                    @Override
                    public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {
                        // no management
                    }

                    @Override
                    public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus status) {
                        // Check if the request has ended and we are still running
                        if (request.isFinished() && isStepRunning()) {
                            // Check if the request was successful
                            if (request.hasSucceeded()) {
                                Logger.i(getLogTag(), "set PPP First Install Succeed.");
                                setStatus(StepStatus.STEP_STATUS_SET_FIRST_INSTALL_SUCCEED_DONE);
                            } else {
                                Logger.i(getLogTag(), "PPP First Install Succeed could not be set, error." + request.getError().getErrorDescription());
                                setStatus(StepStatus.STEP_STATUS_SET_FIRST_INSTALL_SUCCEED_DONE);
                            }
                        }
                    }
                });
                // Submit the request
                if (request.isReady() && livebox.submitRequest(request)) {
                    Logger.i(getLogTag(), "Set PPP First Install Succeed request sent");
                } else {
                    // Display an error message
                    getGuiController().showMessage(DiagnosisMessage.DIAG_INTERNET_SET_PPP_CREDENTIALS_ERROR);
                    // Subtask set STEP_STATUS_SET_FIRST_INSTALL_SUCCEED_DONE to continue
                    setStatus(StepStatus.STEP_STATUS_SET_FIRST_INSTALL_SUCCEED_DONE);
                }
            } else {
                Logger.d(getLogTag(), "No valid Livebox, cannot set PPP First Install Succeed");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(getLogTag(), "LiveboxConnectivityManager is null, cannot set PPP First Install Succeed");
            handleUnexpectedErrorCase();
        }
    }

    /**
     * Method called to get the PPP First Configuration state and wait for its
     * response
     */
    private void testPppFirstConfiguration() {
        // Submission failure or a missing Livebox is an unexpected error. A failed reply counts as
        // OK.
        ILivebox livebox = mConnectivity.getLivebox();
        if (livebox != null) {
            ILiveboxRequest<PppFirstConfigurationState> request = livebox.getPppFirstConfigurationState();
            request.setListener(new ILiveboxRequestListener<PppFirstConfigurationState>() {
                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<PppFirstConfigurationState> request, int progress) {
                    // Not used
                }

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<PppFirstConfigurationState> request, ILiveboxRequest.LiveboxRequestStatus status) {
                    // Check if the request has ended we are still running
                    if (request.isFinished() && isStepRunning()) {
                        // Check if the request was successful
                        if (request.hasSucceeded()) {
                            PppFirstConfigurationState data = request.getResult();
                            Logger.d(getLogTag(), "PPP First Configuration State value found: " + data);
                            handlePppFirstConfigurationStateResult(data);
                        } else {
                            Logger.d(getLogTag(), "Get PPP First Configuration State request failed");
                            // A failed read is reported as UNKNOWN, which ends as
                            // PPP_FIRST_CONFIGURATION_OK.
                            handlePppFirstConfigurationStateResult(PppFirstConfigurationState.UNKNOWN);
                        }
                    }
                }
            });
            // Submit the request
            if (request.isReady() && livebox.submitRequest(request)) {
                Logger.d(getLogTag(), "Get PPP First Configuration State request submitted");
            } else {
                Logger.e(getLogTag(), "Get PPP First Configuration State request could not be submitted");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(getLogTag(), "No valid Livebox, cannot check the PPP First Configuration State");
            handleUnexpectedErrorCase();
        }
    }

    private void handlePppFirstConfigurationStateResult(PppFirstConfigurationState state) {
        // Only NOT_CONFIGURED counts as KO. UNKNOWN, which a failed request maps to, and any other
        // state count as OK.
        if (state.equals(PppFirstConfigurationState.NOT_CONFIGURED)) {
            setStatus(StepStatus.STEP_STATUS_PPP_FIRST_CONFIGURATION_KO);
        } else {
            setStatus(StepStatus.STEP_STATUS_PPP_FIRST_CONFIGURATION_OK);
        }
    }

    /**
     * Method called to get the Plug'n Play status and to wait for its response
     */
    private void testPnpStatus() {
        // Submission failure or a missing Livebox is an unexpected error. A failed reply counts as
        // KO.
        ILivebox livebox = mConnectivity.getLivebox();
        if (livebox != null) {
            ILiveboxRequest<PlugAndPlayData> request = livebox.getPlugAndPlayData();
            request.setListener(new ILiveboxRequestListener<PlugAndPlayData>() {
                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<PlugAndPlayData> request, int progress) {
                    // Not used
                }

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<PlugAndPlayData> request, ILiveboxRequest.LiveboxRequestStatus status) {
                    // Check if the request has ended we are still running
                    if (request.isFinished() && isStepRunning()) {
                        // Check if the request was successful
                        if (request.hasSucceeded()) {
                            PlugAndPlayData data = request.getResult();
                            Logger.d(getLogTag(), "Plug'n Play status data found. Status: " + data.getStatus() + ". Phone number: " + data.getPhoneNumber());
                            handlePnpDataResult(data);
                        } else {
                            Logger.d(getLogTag(), "Get Plug'n Play status request failed");
                            handlePnpDataResult(null);
                        }
                    }
                }
            });
            // Submit the request
            if (request.isReady() && livebox.submitRequest(request)) {
                Logger.d(getLogTag(), "Get Plug'n Play status request submitted");
            } else {
                Logger.e(getLogTag(), "Get Plug'n Play status request could not be submitted");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(getLogTag(), "No valid Livebox, cannot check the Plug'n Play status");
            handleUnexpectedErrorCase();
        }
    }

    /**
     * This method moves to the next step according to the PNP status result
     *
     * @param data the data result
     */
    private void handlePnpDataResult(PlugAndPlayData data) {
        // The data is stored in the sequencer before branching. A failed request stores nothing.
        if (data != null) {
            getDiagnosisSequencer().setPnpData(data);
            switch (data.getStatus()) {
                // A DISABLED Plug'n Play is treated like OK, and both continue to the Internet
                // service wait.
                case DISABLED:
                case OK:
                    setStatus(StepStatus.STEP_STATUS_PNP_STATUS_OK);
                    break;
                case RUNNING:
                    setStatus(StepStatus.STEP_STATUS_PNP_STATUS_RUNNING);
                    break;
                default:
                    setStatus(StepStatus.STEP_STATUS_PNP_STATUS_KO);
                    break;
            }
        } else {
            // A failed Plug'n Play request is treated as KO, which also continues to the Internet
            // service wait.
            setStatus(StepStatus.STEP_STATUS_PNP_STATUS_KO);
        }
    }

    /**
     * Manage a timeout during the step. Possible actions depend on the current
     * sub-step
     */
    private void handleStepTimeout() {
        // Depending on the current sub-step
        switch (mCurrentStatus) {
            // Called from the timer thread when the timeout expires. Statuses not listed here
            // ignore the expiry.
            case STEP_STATUS_WAIT_FOR_WAN_LINK_UP:
                // Update the current status
                setStatus(StepStatus.STEP_STATUS_WAN_LINK_KO);
                break;
            case STEP_STATUS_WAIT_BEFORE_TEST_PNP_STATUS:
                // Update the current status
                setStatus(StepStatus.STEP_STATUS_TEST_PNP_STATUS);
                break;
            case STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK:
            case STEP_STATUS_WAIT_FOR_INTERNET_SERVICE_OK_WITH_NEW_CREDENTIALS:
                // Update the current status
                setStatus(StepStatus.STEP_STATUS_INTERNET_SERVICE_KO);
                break;
            case STEP_STATUS_TEST_PNP_STATUS:
                // Update the current status
                setStatus(StepStatus.STEP_STATUS_PNP_STATUS_KO);
                break;
            case STEP_STATUS_TEST_INTERNET_ACCESS:
                // Update the current status
                setStatus(StepStatus.STEP_STATUS_INTERNET_ACCESS_KO);
                break;
            // Every path that reaches the safety wait goes through the first-install-succeed
            // request once the timer expires, whatever the subclass.
            case STEP_STATUS_WAIT_SAFETY_INTERNET_SERVICE_OK:
                setStatus(StepStatus.STEP_STATUS_SET_FIRST_INSTALL_SUCCEED);
                break;
            default:
                break;
        }
    }

    /**
     * Called when the step is initialised, to show the step view
     */
    protected abstract void showStepView();

    /**
     * The sub-tasks expect this class to call this method when the Livebox WAN
     * Status check process was successful
     */
    protected abstract void moveToSuccessStep();

    /**
     * The sub-tasks expect this class to call this method when it was
     * determined that the Livebox has to be rebooted
     */
    protected abstract void moveToAllowRebootStep();

    /**
     * The sub-tasks expect this class to call this method when it was
     * determined that the Livebox has a valid Internet link at LiveBox but has
     * an Internet Service in fallback mode
     */
    protected abstract void moveToAskPppCredentialsStep();

    /**
     * The sub-tasks expect this class to call this method when it was
     * determined that the Livebox has a valid Internet link at LiveBox but not
     * Internet access at all
     */
    protected abstract void moveToInternetEndFailureStep();

    /**
     * The sub-tasks expect this class to call this method when it was
     * determined that the Livebox has a valid Internet link at LiveBox and but
     * PNP status is already running
     */
    protected abstract void moveToPnpRunningStep();

    /**
     * Move to the step asking to change the Livebox
     */
    protected abstract void moveToChangeLiveboxStep();

    /**
     * Called when an unexpected error prevents the step from going on
     */
    protected abstract void handleUnexpectedErrorCase();

}
