/*
 * Runs one diagnosis step as a small state machine that checks Internet access through the box
 * returned by mConnectivity, then hands control to a follow-up step. start() enters the status
 * given to the constructor. Each setStatus() call updates the screen in updateGui() and then runs
 * runActions(), which either submits an asynchronous box request or image download, or chains
 * straight into the next status. Results come back through request listeners and a download
 * listener, and step changes go through a one-shot timer; each of these re-checks isStepRunning()
 * before acting. Every outcome is also written into the shared diagnosis sequencer for later
 * steps. Calls go initialise(), start(), then stop(); subclasses pick the entry status and may
 * override stopTestSet(), testPnpStatus() and runActions().
 */
package com.orange.grd.diagnosis.internet;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisStep;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.UnhandledErrorStep;
import com.orange.grd.diagnosis.utils.ImageDownloader;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.liveboxmanager.business.datamodel.LiveboxInternetProtocol;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData;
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
 * Internet connection check step - abstract implementation.
 */
abstract class AbstractCheckInternetConnectionStep extends AbstractInternetDiagnosisStep {

    /**
     * Delay in milliseconds that waitBeforeMovingToStep() waits before asking the sequencer for
     * the next step, so the result message shown by updateGui() stays visible for 3000 ms before
     * the step changes.
     */
    private static final int WAIT_BEFORE_MOVE_TIMEOUT = 3000;
    /**
     * Passed to mAppConfiguration.getDiagImageUrl(); the URL that call returns is the one
     * downloadImageFromInternet() actually fetches.
     */
    private static final String IMAGE_URL = "https://diag-images.example/img/cnx_internet_ok.jpg";

    /**
     * States of the step. The TEST_ values start a check in runActions(), and the result values
     * either chain to the next check or leave for another step. A typical DHCP run goes
     * TEST_WAN_LINK_STATUS, WAN_LINK_STATUS_OK, TEST_DHCP_STATUS, DHCP_STATUS_YES,
     * DOWNLOAD_IMAGE_FROM_INTERNET, DOWNLOAD_IMAGE_FROM_INTERNET_OK, then EndSuccessStep after the
     * wait.
     */
    protected enum StepStatus {
        STEP_STATUS_UNKNOWN,
        STEP_STATUS_TEST_WAN_LINK_STATUS,
        STEP_STATUS_WAN_LINK_STATUS_OK,
        STEP_STATUS_WAN_LINK_STATUS_KO,
        STEP_STATUS_TEST_DHCP_STATUS,
        STEP_STATUS_DHCP_STATUS_YES,
        STEP_STATUS_DHCP_STATUS_NO,
        STEP_STATUS_TEST_PNP_STATUS,
        STEP_STATUS_PNP_STATUS_OK,
        STEP_STATUS_PNP_STATUS_RUNNING,
        STEP_STATUS_PNP_STATUS_KO,
        STEP_STATUS_TEST_PPP_SESSION,
        STEP_STATUS_PPP_SESSION_STATUS_OK,
        STEP_STATUS_PPP_SESSION_STATUS_KO,
        STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET,
        STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_KO,
        STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_OK,
        STEP_STATUS_TIMEOUT,
    }

    /**
     * Supplies the URL of the test image and the switch that forces the download result to count
     * as a failure.
     */
    @Inject
    IGrdConfiguration mAppConfiguration;

    /**
     * Source of the box object. Each test method reads it anew and treats null as an unexpected
     * error.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /**
     * Current state, protected so subclasses can read it; in this class only setStatus() and
     * initialise() change it.
     */
    protected StepStatus mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;

    /**
     * Entry state chosen by the subclass, which start() moves into. A subclass starting at
     * STEP_STATUS_TEST_PPP_SESSION therefore never runs the WAN link, DHCP or Plug'n Play checks.
     */
    private final StepStatus mStepStartStatus;


    /**
     * Constructor for this step.
     *
     * @param stepStartStatus The first status of the step, used as the start point of the internal status machine
     *                        representing this step general behaviour.
     */
    public AbstractCheckInternetConnectionStep(StepStatus stepStartStatus) {
        mStepStartStatus = stepStartStatus;
    }


    @Override
    public void initialise() {
        super.initialise();

        // Reset flags that may compromise the following step calls
        getDiagnosisSequencer().resetPppSetCounter();
        // Overwrites any login or password candidate left by an earlier run, so it is not carried
        // into the steps reached from here.
        getDiagnosisSequencer().setPPPLoginCandidate("");
        getDiagnosisSequencer().setPPPPasswordCandidate("");

        // Back to UNKNOWN so the setStatus() call in start() counts as a change and runs its
        // actions. If the entry state were UNKNOWN itself, nothing would happen.
        mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;

        getGuiController().displayStartView();

    }

    @Override
    public void start() {
        super.start();

        // Enters the state machine. From here control runs synchronously through nested
        // setStatus() calls until a request or download is pending.
        setStatus(mStepStartStatus);

    }

    @Override
    public void stop() {
        super.stop();
        // Runs the subclass hook so any test it started is halted. Pending listeners and the move
        // timer each re-check isStepRunning() before acting.
        stopTestSet();
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle buttonParams) {
        super.onButtonClicked(buttonId, buttonParams);
        // Only the stop-test button is handled here. It asks for confirmation through promptExit()
        // and does not itself stop the step or change mCurrentStatus.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST.equals(buttonId)) {
            // we display a quit diagnosis confirmation pop-up
            getGuiController().promptExit();
        }
    }

    /**
     * Setting the current state again is a no-op, so a repeated result cannot re-run a test.
     * Transitions nest: runActions() may call setStatus() before the outer call returns. For
     * example, WAN_LINK_STATUS_OK calls setStatus(TEST_DHCP_STATUS), which updates the GUI and
     * submits the WanInfo request, all in one call stack. Calls may arrive from listener, executor
     * or timer threads.
     */
    @SuppressWarnings("incomplete-switch")
    protected void setStatus(StepStatus newStatus) {
        if (!(newStatus == mCurrentStatus)) {
            Logger.i(getLogTag(), "Change step status to " + newStatus);
            // Stored before updateGui() and runActions() because both read mCurrentStatus rather
            // than the argument.
            mCurrentStatus = newStatus;
            updateGui();
            runActions();
        }
    }

    /**
     * Maps a state to messages and buttons. States with no case, such as the DHCP ones and
     * UNKNOWN, leave the screen unchanged. The TEST_ cases show the stop-test button so the user
     * can quit while a check is pending.
     */
    private void updateGui() {
        Logger.i(getLogTag(), "Update the GUI for the step status " + mCurrentStatus);

        switch (mCurrentStatus) {
            case STEP_STATUS_TEST_WAN_LINK_STATUS:
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_WAN_LINK_IN_PROGRESS, false);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_WAN_LINK_STATUS_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_WAN_LINK_RESULT_UP);
                break;
            case STEP_STATUS_WAN_LINK_STATUS_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_WAN_LINK_RESULT_DOWN);
                break;
            case STEP_STATUS_TEST_PNP_STATUS:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PNP_SESSION_IN_PROGRESS, false);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_PNP_STATUS_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_OK);
                break;
            case STEP_STATUS_PNP_STATUS_RUNNING:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_RUNNING);
                break;
            case STEP_STATUS_PNP_STATUS_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_KO);
                break;
            case STEP_STATUS_TEST_PPP_SESSION:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PPP_SESSION_IN_PROGRESS, false);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_PPP_SESSION_STATUS_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PPP_SESSION_RESULT_CONNECTED);
                break;
            case STEP_STATUS_PPP_SESSION_STATUS_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PPP_SESSION_RESULT_DISCONNECTED);
                break;
            case STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_DOWNLOAD_IMAGE_FROM_INTERNET, false);
                break;
            case STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_DOWNLOAD_IMAGE_FROM_INTERNET_KO);
                break;
            case STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_DOWNLOAD_IMAGE_FROM_INTERNET_OK);
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_SYMPTOM_NOT_CONFIRMED);
                break;
            case STEP_STATUS_TIMEOUT:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_STEP_EXECUTION_TIMEOUT);
                break;
        }
    }

    /**
     * Each case starts an asynchronous check, or stores a result in the sequencer and chains to
     * another state, or schedules the move to another step.
     */
    protected void runActions() {
        Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);

        switch (mCurrentStatus) {
            case STEP_STATUS_TEST_WAN_LINK_STATUS:
                testWanLinkStatus();
                break;
            case STEP_STATUS_WAN_LINK_STATUS_OK:
                getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.UP);
                // A working WAN link leads to the DHCP check next.
                setStatus(StepStatus.STEP_STATUS_TEST_DHCP_STATUS);
                break;
            // Any link that is not UP ends here, including UNKNOWN after a failed request, and
            // leads to CheckYourCablesStep after the wait.
            case STEP_STATUS_WAN_LINK_STATUS_KO:
                getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.DOWN);
                moveToCheckYourCablesStep();
                break;
            case STEP_STATUS_TEST_DHCP_STATUS:
                testDhcpStatus();
                break;
            case STEP_STATUS_DHCP_STATUS_YES:
                setStatus(StepStatus.STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET);
                break;
            // A WAN that is not DHCP, including after a failed WanInfo request, goes to the Plug'n
            // Play check only when a box is present and reports that feature. Otherwise it goes
            // straight to the PPP session check.
            case STEP_STATUS_DHCP_STATUS_NO:
                if (mConnectivity.getLivebox() != null && mConnectivity.getLivebox().getCapabilities().hasPlugAndPlayFeature()) {
                    Logger.i(getLogTag(), "Plug'n Play feature is available.");
                    setStatus(StepStatus.STEP_STATUS_TEST_PNP_STATUS);
                } else {
                    Logger.i(getLogTag(), "Plug'n Play feature is not available.");
                    setStatus(StepStatus.STEP_STATUS_TEST_PPP_SESSION);
                }
                break;
            case STEP_STATUS_TEST_PNP_STATUS:
                testPnpStatus();
                break;
            // A failed and a successful Plug'n Play check both go on to the PPP check; only the
            // RUNNING result leaves the step.
            case STEP_STATUS_PNP_STATUS_KO:
            case STEP_STATUS_PNP_STATUS_OK:
                setStatus(StepStatus.STEP_STATUS_TEST_PPP_SESSION);
                break;
            case STEP_STATUS_PNP_STATUS_RUNNING:
                moveToPnpRunningStep();
                break;
            case STEP_STATUS_TEST_PPP_SESSION:
                testPppSessionStatus();
                break;
            case STEP_STATUS_PPP_SESSION_STATUS_OK:
                getDiagnosisSequencer().setPppSessionStatus(LiveboxPppSessionStatus.CONNECTED);
                setStatus(StepStatus.STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET);
                break;
            // A disconnected or unknown PPP session sends the user to AskPppCredentialsStep after
            // the wait.
            case STEP_STATUS_PPP_SESSION_STATUS_KO:
                getDiagnosisSequencer().setPppSessionStatus(LiveboxPppSessionStatus.DISCONNECTED);
                moveToAskPppCredentialsStep();
                break;
            case STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET:
                downloadImageFromInternet();
                break;
            case STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_KO:
                // A failed download leads to AllowRebootStep only in DHCP mode when the box has
                // not rebooted yet. For example, DHCP true and rebooted false gives
                // AllowRebootStep, while DHCP true and rebooted true, or any non-DHCP path, gives
                // InternetEndFailureStep.
                if (getDiagnosisSequencer().isInDhcpMode() && !getDiagnosisSequencer().hasLiveboxRebooted()) {
                    moveToAllowRebootStep();
                } else {
                    moveToEndFailureStep();
                }
                break;
            case STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_OK:
                moveToEndSuccessStep();
                break;
            // Stops any subclass test and hides the activity indicator, then leaves for
            // UnhandledErrorStep without the usual wait.
            case STEP_STATUS_TIMEOUT:
                prepareForStepEnd();
                handleUnexpectedErrorCase();
                break;
        }
    }

    /**
     * Asks the box for WanInfo and maps its link state. A null result and a failed request are
     * both reported as UNKNOWN, which handleWanLinkStatusResult() turns into the KO state.
     */
    private void testWanLinkStatus() {
        final ILivebox livebox = mConnectivity.getLivebox();

        if (livebox != null) {

            ILiveboxRequest<LiveboxWanInfo> wanInfo = livebox.getWanInfo();
            // The listener is set before submitRequest() so it is in place when the request
            // finishes.
            wanInfo.setListener(new ILiveboxRequestListener<LiveboxWanInfo>() {
                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWanInfo> request,
                                                         ILiveboxRequest.LiveboxRequestStatus newRequestStatus) {
                    // Intermediate status changes are ignored, and so is any result arriving after
                    // the step stopped. A late answer therefore cannot move a step that is no
                    // longer running.
                    if (request.isFinished() && isStepRunning()) {
                        if (request.hasSucceeded()) {
                            LiveboxWanInfo wanInfo = request.getResult();

                            if (wanInfo != null) {
                                Logger.d(getLogTag(), "WAN link status value found: " + wanInfo.getLinkState());

                                handleWanLinkStatusResult(wanInfo.getLinkState());
                            } else {
                                Logger.d(getLogTag(), "WAN link status is unkown as wanInfo retrieved is null");
                                handleWanLinkStatusResult(LiveboxWanLinkStatus.UNKNOWN);
                            }
                        } else {
                            Logger.d(getLogTag(), "Get WAN link status request failed");
                            handleWanLinkStatusResult(LiveboxWanLinkStatus.UNKNOWN);
                        }
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWanInfo> liveboxRequest, int progressInPercents) {

                }
            });
            // Short-circuit order means a request that is not ready is never submitted. Both a
            // request that is not ready and a refused submission go to UnhandledErrorStep.
            if (wanInfo.isReady() && livebox.submitRequest(wanInfo)) {
                Logger.d(getLogTag(), "Get WAN link status request submitted");
            } else {
                Logger.e(getLogTag(), "Get WAN link status request could not be submitted");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(getLogTag(), "No valid Livebox, cannot check the WAN link status");
            handleUnexpectedErrorCase();
        }
    }

    /**
     * Same submit-and-listen pattern as testWanLinkStatus(), applied to the PPP session. A null
     * result or failed request becomes UNKNOWN and so leads to the KO state.
     */
    private void testPppSessionStatus() {
        final ILivebox livebox = mConnectivity.getLivebox();

        if (livebox != null) {
            ILiveboxRequest<LiveboxPppSessionStatus> pppSessionStatus = livebox.getPppSessionStatus();
            pppSessionStatus.setListener(new ILiveboxRequestListener<LiveboxPppSessionStatus>() {
                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxPppSessionStatus> request,
                                                         ILiveboxRequest.LiveboxRequestStatus newRequestStatus) {
                    if (request.isFinished() && isStepRunning()) {
                        if (request.hasSucceeded()) {
                            LiveboxPppSessionStatus pppSessionStatus = request.getResult();
                            Logger.d(getLogTag(), "PPP session status value found: " + pppSessionStatus);

                            handlePppSessionStatusResult(pppSessionStatus != null ? pppSessionStatus : LiveboxPppSessionStatus.UNKNOWN);
                        } else {
                            Logger.d(getLogTag(), "Get PPP session status request failed");
                            handlePppSessionStatusResult(LiveboxPppSessionStatus.UNKNOWN);
                        }
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxPppSessionStatus> liveboxRequest, int progressInPercents) {

                }
            });
            if (pppSessionStatus.isReady() && livebox.submitRequest(pppSessionStatus)) {
                Logger.d(getLogTag(), "Get PPP session status request submitted");
            } else {
                Logger.e(getLogTag(), "Get PPP session status request could not be submitted");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(getLogTag(), "No valid Livebox, cannot check the PPP session status");
            handleUnexpectedErrorCase();
        }
    }


    /**
     * Stores the raw status in the sequencer, UNKNOWN included, before branching. Only UP marks
     * the ADSL check as done and leads to WAN_LINK_STATUS_OK.
     */
    private void handleWanLinkStatusResult(LiveboxWanLinkStatus wanLinkStatus) {
        getDiagnosisSequencer().setWanLinkStatus(wanLinkStatus);

        switch (wanLinkStatus) {
            case UP:
                // ADSL connection is Ok in Livebox
                getDiagnosisSequencer().setConnectionLiveboxADSLChecked(true);

                setStatus(StepStatus.STEP_STATUS_WAN_LINK_STATUS_OK);
                break;
            case DOWN:
            case UNKNOWN:
            default:
                setStatus(StepStatus.STEP_STATUS_WAN_LINK_STATUS_KO);
                break;
        }
    }

    private void handlePppSessionStatusResult(LiveboxPppSessionStatus pppSessionStatus) {
        getDiagnosisSequencer().setPppSessionStatus(pppSessionStatus);
        // The status at launch is recorded only here in this class, whereas setPppSessionStatus()
        // is written again by runActions() for the OK and KO states.
        getDiagnosisSequencer().setPppSessionStatusAtLaunch(pppSessionStatus);

        // Only CONNECTED counts as success. DISCONNECTED, UNKNOWN and any other value lead to the
        // KO state.
        switch (pppSessionStatus) {
            case CONNECTED:
                // PPP is Ok in Livebox
                setStatus(StepStatus.STEP_STATUS_PPP_SESSION_STATUS_OK);
                break;
            case DISCONNECTED:
            case UNKNOWN:
            default:
                setStatus(StepStatus.STEP_STATUS_PPP_SESSION_STATUS_KO);
                break;
        }
    }

    /**
     * Downloads the test image on a background thread and maps the outcome. A null bitmap is a
     * failure, and the configuration can force a failure even when a bitmap arrived.
     */
    private void downloadImageFromInternet() {
        ImageDownloader.ImageDownloaderListener listenerImage = new ImageDownloader.ImageDownloaderListener() {
            @Override
            public void onImageDownloadResult(Bitmap result) {
                if (isStepRunning()) {
                    // The bitmap, or null, is stored before the forced-failure check, so the
                    // sequencer holds the real download result even when failure is forced.
                    getDiagnosisSequencer().setInternetAccessCheckDownloadedImage(result);

                    // Check if a download failure is forced by the configuration
                    if (mAppConfiguration.isDiagImageDownloadFailureForced()) {
                        setStatus(StepStatus.STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_KO);
                    } else {
                        // Handle it normally
                        if (result != null) {
                            setStatus(StepStatus.STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_OK);
                        } else {
                            setStatus(StepStatus.STEP_STATUS_DOWNLOAD_IMAGE_FROM_INTERNET_KO);
                        }
                    }
                }
            }
        };

        // Creates a new single-thread pool on each call. Calling shutdown() right after execute()
        // still lets the queued download run; the pool then accepts no more tasks and its thread
        // ends.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        // ImageDownloader is wrapped as a Runnable with a null result value. The outcome arrives
        // only through listenerImage, on the pool thread.
        FutureTask<Bitmap> imageDownloadTask = new FutureTask<>(new ImageDownloader(mAppConfiguration.getDiagImageUrl(IMAGE_URL), listenerImage), null);

        pool.execute(imageDownloadTask);
        pool.shutdown();
    }

    /**
     * Reads WanInfo again, this time for the protocol. A failed request or a null result passes
     * null to handleDhcpDataResult().
     */
    private void testDhcpStatus() {
        final ILivebox livebox = mConnectivity.getLivebox();

        if (livebox != null) {

            ILiveboxRequest<LiveboxWanInfo> wanInfo = livebox.getWanInfo();
            wanInfo.setListener(new ILiveboxRequestListener<LiveboxWanInfo>() {
                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWanInfo> request,
                                                         ILiveboxRequest.LiveboxRequestStatus newRequestStatus) {
                    if (request.isFinished() && isStepRunning()) {
                        if (request.hasSucceeded() && request.getResult() != null) {
                            LiveboxWanInfo wanInfo = request.getResult();
                            Logger.d(getLogTag(), "WanInfo data found. Protocol: " + wanInfo.getProtocol());

                            handleDhcpDataResult(wanInfo.getProtocol());
                        } else {
                            Logger.d(getLogTag(), "Get WanInfo request failed");
                            handleDhcpDataResult(null);
                        }
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWanInfo> liveboxRequest, int progressInPercents) {

                }
            });
            if (wanInfo.isReady() && livebox.submitRequest(wanInfo)) {
                Logger.d(getLogTag(), "Get WanInfo request submitted");
            } else {
                Logger.e(getLogTag(), "Get WanInfo request could not be submitted");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(getLogTag(), "No valid Livebox, cannot check the WanInfo");
            handleUnexpectedErrorCase();
        }
    }

    /**
     * Only the DHCP protocol sets DHCP mode. Any other protocol, and null, clear it and lead to
     * DHCP_STATUS_NO, so a failed WanInfo request follows the Plug'n Play and PPP path.
     */
    private void handleDhcpDataResult(LiveboxInternetProtocol protocol) {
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
     * Protected so subclasses can replace the Plug'n Play check. It uses the same
     * submit-and-listen pattern, and a failure or null result passes null on.
     */
    protected void testPnpStatus() {
        final ILivebox livebox = mConnectivity.getLivebox();

        if (livebox != null) {
            ILiveboxRequest<PlugAndPlayData> plugAndPlayDataRequest = livebox.getPlugAndPlayData();

            plugAndPlayDataRequest.setListener(new ILiveboxRequestListener<PlugAndPlayData>() {
                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<PlugAndPlayData> request,
                                                         ILiveboxRequest.LiveboxRequestStatus newRequestStatus) {
                    if (request.isFinished() && isStepRunning()) {
                        if (request.hasSucceeded() && request.getResult() != null) {
                            PlugAndPlayData pnpData = request.getResult();
                            Logger.d(getLogTag(), "Plug'n Play status data found. Status: " + pnpData.getStatus() + ". Phone number: " + pnpData.getPhoneNumber());

                            handlePnpDataResult(pnpData);
                        } else {
                            Logger.d(getLogTag(), "Get Plug'n Play status request failed");
                            handlePnpDataResult(null);
                        }
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<PlugAndPlayData> liveboxRequest, int progressInPercents) {

                }
            });

            if (plugAndPlayDataRequest.isReady() && livebox.submitRequest(plugAndPlayDataRequest)) {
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
     * Stores the data in the sequencer only when present. OK and DISABLED both count as fine, and
     * RUNNING leaves for InternetPnpRunningStep. Any other status, or null, gives PNP_STATUS_KO,
     * which still goes on to the PPP check.
     */
    private void handlePnpDataResult(PlugAndPlayData pnpData) {
        if (pnpData != null) {
            getDiagnosisSequencer().setPnpData(pnpData);

            switch (pnpData.getStatus()) {
                case OK:
                case DISABLED:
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
            setStatus(StepStatus.STEP_STATUS_PNP_STATUS_KO);
        }
    }

    /**
     * Empty hook for subclasses, called from stop() and from prepareForStepEnd() before each step
     * change.
     */
    protected void stopTestSet() {
    }


    private void prepareForStepEnd() {
        stopTestSet();
        getGuiController().showActivityIndicator(false);
    }

    /**
     * Schedules a single run after WAIT_BEFORE_MOVE_TIMEOUT on a new Timer. run() cancels the
     * timer first so its thread ends, and moves on only if the step is still running. Stopping the
     * step during the 3000 ms wait therefore drops the move.
     */
    private void waitBeforeMovingToStep(final Class<? extends IDiagnosisStep> stepClass) {
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                if (isStepRunning()) {
                    prepareForStepEnd();
                    getDiagnosisSequencer().moveToNextStep(AbstractCheckInternetConnectionStep.this, stepClass);
                }
            }
        }, WAIT_BEFORE_MOVE_TIMEOUT);
    }

    /**
     * Each move helper only picks the target step class for waitBeforeMovingToStep().
     */
    private void moveToCheckYourCablesStep() {
        waitBeforeMovingToStep(CheckYourCablesStep.class);
    }

    private void moveToAskPppCredentialsStep() {
        waitBeforeMovingToStep(AskPppCredentialsStep.class);
    }

    private void moveToEndSuccessStep() {
        waitBeforeMovingToStep(EndSuccessStep.class);
    }

    private void moveToEndFailureStep() {
        waitBeforeMovingToStep(InternetEndFailureStep.class);
    }

    private void moveToAllowRebootStep() {
        waitBeforeMovingToStep(AllowRebootStep.class);
    }

    private void moveToPnpRunningStep() {
        waitBeforeMovingToStep(InternetPnpRunningStep.class);
    }

    /**
     * Moves to UnhandledErrorStep at once, with no wait and no call to prepareForStepEnd().
     * Reached when no box is available or when a request cannot be submitted.
     */
    private void handleUnexpectedErrorCase() {
        Logger.e(getLogTag(), "An unexpected error occurred: we will remaing stuck here!");
        getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
    }
}
