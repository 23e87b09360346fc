package com.orange.grd.diagnosis.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.GrdRestrictionStatus;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisStep;
import com.orange.grd.diagnosis.common.dream.CheckPreDiagFilterStep;
import com.orange.grd.diagnosis.common.networkchange.SwitchToDataInvitationStep;
import com.orange.grd.diagnosis.impl.DiagnosisSequencer;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * This is the common parent class of the steps used for checking the connection.
 * It starts from the status given at construction time (usually an Internet
 * connection check request). If the Internet access is not possible, it will send
 * several Livebox requests in order to find the cause of the unavailability of
 * the Internet connection with this Livebox.
 * Depending on the results of these Livebox requests, it moves to different
 * next steps or starts the local diagnosis, and keeps some of the diagnosis
 * state values up to date (connection status, PPP session status, WAN link
 * status, Livebox configured flag, ADSL connection checked flag).
 */
public abstract class AbstractInternetConnectionCheckingStep extends AbstractDiagnosisStep {

    private final static String LOG_TAG = AbstractInternetConnectionCheckingStep.class.getCanonicalName();

    /**
     * Together with WAIT_FOR_DEVICE_DETECTION_TIMEOUT, the device search can take about 3 × 20000
     * ms = 60 s before ERROR is set.
     */
    private static final int DEVICE_INTERNET_RESTRICTION_MAX_ATTEMPTS = 3;

    // Used once the step is finished, before moving to the next one
    private static final int WAIT_BEFORE_MOVE_TIMEOUT = 3000;

    // Delay before searching the current device again when it was not found
    private static final int WAIT_FOR_DEVICE_DETECTION_TIMEOUT = 20000;

    // Timeout given to the Internet access check
    private static final int INTERNET_ACCESS_CHECK_TIMEOUT = 20000;

    //region Fields ================================================================================

    // Internal fields to know where we are in this step
    private final StepStatus mStepStartStatus;
    /**
     * This starts as UNKNOWN and is reset to it in initialise, so the first setStatus call in
     * start always acts unless the start status is UNKNOWN.
     */
    private StepStatus mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;

    // Used to know how many times we tried to have the Internet restriction
    // status from the detected devices
    private int mGetDeviceRestrictionAttempts = 0;

    // Injected dependencies
    @Inject
    Application mApplication;
    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    IDeviceDetection mDeviceDetection;
    @Inject
    IGrdConfiguration mAppConfiguration;

    //endregion

    //region Callbacks =============================================================================

    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action " + action);

            /*
             * Check for the Internet access result
             */
            if ("com.orange.grd.connectivity.intent.action.checkinternet".equals(action)) {
                // A missing extra is read as false, meaning no Internet access.
                boolean internetAccessResult = intent.getBooleanExtra("InternetAccessResult", false);
                handleInternetAccessResult(internetAccessResult);
            }
        }
    };

    //endregion

    //region Step states whiteboard ================================================================

    protected enum StepStatus {
        /**
         * TEST_ statuses start a check in runActions. Result statuses set diagnosis values and
         * chain to the next status or step. UNKNOWN gets no GUI update and no action.
         */
        STEP_STATUS_UNKNOWN,
        STEP_STATUS_TEST_INTERNET_ACCESS,
        STEP_STATUS_INTERNET_ACCESS_OK,
        STEP_STATUS_INTERNET_ACCESS_KO,
        STEP_STATUS_TEST_INTERNET_RESTRICTION,
        STEP_STATUS_INTERNET_RESTRICTION_OK,
        STEP_STATUS_INTERNET_RESTRICTION_CANCELED,
        STEP_STATUS_INTERNET_RESTRICTION_ERROR, // this can occur if the device restrictions were not found after several attempts
        STEP_STATUS_INTERNET_RESTRICTION_KO,
        STEP_STATUS_TEST_PPP_FIRST_CONFIGURATION,
        STEP_STATUS_PPP_FIRST_CONFIGURATION_OK,
        STEP_STATUS_PPP_FIRST_CONFIGURATION_KO,
        STEP_STATUS_TEST_WAN_LINK_STATUS,
        STEP_STATUS_WAN_LINK_STATUS_OK,
        STEP_STATUS_WAN_LINK_STATUS_KO,
        STEP_STATUS_TEST_INTERNET_SERVICE_STATUS,
        STEP_STATUS_INTERNET_SERVICE_STATUS_OK,
        STEP_STATUS_INTERNET_SERVICE_STATUS_KO,
    }

    //endregion

    //region Methods ===============================================================================

    public AbstractInternetConnectionCheckingStep(StepStatus startStatus) {
        mStepStartStatus = startStatus;
    }

    //endregion

    //region AbstractDiagnosisStep =================================================================

    @Override
    public void initialise() {
        super.initialise();
        // The PPP set counter and the PPP login and password candidates are cleared on every
        // initialisation, so values from an earlier run do not carry over.
        getDiagnosisSequencer().resetPppSetCounter();
        getDiagnosisSequencer().setPPPLoginCandidate("");
        getDiagnosisSequencer().setPPPPasswordCandidate("");

        // Reset  the step's current status
        mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;

        getGuiController().displayStartView();
    }

    @Override
    public void start() {
        // The receiver below is registered before the start status is set, so the result broadcast
        // for a check started by setStatus is not missed.
        super.start();

        // Register to the broadcasted event that interests use
        LocalBroadcastManager.getInstance(mApplication).registerReceiver(mConnectivityBroadcastsReceiver,
                new IntentFilter("com.orange.grd.connectivity.intent.action.checkinternet"));

        // Start the actual step
        setStatus(mStepStartStatus);
    }

    /**
     * Unregistering after prepareForStepEnd has already done so is harmless; LocalBroadcastManager
     * ignores a receiver it does not know.
     */
    @Override
    public void stop() {
        // Call parent method
        super.stop();

        // Stop current test set (unregister to events and callbacks)
        stopTestSet();
    }

    /**
     * This is an event callback method called by the GUI each time a button of this
     * step is clicked on its associated view.
     *
     * @param buttonId  The identifier associated to the button that was clicked, among the
     *                  ones defined in the {@link IDiagnosisGuiListener.ButtonIdentifier} enum definition
     * @param bundle    A {@link Bundle} object containing some data that can be additionally
     *                  used for processing the button click event
     */
    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle bundle) {
        // Call parent method
        super.onButtonClicked(buttonId, bundle);

        // Then handle specific cases for this step
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST.equals(buttonId)) {
            // Stop test opens an exit prompt rather than stopping the step here.
            getGuiController().promptExit();
        }
    }

    //endregion

    //region Step specific methods =================================================================

    private void stopTestSet() {
        // Unregister listeners
        LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mConnectivityBroadcastsReceiver);
    }

    /**
     * Sets the new status of the step, which will update the GUI and ask to run
     * the necessary actions for the corresponding status once the GUI has been
     * updated.
     *
     * @param status   The new step's current status
     */
    public void setStatus(StepStatus status) {
        // Only a real change is acted on, so setting the current status again does nothing. Since
        // initialise resets the status to UNKNOWN, a start status of UNKNOWN runs no action at
        // all.
        if (status != mCurrentStatus) {
            Logger.i(LOG_TAG, "Change step status to " + status);
            // The field is assigned before the GUI update and the actions because runActions can
            // call setStatus again from inside itself. For example, INTERNET_ACCESS_KO moves
            // straight to TEST_INTERNET_RESTRICTION. The nested call must see the new value, and
            // the outer runActions does nothing more once it returns.
            mCurrentStatus = status;
            // The GUI is updated before the actions run, so the message for this status is shown
            // before any chained status replaces it.
            updateGui();
            runActions();
        }
    }

    /**
     * Gives the step current status.
     *
     * @return The step current status
     */
    public StepStatus getStatus() {
        return mCurrentStatus;
    }

    /**
     * Updates the GUI (displayed message and visible buttons) according to the
     * current step status.
     */
    private void updateGui() {
        Logger.i(LOG_TAG, "Update the GUI for the step status " + mCurrentStatus);
        switch(mCurrentStatus) {
            // Only the test statuses show the stop button, except the PPP first configuration
            // test.
            case STEP_STATUS_TEST_INTERNET_ACCESS:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_INTERNET_ACCESS_IN_PROGRESS, false);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_INTERNET_ACCESS_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_INTERNET_ACCESS_OK);
                break;
            case STEP_STATUS_INTERNET_ACCESS_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_INTERNET_ACCESS_KO);
                break;
            case STEP_STATUS_TEST_INTERNET_RESTRICTION:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_DEVICE_INTERNET_RESTRICTION_IN_PROGRESS, false);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_INTERNET_RESTRICTION_OK:
            // A canceled restriction check shows the same message as "no restriction".
            case STEP_STATUS_INTERNET_RESTRICTION_CANCELED:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_DEVICE_INTERNET_RESTRICTION_RESULT_NO);
                break;
            case STEP_STATUS_INTERNET_RESTRICTION_ERROR:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_DEVICE_INTERNET_RESTRICTION_RESULT_ERROR);
                break;
            case STEP_STATUS_INTERNET_RESTRICTION_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_DEVICE_INTERNET_RESTRICTION_RESULT_YES);
                break;
            case STEP_STATUS_TEST_PPP_FIRST_CONFIGURATION:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_IN_PROGRESS, false);
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_OK);
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_KO);
                break;
            case STEP_STATUS_TEST_WAN_LINK_STATUS:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_WAN_LINK_IN_PROGRESS, false);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_WAN_LINK_STATUS_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_WAN_LINK_RESULT_UP);
                break;
            case STEP_STATUS_WAN_LINK_STATUS_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_WAN_LINK_RESULT_DOWN);
                break;
            case STEP_STATUS_TEST_INTERNET_SERVICE_STATUS:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_INTERNET_STATUS_IN_PROGRESS, false);
                getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                break;
            case STEP_STATUS_INTERNET_SERVICE_STATUS_OK:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_INTERNET_STATUS_OK);
                break;
            case STEP_STATUS_INTERNET_SERVICE_STATUS_KO:
                getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_INTERNET_STATUS_KO);
                break;
        }
    }

    /**
     * Runs the necessary actions based on the current step status.
     */
    public void runActions() {
        Logger.i(LOG_TAG, "Run the necessary actions for the step status " + mCurrentStatus);
        switch(mCurrentStatus) {
            case STEP_STATUS_TEST_INTERNET_ACCESS:
                testInternetAccess();
                break;
            case STEP_STATUS_INTERNET_ACCESS_OK:
                // Set the new relevant diagnosis state values
                getDiagnosisSequencer().setConnectionStatus(DiagnosisSequencer.ConnectionStatus.OK);
                // Working Internet access implies a connected PPP session and a WAN link that is
                // up, so these are set without querying the Livebox.
                getDiagnosisSequencer().setPppSessionStatus(LiveboxPppSessionStatus.CONNECTED);
                getDiagnosisSequencer().setPppSessionStatusAtLaunch(LiveboxPppSessionStatus.CONNECTED);
                getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.UP);

                // If the SI requests are enabled, move to the pre-diagnosis
                // filter check step
                if(getDiagnosisSequencer().isSIRequestsEnabled()) {
                    // The move happens after WAIT_BEFORE_MOVE_TIMEOUT, which is 3000 ms, and is
                    // dropped if the step stops first.
                    waitBeforeMovingToStep(CheckPreDiagFilterStep.class);
                }
                // If that's not the case, we can start the local heuristics diagnostic
                else {
                    moveToLocalDiagnosisStart();
                }
                break;
            case STEP_STATUS_INTERNET_ACCESS_KO:
                // Set the new relevant diagnosis state value
                getDiagnosisSequencer().setConnectionStatus(DiagnosisSequencer.ConnectionStatus.KO);

                // The next status of the internal sequencer tests the current
                // device Internet restrictions
                setStatus(StepStatus.STEP_STATUS_TEST_INTERNET_RESTRICTION);
                break;
            case STEP_STATUS_TEST_INTERNET_RESTRICTION:
                testDeviceInternetRestriction();
                break;
            case STEP_STATUS_INTERNET_RESTRICTION_OK:
            case STEP_STATUS_INTERNET_RESTRICTION_ERROR:
                // In both cases, we move to the next status of the internal sequencer
                setStatus(StepStatus.STEP_STATUS_TEST_PPP_FIRST_CONFIGURATION);
                break;
            // TEST_INTERNET_ACCESS differs from the current status, so setStatus runs a new access
            // check.
            case STEP_STATUS_INTERNET_RESTRICTION_CANCELED:
                // Start the sequence again with a new Internet access test
                setStatus(StepStatus.STEP_STATUS_TEST_INTERNET_ACCESS);
                break;
            case STEP_STATUS_INTERNET_RESTRICTION_KO:
                // The device access is restricted: move to a dedicated step
                moveToAskRemoveDeviceAccessScheduleStep();
                break;
            case STEP_STATUS_TEST_PPP_FIRST_CONFIGURATION:
                testPppFirstConfiguration();
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_OK:
                // If the Livebox is configured, we set the state to true and
                // continue with the WAN link status check
                getDiagnosisSequencer().setLiveboxConfigured(true);
                setStatus(StepStatus.STEP_STATUS_TEST_WAN_LINK_STATUS);
                break;
            case STEP_STATUS_PPP_FIRST_CONFIGURATION_KO:
                // If the Livebox is not configured, we set the state to false
                // and start the local diagnosis
                getDiagnosisSequencer().setLiveboxConfigured(false);

                // The configured flag set above survives the move, because
                // moveToLocalDiagnosisStart does not reset it.
                moveToLocalDiagnosisStart();
                break;
            case STEP_STATUS_TEST_WAN_LINK_STATUS:
                testWanLinkStatus();
                break;
            case STEP_STATUS_WAN_LINK_STATUS_OK:
                // Set the new relevant diagnosis state value
                getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.UP);

                // If the WAN link is up, we continue and check the Internet
                // service status
                setStatus(StepStatus.STEP_STATUS_TEST_INTERNET_SERVICE_STATUS);
                break;
            case STEP_STATUS_WAN_LINK_STATUS_KO:
                // Set the new relevant diagnosis state value
                getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.DOWN);

                // If the WAN link is down, we exit from the Livebox tests
                switchToDataConnectivity();
                break;
            case STEP_STATUS_TEST_INTERNET_SERVICE_STATUS:
                testInternetServiceStatus();
                break;
            // The CONNECTED value set here is replaced by UNKNOWN if switchToDataConnectivity
            // falls back to the local diagnosis.
            case STEP_STATUS_INTERNET_SERVICE_STATUS_OK:
                // Set the new relevant diagnosis state value
                getDiagnosisSequencer().setPppSessionStatus(LiveboxPppSessionStatus.CONNECTED);

                // If the Internet service is available, we exit the Livebox tests
                switchToDataConnectivity();
                break;
            // This is also reached when KO is forced by configuration.
            case STEP_STATUS_INTERNET_SERVICE_STATUS_KO:
                // If the Internet service is not available, we start the local diagnosis
                moveToLocalDiagnosisStart();
                break;
        }
    }

    /**
     * Requests the connectivity manager to check the Internet access to the
     * outside world.
     */
    private void testInternetAccess() {
        Logger.d(LOG_TAG, "Start a check Internet access request.");
        // The result is not returned here. It arrives as the checkinternet broadcast handled by
        // the receiver registered in start.
        mConnectivity.checkInternetAccess(INTERNET_ACCESS_CHECK_TIMEOUT);
    }

    /**
     * Checks the Internet access restriction of the current device (based on the
     * currently found devices).
     * Note that the process may not find the current device, but in that case it
     * will check again a few times after a delay. If the access restriction is
     * not found after all the attempts are done, the step status is set to
     * {@code STEP_STATUS_INTERNET_RESTRICTION_ERROR}.
     */
    private void testDeviceInternetRestriction() {
        // Sanity check of attempts before actually trying to get the results
        if(mGetDeviceRestrictionAttempts < DEVICE_INTERNET_RESTRICTION_MAX_ATTEMPTS) {
            Logger.d(LOG_TAG, "Check that the device Internet access is not restricted on the Livebox.");

            // Small indication of the number of attempts
            mGetDeviceRestrictionAttempts++;

            // If the device found should be available, start the process to
            // have its restriction status
            IGrdDevice device = mDeviceDetection.getCurrentDevice();
            // Only a device known to the Livebox manager is checked. Otherwise the same method
            // runs again after WAIT_FOR_DEVICE_DETECTION_TIMEOUT, and each run uses one attempt.
            if(device != null && device.getLiveboxManagerDevice() != null) {
                // If the device can be found, but its access restriction could
                // not be retrieved, we will refresh it, which will call its
                // result callback
                handleDeviceInternetAccessRestriction(device.getInternetRestrictionState());
            }
            // In case the device is not found, we will set a timer for a new
            // attempt later on, once the timer expires
            else {
                Logger.w(LOG_TAG, "No current device found, wait a few seconds before searching again");
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // The timer fires on its own background thread, not the main thread. If
                        // the step stopped meanwhile, the retry is dropped and no status is set.
                        if(isStepRunning()) {
                            testDeviceInternetRestriction();
                        }
                    }
                }, WAIT_FOR_DEVICE_DETECTION_TIMEOUT);
            }
        }
        else {
            Logger.w(LOG_TAG, "The device internet access restriction could not be found, skip this part");

            // This is reached on the fourth call, once three attempts are used. The counter is
            // never reset in this class. With no device found each time, attempts run at about 0
            // s, 20 s and 40 s, and this status is set at about 60 s.
            setStatus(StepStatus.STEP_STATUS_INTERNET_RESTRICTION_ERROR);
        }
    }

    /**
     * Requests the PPP first configuration state from the current Livebox.
     */
    public void testPppFirstConfiguration() {
        ILivebox livebox = mConnectivity.getLivebox();
        if(livebox != null) {
            ILiveboxRequest<PppFirstConfigurationState> getPppFirstConfigurationStateRequest = livebox.getPppFirstConfigurationState();
            // The listener is set before submission, so no status change after submitRequest is
            // missed.
            getPppFirstConfigurationStateRequest.setListener(new ILiveboxRequestListener<PppFirstConfigurationState>() {
                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<PppFirstConfigurationState> request, int progress) {
                    // Progress updates are not used here
                }

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<PppFirstConfigurationState> request, ILiveboxRequest.LiveboxRequestStatus status) {
                    // Intermediate statuses are ignored, and so are results that arrive after the
                    // step stopped.
                    if (request.isFinished() && isStepRunning()) {
                        if (request.hasSucceeded()) {
                            PppFirstConfigurationState result = request.getResult();
                            Logger.d(LOG_TAG, "PPP First Configuration State value found: " + result);
                            handlePppFirstConfigurationStateResult(result);
                        } else {
                            Logger.d(LOG_TAG, "Get PPP First Configuration State request failed");
                            handlePppFirstConfigurationStateResult(PppFirstConfigurationState.UNKNOWN);
                        }
                    }
                }
            });
            // A request that is not ready, or that submitRequest refuses, goes straight to
            // UnhandledErrorStep.
            if (getPppFirstConfigurationStateRequest.isReady() && livebox.submitRequest(getPppFirstConfigurationStateRequest)) {
                Logger.d(LOG_TAG, "Get PPP First Configuration State request submitted");
            } else {
                Logger.e(LOG_TAG, "Get PPP First Configuration State request could not be submitted");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(LOG_TAG, "No valid Livebox, cannot check the PPP First Configuration State");
            handleUnexpectedErrorCase();
        }
    }

    /**
     * Checks the WAN link status of the current Livebox, using its WAN info.
     */
    public void testWanLinkStatus() {
        ILivebox livebox = mConnectivity.getLivebox();
        if(livebox != null) {
            ILiveboxRequest<LiveboxWanInfo> getWanInfoRequest = livebox.getWanInfo();
            getWanInfoRequest.setListener(new ILiveboxRequestListener<LiveboxWanInfo>() {
                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWanInfo> request, int progress) {
                    // Progress updates are not used here
                }

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWanInfo> request, ILiveboxRequest.LiveboxRequestStatus status) {
                    if (request.isFinished() && isStepRunning()) {
                        if (request.hasSucceeded()) {
                            LiveboxWanInfo result = request.getResult();
                            // A successful request with no result is treated like a failure:
                            // UNKNOWN is passed on and ends as a KO status.
                            if (result != null) {
                                Logger.d(LOG_TAG, "WAN link status value found: " + result.getLinkState());
                                handleWanLinkStatusResult(result.getLinkState());
                            } else {
                                Logger.d(LOG_TAG, "WAN link status is unkown as wanInfo retrieved is null");
                                handleWanLinkStatusResult(LiveboxWanLinkStatus.UNKNOWN);
                            }
                        } else {
                            Logger.d(LOG_TAG, "Get WAN link status request failed");
                            handleWanLinkStatusResult(LiveboxWanLinkStatus.UNKNOWN);
                        }
                    }
                }
            });
            if (getWanInfoRequest.isReady() && livebox.submitRequest(getWanInfoRequest)) {
                Logger.d(LOG_TAG, "Get WAN link status request submitted");
            } else {
                Logger.e(LOG_TAG, "Get WAN link status request could not be submitted");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(LOG_TAG, "No valid Livebox, cannot check the WAN link status");
            handleUnexpectedErrorCase();
        }
    }

    /**
     * Checks the Internet service status of the current Livebox, using its
     * WAN info.
     */
    public void testInternetServiceStatus() {
        ILivebox livebox = mConnectivity.getLivebox();
        if(livebox != null) {
            // This uses the same WAN info request as the WAN link check, but reads the WAN state
            // instead of the link state.
            ILiveboxRequest<LiveboxWanInfo> getWanInfoRequest = livebox.getWanInfo();
            getWanInfoRequest.setListener(new ILiveboxRequestListener<LiveboxWanInfo>() {
                @Override
                public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWanInfo> request, int progress) {
                    // Progress updates are not used here
                }

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWanInfo> request, ILiveboxRequest.LiveboxRequestStatus status) {
                    if (request.isFinished() && isStepRunning()) {
                        if (request.hasSucceeded()) {
                            LiveboxWanInfo result = request.getResult();
                            if (result != null) {
                                Logger.d(LOG_TAG, "Internet service status value found: " + result.getWanState());
                                handleInternetServiceStatusResult(result.getWanState());
                            } else {
                                Logger.d(LOG_TAG, "Internet service status is unkown as wanInfo retrieved is null");
                                handleInternetServiceStatusResult(LiveboxServiceStatus.UNKNOWN);
                            }
                        } else {
                            Logger.d(LOG_TAG, "Internet service status request failed");
                            handleInternetServiceStatusResult(LiveboxServiceStatus.UNKNOWN);
                        }
                    }
                }
            });
            if (getWanInfoRequest.isReady() && livebox.submitRequest(getWanInfoRequest)) {
                Logger.d(LOG_TAG, "Get PPP session status request submitted");
            } else {
                Logger.e(LOG_TAG, "Get PPP session status request could not be submitted");
                handleUnexpectedErrorCase();
            }
        } else {
            Logger.d(LOG_TAG, "No valid Livebox, cannot check the PPP session status");
            handleUnexpectedErrorCase();
        }
    }

    /**
     * Handles the Internet access result received from the connectivity manager
     * and set the internal status accordingly.
     *
     * @param internetAvailable True if the Internet access is available; false otherwise
     */
    private void handleInternetAccessResult(boolean internetAvailable) {
        // When failure is forced by configuration, the result is reported as KO whatever the check
        // returned.
        if (mAppConfiguration.isDiagInternetCheckFailureForced()) {
            setStatus(StepStatus.STEP_STATUS_INTERNET_ACCESS_KO);
        } else {
            if (internetAvailable) {
                setStatus(StepStatus.STEP_STATUS_INTERNET_ACCESS_OK);
            } else {
                setStatus(StepStatus.STEP_STATUS_INTERNET_ACCESS_KO);
            }
        }

        // In any case, set the diagnosis state value appropriately
        getDiagnosisSequencer().setInternetAccessAvailable(internetAvailable);
    }

    /**
     * Handles the Internet access restriction state of the current device on
     * the Livebox.
     *
     * @param state The Internet access restriction state that was found for this device
     */
    private void handleDeviceInternetAccessRestriction(GrdRestrictionStatus state) {
        // A null state throws NullPointerException in this switch. Statuses not listed here start
        // a refresh whose result comes back through this method, so the status stays
        // TEST_INTERNET_RESTRICTION until a listed value arrives.
        switch(state) {
            case STATUS_BLACKLISTED:
            case STATUS_SCHEDULED_NOW:
                handleDeviceInternetRestrictionResult(true);
                break;
            case STATUS_NOT_AVAILABLE_ON_DEVICE:
            case STATUS_NOT_AVAILABLE_ON_LIVEBOX:
            case STATUS_NOT_SCHEDULED:
            case STATUS_SCHEDULED_LATER:
            case STATUS_SCHEDULED_EMPTY:
                handleDeviceInternetRestrictionResult(false);
                break;
            default:
                refreshCurrentDeviceInternetAccessRestrictions();
                break;
        }
    }

    /**
     * Refreshes the Internet access restrictions of the current device, if any.
     */
    private void refreshCurrentDeviceInternetAccessRestrictions() {
        IGrdDevice device = mDeviceDetection.getCurrentDevice();
        // With no current device, no refresh is requested and the step status is left as it is.
        if(device != null) {
            mDeviceDetection.refreshDeviceRestrictions(device, new IDeviceDetection.GetDeviceRestrictionsListener() {
                @Override
                public void onGetDeviceRestrictionResult(GrdRestrictionStatus status) {
                    // If the step is no more running, ignore this callback
                    if(isStepRunning()) {
                        handleDeviceInternetAccessRestriction(status);
                    }
                }
            });
        }
    }

    /**
     * Handles the result of the device Internet access restriction check.
     *
     * @param restrictionAccessIsOn True if there is a restriction, false if that's not the case
     */
    private void handleDeviceInternetRestrictionResult(boolean restrictionAccessIsOn) {
        if(restrictionAccessIsOn) {
            setStatus(StepStatus.STEP_STATUS_INTERNET_RESTRICTION_KO);
        }
        else {
            setStatus(StepStatus.STEP_STATUS_INTERNET_RESTRICTION_OK);
        }
    }

    /**
     * Handles the result of the PPP first configuration state Livebox request.
     *
     * @param state The PPP first configuration state
     */
    private void handlePppFirstConfigurationStateResult(PppFirstConfigurationState state) {
        // Only NOT_CONFIGURED counts as not configured. UNKNOWN, which a failed request also
        // gives, is treated as configured, and the WAN link check follows. The state must not be
        // null.
        if(state.equals(PppFirstConfigurationState.NOT_CONFIGURED)) {
            setStatus(StepStatus.STEP_STATUS_PPP_FIRST_CONFIGURATION_KO);
        }
        else {
            setStatus(StepStatus.STEP_STATUS_PPP_FIRST_CONFIGURATION_OK);
        }
    }

    /**
     * Handles the result of the WAN link status Livebox request.
     *
     * @param status The WAN link status
     */
    private void handleWanLinkStatusResult(LiveboxWanLinkStatus status) {
        // The raw status, including UNKNOWN, is stored first. runActions then overwrites it with
        // UP or DOWN, so an UNKNOWN link ends up recorded as DOWN.
        getDiagnosisSequencer().setWanLinkStatus(status);
        switch (status) {
            case UP:
                // The ADSL checked flag is only set when the link is UP; this class never clears
                // it.
                getDiagnosisSequencer().setConnectionLiveboxADSLChecked(true);
                setStatus(StepStatus.STEP_STATUS_WAN_LINK_STATUS_OK);
                break;
            default:
                setStatus(StepStatus.STEP_STATUS_WAN_LINK_STATUS_KO);
                break;
        }
    }

    /**
     * Handles the result of the Internet service status Livebox request.
     *
     * @param serviceStatus The Internet service status
     */
    private void handleInternetServiceStatusResult(LiveboxServiceStatus serviceStatus) {
        // The forced KO configuration flag takes precedence over the real service status.
        if(mAppConfiguration.isDiagInternetServiceKOForced()) {
            setStatus(StepStatus.STEP_STATUS_INTERNET_SERVICE_STATUS_KO);
        } else {
            switch (serviceStatus) {
                // Only AVAILABLE counts as OK. UNKNOWN, from a failed request or a null WAN info,
                // counts as KO.
                case AVAILABLE:
                    setStatus(StepStatus.STEP_STATUS_INTERNET_SERVICE_STATUS_OK);
                    break;
                default:
                    setStatus(StepStatus.STEP_STATUS_INTERNET_SERVICE_STATUS_KO);
                    break;
            }
        }
    }

    /**
     * Moves to the data connectivity invitation step if a SIM card is present
     * and the SI requests are enabled; otherwise starts the local diagnosis.
     */
    private void switchToDataConnectivity() {
        Logger.d(LOG_TAG, "entering");
        Logger.d(LOG_TAG, "mConnectivity.hasSimCard() = " + mConnectivity.hasSimCard());
        Logger.d(LOG_TAG, "getDiagnosisSequencer().isSIRequestsEnabled() = " + getDiagnosisSequencer().isSIRequestsEnabled());
        // Both WAN link KO and Internet service OK end here. The invitation step needs both a SIM
        // card and SI requests enabled; anything else falls back to the local diagnosis.
        if (mConnectivity.hasSimCard() && getDiagnosisSequencer().isSIRequestsEnabled()) {
            moveToNetworkTestsInvitationStep();
        } else {
            moveToLocalDiagnosisStart();
        }
    }

    //endregion

    //region Convenience methods ===================================================================

    private void prepareForStepEnd() {
        // Stop the current tests
        stopTestSet();

        // Hide the activity indicator
        getGuiController().showActivityIndicator(false);
    }

    /**
     * Indicates to the diagnosis sequencer and the GUI that the test are over
     * and that we can move to the next step, which is the one provided as
     * argument. The move happens after a short delay.
     *
     * @param nextStep  The next step class to execute once the test are over
     */
    public void waitBeforeMovingToStep(final Class<? extends IDiagnosisStep> nextStep) {
        // Move to the next step once the delay has expired
        final Timer timer = new Timer();
        // Each call creates its own Timer thread. A stop during the 3000 ms delay cancels the move
        // through the isStepRunning check.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // Sanity check before moving
                if (isStepRunning()) {
                    // Unregistering the receiver first keeps a late checkinternet result from
                    // changing the status during the move.
                    prepareForStepEnd();

                    getDiagnosisSequencer().moveToNextStep(AbstractInternetConnectionCheckingStep.this, nextStep);
                }
            }
        }, WAIT_BEFORE_MOVE_TIMEOUT);
    }

    /**
     * This method should be called when the connection status either has failed
     * (or has not been checked). After a short delay, it sets some diagnosis
     * status values based on the assumption that the connection is KO, and
     * starts the local diagnosis.
     */
    private void moveToLocalDiagnosisStart() {
        // Start the local diagnosis once the delay has expired
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // Sanity check before moving
                if (isStepRunning()) {
                    // Prepare to move to the next step
                    prepareForStepEnd();

                    // Set those new values as part of the diagnosis process
                    getDiagnosisSequencer().setConnectionStatus(DiagnosisSequencer.ConnectionStatus.KO);
                    // These values replace any set earlier in this step, such as CONNECTED from
                    // INTERNET_SERVICE_STATUS_OK or UP from WAN_LINK_STATUS_OK. The Livebox
                    // configured flag and the ADSL checked flag are kept.
                    getDiagnosisSequencer().setPppSessionStatus(LiveboxPppSessionStatus.UNKNOWN);
                    getDiagnosisSequencer().setPppSessionStatusAtLaunch(LiveboxPppSessionStatus.UNKNOWN);
                    getDiagnosisSequencer().setWanLinkStatus(LiveboxWanLinkStatus.UNKNOWN);

                    getDiagnosisSequencer().startLocalDiagnosis();
                }
            }
        }, WAIT_BEFORE_MOVE_TIMEOUT);
    }

    /**
     * Moves to the {@code AskRemoveDeviceAccessScheduleStep}, used when the
     * device Internet access is restricted on the Livebox.
     */
    private void moveToAskRemoveDeviceAccessScheduleStep() {
        waitBeforeMovingToStep(AskRemoveDeviceAccessScheduleStep.class);
    }

    /**
     * Indicates to the diagnosis sequencer and the GUI that we can move to the
     * next step, which is the {@code SwitchToDataInvitationStep}.
     */
    private void moveToNetworkTestsInvitationStep() {
        waitBeforeMovingToStep(SwitchToDataInvitationStep.class);
    }

    /**
     * This can be used to move to the {@code UnhandledErrorStep} whenever an
     * unexpected case occurs.
     */
    private void handleUnexpectedErrorCase() {
        Logger.e(LOG_TAG, "An unexpected error occurred: we will remaing stuck here!");
        // This moves immediately, without the WAIT_BEFORE_MOVE_TIMEOUT delay or the
        // prepareForStepEnd call used by the other moves.
        getDiagnosisSequencer().moveToNextStep(AbstractInternetConnectionCheckingStep.this, UnhandledErrorStep.class);
    }

    //endregion
}
