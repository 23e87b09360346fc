package com.orange.grd.diagnosis.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener.ButtonIdentifier;
import com.orange.grd.diagnosis.common.networkchange.IBasicLiveboxAuthenticationListener;
import com.orange.grd.diagnosis.common.networkchange.ILiveboxPasswordCreationListener;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/** Base step detecting the Livebox and authenticating to it. */
public abstract class AbstractDetectLiveboxCheckStep extends AbstractDiagnosisStep
        implements
            IBasicLiveboxAuthenticationListener {

    /** Reference to the connectivity manager. */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /** The app context. */
    @Inject
    Application mApplication;

    /** Reference to identity. */
    @Inject
    IIdentity mIdentity;

    @Inject
    UserIdentityManager mUserIdentityManager;

    /**
     * The duration after which step stops waiting for the Livebox detection. 20s.
     */
    private static final int WAIT_FOR_REACHABILITY_TIMEOUT = 20 * 1000; // 20s

    /** A timer for the step. */
    private Timer mStepTimer = null;

    /** Task corresponding to waiting for a detection. */
    private TimerTask mStepTimerTask = null;

    /** The current status of this step. */
    private StepStatus mCurrentStatus = StepStatus.DETECTING_LIVEBOX;

    /** The last status of the livebox password creation. */
    private Boolean mLiveboxPasswordCreationResult = null;

    /** Intent receiver for Connectivity manager broadcasts. */
    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This action string must match the one added to the filter in start().
            if ("com.orange.grd.connectivity.intent.action.liveboxdetection"
                    .equals(action)) {
                Logger.d(AbstractDetectLiveboxCheckStep.this.getLogTag(),
                        "Broadcast received from LiveboxConnectivityManager with action " + action
                                + "\nand has a box " + (mConnectivity.getLivebox() != null));
                // Here when the app has found the livebox.
                if (mConnectivity.getLivebox() != null
                        && mCurrentStatus.equals(StepStatus.DETECTING_LIVEBOX)) {
                    setStatus(StepStatus.LIVEBOX_DETECTED);
                }
            }
        }
    };

    @Override
    public void initialise() {
        super.initialise();

        // For the current Livebox the flow restarts from the connection check. When another
        // Livebox is in use, the status is kept and refreshGui() jumps straight to authentication.
        if (!getDiagnosisSequencer().isUsingAnotherLivebox()) {
            mCurrentStatus = StepStatus.STEP_STATUS_CHECKING_CONNECTION;
        }

        getGuiController().displaySwitchToWiFiCheckingView();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();

        if (getDiagnosisSequencer().isUsingAnotherLivebox()) {
            // Detection is skipped entirely: the status is set to AUTHENTICATING_TO_LIVEBOX, which
            // runs the authentication.
            setStatus(mCurrentStatus = StepStatus.AUTHENTICATING_TO_LIVEBOX);
        }
    }

    @Override
    public final void start() {

        super.start();

        if (!getDiagnosisSequencer().isUsingAnotherLivebox()) {
            // Register to Connectivity manager broadcasts
            LocalBroadcastManager lbManager = LocalBroadcastManager
                    .getInstance(mApplication);
            IntentFilter liveboxIntentFilter = new IntentFilter();
            liveboxIntentFilter
                    .addAction("com.orange.grd.connectivity.intent.action.liveboxdetection");
            lbManager.registerReceiver(mConnectivityBroadcastsReceiver,
                    liveboxIntentFilter);

            // Avoids restarting a detection that is already running.
            if (!mConnectivity.isDetectionInProgress()) {
                mConnectivity.startLocalDetection(false);
            }

            // update the gui and start step actions
            setStatus(mCurrentStatus);
        }
    }

    @Override
    public final void stop() {
        super.stop();

        // unregister the connectivity broadcasts receiver
        LocalBroadcastManager lbManager = LocalBroadcastManager
                .getInstance(mApplication);
        lbManager.unregisterReceiver(mConnectivityBroadcastsReceiver);
        // Cancels any pending timeout and resets the status to DETECTING_LIVEBOX.
        stopTestSet();
    }

    @Override
    public void onBackgroundSwitch() {
        super.onBackgroundSwitch();
        // Going to background fully stops the step: the receiver is removed and the timeout is
        // cancelled.
        stop();
        Logger.v(getLogTag(), "on background switch !");
    }

    @Override
    public void onBackgroundReturn() {
        super.onBackgroundReturn();
        // On return the status is reset by initialise(), undoing the DETECTING_LIVEBOX left by
        // stop().
        initialise();
        Logger.v(getLogTag(), "on background return !");
    }

    /**
     * Check whether the detected Livebox is known.
     */
    private void checkCurrentLivebox() {
        // Check if the current Livebox is known
        if (mUserIdentityManager.isLiveboxKnown(mConnectivity.getLiveboxId())) {
            // The identity is initialised only for a known Livebox, before its password init is
            // checked.
            mIdentity.init(mConnectivity.getLiveboxId());

            setStatus(StepStatus.CHECKING_LIVEBOX_INIT);
        } else {
            setStatus(StepStatus.UNKNOWN_LIVEBOX_DETECTED);
        }
    }

    /**
     * If the Livebox can check its password initialisation, check if it is
     * initialized.
     */
    private void checkLiveboxInit() {
        // Get the Livebox.
        ILivebox livebox = mConnectivity.getLivebox();

        // Check if the Livebox can check its password initialisation.
        if (livebox != null
                && livebox.getCapabilities().canCheckPasswordInit()) {
            // define the admin password request
            ILiveboxRequest<Boolean> liveboxRequest = livebox
                    .isCustomAdminPassword();
            liveboxRequest.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGHEST_PRIORITY);
            liveboxRequest.setListener(new ILiveboxRequestListener<Boolean>() {

                @Override
                public void onLiveboxRequestStatusChange(
                        ILiveboxRequest<Boolean> request,
                        LiveboxRequestStatus newStatus) {
                    if (request.isFinished()) {
                        // the request is complete, check if it worked
                        if (request.hasSucceeded()
                                && !request.getResult().booleanValue()) {
                            // Password had never been set before
                            setStatus(StepStatus.INIT_LIVEBOX_PASSWORD);
                        } else {
                            // no init needed, or the request failed
                            setStatus(StepStatus.AUTHENTICATING_TO_LIVEBOX);
                        }
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(
                        ILiveboxRequest<Boolean> liveboxRequest, int progress) {
                }
            });
            // If the request cannot be sent, the step behaves as if no init were needed.
            if (liveboxRequest.isReady() && livebox.submitRequest(liveboxRequest)) {
                Logger.i(getLogTag(), "Request sent.");
            } else {
                // The request have not been sent, consider there is no admin
                // password and continue
                setStatus(StepStatus.AUTHENTICATING_TO_LIVEBOX);
            }
        } else {
            // Livebox cannot check its password initialisation
            setStatus(StepStatus.AUTHENTICATING_TO_LIVEBOX);
        }
    }

    /**
     * Method called to perform the Livebox password initialisation.
     */
    private void initLiveboxPassword() {
        // If already completed with error, change the status to an error
        // status.
        if (mLiveboxPasswordCreationResult != null
                && !mLiveboxPasswordCreationResult) {
            // Step failed or abort
            mLiveboxPasswordCreationResult = null;
            setStatus(StepStatus.DETECTION_FAILURE);
        } else if (!getGuiController().performLiveboxPasswordInitialisation(
                new ILiveboxPasswordCreationListener() {
                    @Override
                    public void onPasswordInitialisationFinish(boolean succeeded) {
                        mLiveboxPasswordCreationResult = succeeded;
                    }
                })) {
            // Init can't be performed, consider there is no admin password and
            // continue
            setStatus(StepStatus.AUTHENTICATING_TO_LIVEBOX);
        }
    }

    /**
     * Launch Livebox authentication.
     */
    private void authenticateToLivebox() {
        // This step is the listener; onAuthenticateFinish() picks the next status.
        getGuiController().performLiveboxAuthentication(this);
    }

    /**
     * Start the wait task.
     */
    private void startWaitTimer() {
        // Cancels any earlier timer so only one timeout is pending at a time.
        stopWaitTimer();

        mStepTimer = new Timer();

        mStepTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own background thread; the check is posted to the main
                // thread and runs only if this task is still the pending one. It fails the
                // detection only if no Livebox was detected within the 20 000 ms.
                final TimerTask task = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStepTimerTask == task) {
                            if (mCurrentStatus.equals(StepStatus.DETECTING_LIVEBOX)) {
                                setStatus(StepStatus.DETECTION_FAILURE);
                            }
                            stopWaitTimer();
                        }
                    }
                });
            }
        };

        // One-shot delay of WAIT_FOR_REACHABILITY_TIMEOUT, 20 000 ms.
        mStepTimer.schedule(mStepTimerTask, WAIT_FOR_REACHABILITY_TIMEOUT);
    }

    /**
     * Stop the wait task.
     */
    private void stopWaitTimer() {
        if (mStepTimer != null) {
            // Timer and task are always created and cleared together, so checking the timer alone
            // covers both.
            mStepTimer.cancel();
            mStepTimerTask.cancel();
            mStepTimer = null;
            mStepTimerTask = null;
        }
    }

    /**
     * Cleans up all this step data.
     */
    private void stopTestSet() {
        stopWaitTimer();
        // Resets the status so a later start without initialise() waits for detection.
        mCurrentStatus = StepStatus.DETECTING_LIVEBOX;
    }

    @Override
    public final boolean allowLiveboxConnectionLoss() {
        // Losing the Livebox connection is expected while the phone switches network during
        // detection.
        return true;
    }

    @Override
    public boolean allowBackgroundSwitch() {
        return true;
    }

    /**
     * Used to direct the step to a given status.
     *
     * @param status
     *            The status to set.
     */
    protected void setStatus(StepStatus status) {
        // Re-entrant: runActions() may call setStatus() again, for example CHECKING_CONNECTION,
        // then LIVEBOX_DETECTED, then CHECKING_LIVEBOX_INIT. Nested calls run synchronously and
        // finish before the outer call returns.
        Logger.i(getLogTag(), "Change step status to " + status);
        mCurrentStatus = status;
        // The GUI is updated before the actions, which may immediately move to another status.
        updateGui();
        runActions();
    }

    /**
     * Update the GUI depending on the current status of the step.
     */
    private void updateGui() {
        Logger.i(getLogTag(), "Update the GUI for the step status " + mCurrentStatus);
        switch (mCurrentStatus) {
            case DETECTING_LIVEBOX :
                getGuiController().showButton(
                		ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
                getGuiController()
                        .showMessage(
                                DiagnosisMessage.DIAGMSG_SWITCH_TO_LIVEBOX_WAITING_FOR_DETECTION,
                                false); // waiting
                break;
            case LIVEBOX_DETECTED :
                getGuiController().showLiveBoxDetectedMessage(true);
                break;
            // Both init statuses show the authenticating message.
            case CHECKING_LIVEBOX_INIT :
            case INIT_LIVEBOX_PASSWORD :
                getGuiController()
                        .showMessage(
                                DiagnosisMessage.DIAGMSG_SWITCH_TO_LIVEBOX_AUTHENTICATING,
                                false); // waiting
                break;
            case AUTHENTICATING_TO_LIVEBOX :
                getGuiController()
                        .showMessage(
                                DiagnosisMessage.DIAGMSG_SWITCH_TO_LIVEBOX_AUTHENTICATING,
                                false); // waiting
                break;
            case STEP_STATUS_SUCCESS :
                getGuiController()
                        .showMessage(
                                DiagnosisMessage.DIAGMSG_SWITCH_TO_LIVEBOX_AUTHENTICATED,
                                true);
                break;
            // STEP_STATUS_CHECKING_CONNECTION, STEP_STATUS_UNKNOWN, DETECTION_FAILURE and
            // UNKNOWN_LIVEBOX_DETECTED leave the GUI to the subclass handlers.
            default :
                // no specific action related to this status for the GUI
                break;
        }
    }

    /**
     * Run the necessary actions depending on the current status of the step.
     */
    private void runActions() {
        Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);
        switch (mCurrentStatus) {
            // Transient status: it immediately routes to detecting or detected, depending on
            // whether a Livebox is already known.
            case STEP_STATUS_CHECKING_CONNECTION :
                if (mConnectivity.getLivebox() == null) {
                    setStatus(StepStatus.DETECTING_LIVEBOX);
                } else {
                    setStatus(StepStatus.LIVEBOX_DETECTED);
                }
                break;
            case DETECTING_LIVEBOX :
                startWaitTimer();
                break;
            case LIVEBOX_DETECTED :
                checkCurrentLivebox();
                break;
            case CHECKING_LIVEBOX_INIT :
                checkLiveboxInit();
                break;
            case INIT_LIVEBOX_PASSWORD :
                initLiveboxPassword();
                break;
            case AUTHENTICATING_TO_LIVEBOX :
                authenticateToLivebox();
                break;
            case DETECTION_FAILURE :
                handleFailure();
                break;
            case STEP_STATUS_SUCCESS :
                handleSuccess();
                break;
            case UNKNOWN_LIVEBOX_DETECTED :
                handleUnknownLiveboxDetection();
                break;
            default :
                // no specific action related to this status
                break;
        }
    }

    /**
     * Called once the authentication started by authenticateToLivebox() ends.
     */
    @Override
    public void onAuthenticateFinish(boolean success) {
        if (success) {
            setStatus(StepStatus.STEP_STATUS_SUCCESS);
        } else {
            setStatus(StepStatus.DETECTION_FAILURE);
        }
    }

    /** This enum lists all the possible status of this step. */
    public enum StepStatus {
        /**
         * This step initial status should check if a Livebox is already
         * detected or not.
         */
        STEP_STATUS_CHECKING_CONNECTION,
        /** This step status is not defined. */
        STEP_STATUS_UNKNOWN,
        /** This step is currently detecting the Livebox. */
        DETECTING_LIVEBOX,
        /** The Livebox has been detected. */
        LIVEBOX_DETECTED,
        /** Checking if the Livebox is initialized (if needed). */
        CHECKING_LIVEBOX_INIT,
        /** Create the Livebox password. */
        INIT_LIVEBOX_PASSWORD,
        /** Authentication step. */
        AUTHENTICATING_TO_LIVEBOX,
        /** This step encountered a failure. */
        DETECTION_FAILURE,
        /** Unknown Livebox. */
        UNKNOWN_LIVEBOX_DETECTED,
        /** Detection attempt success. */
        STEP_STATUS_SUCCESS,;
    }

    /**
     * Called once authentication succeeds.
     */
    public abstract void handleSuccess();

    public abstract void handleUnknownLiveboxDetection();

    /**
     * Called on detection timeout, failed authentication or failed password creation.
     */
    public abstract void handleFailure();
}
