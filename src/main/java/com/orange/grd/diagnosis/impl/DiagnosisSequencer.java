/*
 * Runs one diagnosis at a time as a chain of step objects and keeps the results those steps share
 * between them. A start method records the service, then start() registers a local broadcast
 * receiver, resets the shared data through initialiseDiagnosis, marks the run RUNNING and picks
 * the first step. Each step moves the run on by calling moveToNextStep with itself as caller, and
 * the call is honoured only while that caller is still the current step. A move made while the GUI
 * controller is hidden is parked in mNextStep and replayed when onDiagnosisGuiControllerVisible
 * arrives. Connectivity broadcasts, background switches and user confirmations can suspend the
 * run, and stopDiagnosis tears it down and unregisters the receiver.
 */
package com.orange.grd.diagnosis.impl;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.ConnectivityType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisMessageIdentifier;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.diagnosis.IDiagnosisStep;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.grd.diagnosis.common.InternetConnectionCheckingStep;
import com.orange.grd.diagnosis.common.UnhandledErrorStep;
import com.orange.grd.diagnosis.common.autodiag.AutoDiagResult;
import com.orange.grd.diagnosis.common.autodiag.AutoDiagRunStep;
import com.orange.grd.diagnosis.common.dream.DELCVisuStep;
import com.orange.grd.diagnosis.common.networkchange.AskSwitchToDataStep;
import com.orange.grd.diagnosis.common.networkchange.SwitchToDataCheckStep;
import com.orange.grd.diagnosis.firstInstall.ConnectToLiveboxStep;
import com.orange.grd.diagnosis.internet.InternetEndFailureStep;
import com.orange.grd.diagnosis.internet.NoConnectionStartStep;
import com.orange.grd.diagnosis.tv.TvDiagnosisStartStep;
import com.orange.grd.diagnosis.voip.VoIpDiagnosisStartStep;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.LiveboxInfo;
import com.orange.grd.servicestatusaggregator.GrdServiceStatus;
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator;
import com.orange.grd.servicestatusaggregator.ServiceId;
import com.orange.grd.servicestatusaggregator.ServiceStatusValue;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Handles the diagnosis sequence.
 * Provides common diagnosis data.
 */
@Singleton
public final class DiagnosisSequencer implements IDiagnosisSequencer {

    /**
     * The fully qualified class name is used as the tag for every log line this class writes.
     */
    private static final String LOG_TAG = DiagnosisSequencer.class.getName();

    @Inject
    Application mApplication;
    @Inject
    IIdentity mIdentity;
    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    IErableCenter mErableCenter;
    @Inject
    IServiceStatusAggregator mServiceStatusAggregatorInstance;
    /**
     * Read only by isInternetAccessAvailable, where the configuration can force the Internet check
     * to report a failure.
     */
    @Inject
    IGrdConfiguration mAppConfiguration;

    /**
     * start and startLocalDiagnosis move the status to RUNNING. suspendDiagnosis, or hiding the
     * controller on a step that cannot run in background, moves it to SHUTTING_DOWN. stopDiagnosis
     * and initialiseDiagnosis return it to READY.
     */
    public enum SequencerStatus {
        /**
         * The diagnosis is ready, but not running.
         */
        READY,
        /**
         * The diagnosis is running.
         */
        RUNNING,
        /**
         * The diagnosis is going to be stopped as soon as its GUI controller is visible again.
         */
        SHUTTING_DOWN
    }

    /**
     * getConnectionStatus reports UNKNOWN while this value has never been set, and
     * initialiseDiagnosis does not reset it, so a status set in one run is still seen by the next.
     */
    public enum ConnectionStatus {
        OK,
        KO,
        UNKNOWN
    }

    // The sequencer won't have any reference on the view,
    // but will remote the calls to the GUI to the DiagnosisGuiController
    private IDiagnosisGuiController mGuiController = null;
    // The current state to run
    private IDiagnosisStep mCurrentDiagnosisStep = null;

    /**
     * Holds the step that was current before the last committed move, and moveToPreviousStep goes
     * back to it. Only one level is kept. After A then B, going back from B makes A current and B
     * the previous step again, so a second back from A returns to B.
     */
    private IDiagnosisStep mPreviousStep = null;
    /**
     * The step to move to when the GuiController will be available.
     */
    private IDiagnosisStep mNextStep = null;

    /**
     * Set by the start methods before start() runs. It selects the auto-diagnosis script and the
     * first local step, and initialiseDiagnosis leaves it untouched.
     */
    private IDiagnosisSequencer.ServiceDiagnosisID mCurrentServiceDiagnosis;

    /**
     * Filled by a step with setAutoDiagReport and cleared to null at each initialiseDiagnosis.
     */
    private AutoDiagResult mAutoDiagReport = null;

    /**
     * initialiseDiagnosis sets PREDIAG_NOT_PERFORMED. getEndPrediagStatus returns PREDIAG_SUCCESS
     * only while the field is null, which happens before the first initialisation or after a step
     * stores null.
     */
    public enum PreDiagStatus {

        RESULT_USER_QUIT,

        FAIL_NO_INTERNET_FAILURE,
        PREDIAG_SUCCESS, PREDIAG_FAILED,
        FAIL_CONNECTIVITY_TIMEOUT,

        USER_CANCELLED,

        PREDIAG_NOT_PERFORMED,

    }

    /**
     * reporting of the prediag status
     */
    private PreDiagStatus mEndPrediagStatus;

    /**
     * Tell if we are using Liveplugs for this diagnosis
     */
    private boolean isUsingLiveplugs;
    /**
     * Tell if we have already checked for Liveplugs
     */
    private boolean areLiveplugsChecked;


    /**
     * Copied from the symptom argument in start(). startWifiDiagnosis always passes INTERNET_LAG
     * here.
     */
    private IDiagnosisSequencer.SymptomDiagnosisID mCurrentSymptomDiagnosis;

    /**
     * State of the current diagnosis.
     */
    private SequencerStatus mStatus = SequencerStatus.READY;

    // These are all result data of the diagnosis.
    // If some of these data need to be gathered and used by various steps,
    // they must be handled by the DiagnosisSequencer.

    /**
     * Was the Livebox rebooted during the diagnosis?
     */
    private boolean mLiveboxWasRebooted = false;
    /**
     * The SSID that was connected when the diagnosis started.
     * It is used to check if the device is still connected on the right Wi-Fi
     * network when the controller detect that it is available again.
     */
    private String mLastKnownSsid = null;
    /**
     * Refreshed from the connectivity manager on each matching broadcast, whether or not the SSID
     * matches. hasLiveboxChanged compares it with mStartBSSID.
     */
    private String mLastKnownBssid = null;

    /**
     * These three values are captured once per initialiseDiagnosis and stay fixed for the rest of
     * the run. They serve as the reference point for later comparisons.
     */
    private String mStartBSSID;
    private String mStartSSID;
    private String mStartLiveboxId;
    /**
     * The last device fetched through discovery.
     */
    private ILiveboxIpDevice mCurrentDevice = null;
    /**
     * Is the Internet accessible?
     */
    private boolean mInternetAccessResult = false;
    /**
     * Has to switch after internet diagnosis
     */
    private boolean mHasToSwitch = false;
    /**
     * Wan link status reported by the Livebox.
     */
    private LiveboxWanLinkStatus mWanLinkStatus = LiveboxWanLinkStatus.UNKNOWN;

    /**
     * PPP session status reported by the Livebox when the diagnosis *started*.
     */
    private LiveboxPppSessionStatus mPppSessionStatusAtLaunch = LiveboxPppSessionStatus.UNKNOWN;

    /**
     * PPP session status reported by the Livebox.
     */
    private LiveboxPppSessionStatus mPppSessionStatus = LiveboxPppSessionStatus.UNKNOWN;
    /**
     * Number of times that the Internet credentials have been set during the diagnosis.
     */
    private int mSetPppCredentialsAttempts = 0;

    /**
     * Set by setInfinitePppCounter and cleared only by resetPppSetCounter. initialiseDiagnosis
     * zeroes the attempt count but leaves this flag as it was.
     */
    private boolean mIsInfinitePppCredentialsAttempts = false;

    /**
     * Has the user checked the phone wiring?
     */
    private boolean mPhoneWiringChecked = false;
    /**
     * Set by steps through setPhoneHasRang and reset to false at each initialisation.
     */
    private boolean mPhoneRang = false;

    /**
     * Records whether the box configuration suited VoIP when the run began. It is stored here so
     * later steps can compare it with the state they find.
     */
    private boolean mConfigurationLiveboxOkForVoipAtLaunch = false;

    /**
     * Stays null until a step stores a result, so three states are possible: unknown (null), true
     * and false. initialiseDiagnosis puts it back to null.
     */
    private Boolean mVoIpServiceSubscriptionResult = null;

    /**
     * Boolean result of the VoIP configuration check, reset to false at each initialisation.
     */
    private boolean mVoIpLiveboxConfigurationResult = false;
    /**
     * Is the TV service activated for the current user?
     */
    private Boolean mTvServiceSubscriptionResult = false;
    /**
     * Was the STB detected by the Livebox?
     */
    private boolean mSTBDetectionResult = false;
    /**
     * What type of STB is attached on the Livebox?
     */
    private ILiveboxDevice.DeviceType mSTBType = ILiveboxDevice.DeviceType.SETTOPBOX;
    /**
     * Was the STB rebooted during the diagnosis?
     */
    private boolean mSTBWasRebooted = false;

    /**
     * The PPP login candidate.
     */
    private String mPPPLoginCandidate = "";
    /**
     * The PPP password candidate.
     */
    private String mPPPPasswordCandidate = "";

    /**
     * Indicates if the Livebox reboot failed.
     */
    private boolean mLiveboxRebootFailed = false;

    /**
     * mLocalDiagnosisStarted becomes true through startLocalDiagnosis or setLocalDiagnosisStarted.
     * For the Internet service, initialiseDiagnosis copies it from the switch mode.
     * mDELCDiagnosisStarted is only set by setDELCDiagnosisStarted and cleared at initialisation.
     */
    private boolean mLocalDiagnosisStarted = false;
    private boolean mDELCDiagnosisStarted = false;

    /**
     * use another Livebox
     */
    private boolean useAnotherLivebox;

    /**
     * Both values are cached at each initialiseDiagnosis. The manufacturer comes from identity
     * data and the form factor from the connectivity manager's current box.
     */
    private String mLiveboxConstructor;
    private LiveboxFormFactor mLiveboxFormFactor;

    /**
     * Boxed flags, so null is possible. Their getters turn null into false, and
     * initialiseDiagnosis sets both to false.
     */
    private Boolean mConnectionLiveboxSTBChecked;
    private Boolean mConnectionLiveboxADSLChecked;

    /**
     * Diagnosis code generated during the diagnosis.
     */
    private String mGeneratedDiagnosisCode;

    /**
     * Is VoIp service available at start
     */
    private Boolean mVoIPServiceAvailableAtStartTest;

    /**
     * Indicates if internet access is OK or KO.
     */
    private ConnectionStatus mConnectionStatus;

    /**
     * Defaults to true and is set back to true at each initialisation, so a run assumes a
     * configured box until a step says otherwise.
     */
    private boolean isLiveboxConfigured = true;

    /**
     * Cleared at each initialisation and set by steps through setHasRestrictionBeenRemoved.
     */
    private boolean hasRestrictionBeenRemoved = false;

    /**
     * Created lazily, once, in initialiseDiagnosis from the Application context. It is then reused
     * by every later run.
     */
    private DiagFaqIds mDiagFaqIds;

    /**
     * Plug-and-play data handed between steps. It is cleared at each initialisation.
     */
    private PlugAndPlayData mPnpData = null;

    /**
     * Reset to false at each initialisation and set by steps through setIsInDhcpMode.
     */
    private boolean mIsInDhcpMode = false;

    /**
     * Defaults to true and is not touched by initialiseDiagnosis, so a value set through
     * setSIRequestsEnabled carries over to later runs.
     */
    private boolean mIsSiRequestEnabled = true;
    /**
     * Initial {@link LiveboxConnectionMode}.
     */
    private LiveboxConnectionMode mStartConnectionMode;

    /**
     * Listens to the {@link ILiveboxConnectivityManager} broadcasts to know when the livebox
     * has been lost during the diagnosis.
     */
    private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        // Runs for every action registered in registerForConnectionLossNotifications. Its
        // behaviour depends on whether the current step is local, and the case with no current
        // step counts as local.
        @Override
        public void onReceive(Context theContext, Intent theIntent) {
            String theAction = theIntent.getAction();
            Logger.v(LOG_TAG, "Broadcast received from LiveboxConnectivityManager with action " + theAction);

            // With no current step the ternary yields true, so broadcasts between runs follow the
            // local branch.
            if (mCurrentDiagnosisStep != null ? mCurrentDiagnosisStep.isLocalDiagnosisStep() : true) {
                // Losing the box is passed on to handleLiveboxLeft, which acts only while the
                // status is RUNNING.
                if ("com.orange.grd.connectivity.intent.action.liveboxleft".equals(theAction)) {
                    handleLiveboxLeft();
                } else if ("com.orange.grd.connectivity.intent.action.connectivitychanged".equals(theAction) && mConnectivity.isWifiEnabled()
                        || "com.orange.grd.connectivity.intent.action.liveboxdetection".equals(theAction) && mConnectivity.getLivebox() != null) {
                    // Because && binds tighter than ||, this branch runs for a connectivity change
                    // while Wi-Fi is enabled, or for a box detection while the manager holds a
                    // box. Either way, the SSID is then compared with the one stored at start or
                    // set through setLastKnownSsid.
                    String theSsid = mConnectivity.getSsid();
                    mLastKnownBssid = mConnectivity.getBssid();
                    Logger.v(LOG_TAG, mStartBSSID + "->" + mLastKnownBssid);
                    // A null mLastKnownSsid never matches, so the detection handler runs only when
                    // both SSIDs are present and equal. The mismatch case only logs and leaves the
                    // run as it is.
                    if (mLastKnownSsid != null && mLastKnownSsid.equals(theSsid)) {
                        Logger.v(LOG_TAG, "The device is connected again on the Wi-Fi network " + theSsid);
                        handleLiveboxDetected();
                    } else {
                        Logger.v(LOG_TAG, "The device is connected to a new Wi-Fi network " + theSsid + ", " + mLastKnownSsid + " was expected.");
                        Logger.v(LOG_TAG, "The livebox has changed...");
                    }
                }
            } else {
                // In a non-local step only connectivity changes count, and liveboxleft and
                // detection actions are ignored.
                if ("com.orange.grd.connectivity.intent.action.connectivitychanged".equals(theAction)) {
                    Logger.v(LOG_TAG, "The device connection changed.");
                    // The extra must hold the exact name of a ConnectivityType constant, because
                    // Enum.valueOf throws for a null or unknown name.
                    ConnectivityType theConnectivity = ConnectivityType.valueOf(theIntent.getStringExtra("ConnectivityType"));
                    handleConnectivityChanged(theConnectivity);
                }
            }
        }
    };

    /**
     * Image downloaded during the Internet access check, shared between steps and cleared at each
     * initialisation.
     */
    private Bitmap mInternetAccessCheckDownloadedImage = null;

    /**
     * Set by setWaitingForData and cleared in handleConnectivityChanged once a DATA connectivity
     * reaches an AskSwitchToDataStep, or at initialisation.
     */
    private boolean isWaitingForData = false;

    /**
     * Nothing is set here, because the collaborators arrive by field injection and the state
     * fields use their declared defaults.
     */
    public DiagnosisSequencer() {

    }

    /**
     * When the switch mode is set, the run skips auto-diagnosis and the connection check and goes
     * straight to InternetEndFailureStep, with the local diagnosis already flagged as started.
     * Otherwise start() chooses the first step.
     */
    @Override
    public void startInternetDiagnosis(IDiagnosisSequencer.SymptomDiagnosisID symptom) {
        Logger.i(LOG_TAG, "Start 'Internet Diagnosis'");
        mCurrentServiceDiagnosis = IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID;
        Class<? extends IDiagnosisStep> stepClass = null;
        if (isInternetDiagnosisSwitched()) {
            setLocalDiagnosisStarted();
            stepClass = InternetEndFailureStep.class;
        }
        start(symptom, stepClass);
    }

    @Override
    public void startWifiDiagnosis() {
        Logger.i(LOG_TAG, "Start 'Wifi Diagnosis'");
        mCurrentServiceDiagnosis = IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID;
        start(IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_LAG, null);
    }

    @Override
    public void startVoIpDiagnosis(IDiagnosisSequencer.SymptomDiagnosisID symptom) {
        Logger.i(LOG_TAG, "Start 'VoIP Diagnosis'");
        mCurrentServiceDiagnosis = IDiagnosisSequencer.ServiceDiagnosisID.VOIP_SERVICE_ID;
        start(symptom, null);
    }

    @Override
    public void startTvDiagnosis(IDiagnosisSequencer.SymptomDiagnosisID symptom) {
        Logger.i(LOG_TAG, "Start 'Tv Diagnosis'");
        mCurrentServiceDiagnosis = IDiagnosisSequencer.ServiceDiagnosisID.TV_SERVICE_ID;
        start(symptom, null);
    }

    /**
     * First-install runs skip auto-diagnosis and the connection check and always begin at
     * ConnectToLiveboxStep.
     */
    @Override
    public void startFirstInstallDiagnosis(IDiagnosisSequencer.SymptomDiagnosisID symptom) {
        Logger.i(LOG_TAG, "Start 'First Install Diagnosis'");
        mCurrentServiceDiagnosis = IDiagnosisSequencer.ServiceDiagnosisID.FIRST_INSTALL_SERVICE_ID;
        start(symptom, ConnectToLiveboxStep.class);
    }

    /**
     * Switches an already initialised run to its local steps without calling initialiseDiagnosis,
     * so results gathered so far are kept. Passing mCurrentDiagnosisStep as the caller makes the
     * caller check always pass. With no box in the connectivity manager, the run is stopped and
     * the controller is asked to relaunch startup, so mGuiController must be set.
     */
    @Override
    public void startLocalDiagnosis() {
        Logger.d(LOG_TAG, "entering");
        if (mConnectivity.getLivebox() != null) {
            mStatus = SequencerStatus.RUNNING;
            mLocalDiagnosisStarted = true;

            // The service chosen by the earlier start method selects the first local step, and any
            // unlisted service goes to UnhandledErrorStep.
            switch (mCurrentServiceDiagnosis) {
                case INTERNET_SERVICE_ID:
                    moveToNextStep(mCurrentDiagnosisStep, NoConnectionStartStep.class);
                    break;
                case VOIP_SERVICE_ID:
                    moveToNextStep(mCurrentDiagnosisStep, VoIpDiagnosisStartStep.class);
                    break;
                case TV_SERVICE_ID:
                    moveToNextStep(mCurrentDiagnosisStep, TvDiagnosisStartStep.class);
                    break;
                case WIFI_SERVICE_ID:
                    moveToNextStep(mCurrentDiagnosisStep, DELCVisuStep.class);
                    break;
                case FIRST_INSTALL_SERVICE_ID:
                    moveToNextStep(mCurrentDiagnosisStep, ConnectToLiveboxStep.class);
                    break;
                default:
                    moveToNextStep(mCurrentDiagnosisStep, UnhandledErrorStep.class);
                    break;
            }
        } else {
            Logger.w(LOG_TAG, "Cannot start local diagnosis because there is no Livebox instance.");
            stopDiagnosis();
            mGuiController.reLaunchStartup(false);
        }
    }

    /**
     * Reflects the last visible or hidden callback, and it starts as false, so moves requested
     * before the first visible callback are deferred.
     */
    @Override
    public boolean isGuiControllerVisible() {
        return mIsGuiControllerVisible;
    }

    /**
     * Launch a specific step diagnosis.
     */
    private void start(IDiagnosisSequencer.SymptomDiagnosisID symptom, Class<? extends IDiagnosisStep> step) {
        setCurrentSymptomDiagnosis(symptom);

        registerForConnectionLossNotifications();

        // Initialization.
        initialiseDiagnosis();

        // Set the diagnosis into 'running' status.
        mStatus = SequencerStatus.RUNNING;

        // An explicit first step wins. Otherwise auto-diagnosis is used only if a box is known,
        // reports the AutoDiag capability and the service has a non-empty script, and every other
        // case begins with InternetConnectionCheckingStep.
        if (step != null) {
            moveToNextStep(mCurrentDiagnosisStep, step);
        } else {
            // Get the current livebox from ILiveboxConnectivity manager.
            // If the Livebox has AutoDiag functionality, check if the symptom has to be able to call AutoDiag.
            if (mConnectivity.getLivebox() != null
                    && mConnectivity.getLivebox().getCapabilities().hasAutoDiag()
                    && !getCurrentServiceAutoDiagScript().isEmpty()) {
                moveToNextStep(mCurrentDiagnosisStep, AutoDiagRunStep.class);
            } else {
                moveToNextStep(mCurrentDiagnosisStep, InternetConnectionCheckingStep.class);
            }
        }
    }

    /**
     * Register to some broadcasts from ILiveboxConnectivityManager.
     */
    private void registerForConnectionLossNotifications() {
        // Listens for the box leaving, the box being detected and connectivity changes, all
        // through the app-local broadcast manager built on the Application context.
        LocalBroadcastManager theBroadcastManager = LocalBroadcastManager.getInstance(mApplication);
        IntentFilter theIntentFilter = new IntentFilter();
        theIntentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft");
        theIntentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection");
        theIntentFilter.addAction("com.orange.grd.connectivity.intent.action.connectivitychanged");
        theBroadcastManager.registerReceiver(mConnectivityBroadcastsReceiver, theIntentFilter);
    }

    /**
     * Unregister from the broadcasts from ILiveboxConnectivityManager.
     */
    private void unregisterFromConnectionLossNotifications() {
        // Removes every filter this receiver was registered with, so later broadcasts no longer
        // reach it.
        LocalBroadcastManager theBroadcastManager = LocalBroadcastManager.getInstance(mApplication);
        theBroadcastManager.unregisterReceiver(mConnectivityBroadcastsReceiver);
    }

    /**
     * Only stops the current step and marks SHUTTING_DOWN. The step stays current and the receiver
     * stays registered until stopDiagnosis, which runs when the user answers the popup shown on
     * the next visibility or connection-loss event.
     */
    @Override
    public void suspendDiagnosis() {
        // Set the diagnosis into 'shutting down' status...
        mStatus = SequencerStatus.SHUTTING_DOWN;
        if (mCurrentDiagnosisStep != null) {
            mCurrentDiagnosisStep.stop();
        }
    }

    /**
     * Full teardown. The current and previous steps are cleared only when a current step exists.
     * The receiver is then unregistered and the activity indicator hidden, so mGuiController must
     * be set, and the status returns to READY.
     */
    @Override
    public void stopDiagnosis() {
        Logger.i(LOG_TAG, "Stop the diagnosis");
        if (mCurrentDiagnosisStep != null) {
            mCurrentDiagnosisStep.stop();
            mCurrentDiagnosisStep = null;
            mPreviousStep = null;
        }

        unregisterFromConnectionLossNotifications();
        mGuiController.showActivityIndicator(false);

        mStatus = SequencerStatus.READY;
    }

    @Override
    public boolean isReady() {
        return SequencerStatus.READY.equals(mStatus);
    }

    @Override
    public boolean isRunning() {
        return SequencerStatus.RUNNING.equals(mStatus);
    }

    /**
     * Unlike the class-based overload, a request from a step that is no longer current is dropped
     * without logging.
     */
    @Override
    public void moveToNextStep(IDiagnosisStep callerStep, IDiagnosisStep startStep) {
        if (mCurrentDiagnosisStep == callerStep) {
            this.moveToNextStep(callerStep, startStep, null);
        }
    }

    /**
     * A call from a step that is no longer current, such as a late timer or callback, is logged
     * and ignored, so only the current step can move the run.
     */
    @Override
    public void moveToNextStep(IDiagnosisStep callerStep, Class<? extends IDiagnosisStep> startStep) {
        if (mCurrentDiagnosisStep == callerStep) {
            this.moveToNextStep(callerStep, startStep, null);
        } else {
            Logger.e(LOG_TAG, "cannot move to next step");
        }
    }

    @Override
    public IDiagnosisStep getLastStep() {
        return mPreviousStep;
    }

    /**
     * Replays a move that was deferred while the controller was hidden. No caller check is needed,
     * because the controller and arguments were already set on the step when it was parked.
     */
    private void moveToNextStep(IDiagnosisStep nextStep) {
        if (isGuiControllerVisible()) {
            if (mCurrentDiagnosisStep != null) {
                mCurrentDiagnosisStep.stop();
                mPreviousStep = mCurrentDiagnosisStep;
            }
            mCurrentDiagnosisStep = nextStep;
            mCurrentDiagnosisStep.initialise();
        } else {
            mNextStep = nextStep;
        }
    }

    /**
     * The caller must still be current and the target must not be null. The controller and
     * arguments are set before anything else. When the controller is visible, the old step is
     * stopped and kept as previous, and the new one is initialised. Its start() call comes later
     * from onDiagnosisViewDisplayed.
     */
    @Override
    public void moveToNextStep(IDiagnosisStep callerStep, IDiagnosisStep startStep, Bundle transferData) {
        if (mCurrentDiagnosisStep == callerStep && startStep != null) {
            Logger.i(LOG_TAG, "Start the next diagnosis step: " + startStep.getClass().getSimpleName());
            startStep.setDiagnosisGuiController(mGuiController);
            startStep.setArguments(transferData);

            if (isGuiControllerVisible()) {
                if (mCurrentDiagnosisStep != null) {
                    mCurrentDiagnosisStep.stop();
                    mPreviousStep = mCurrentDiagnosisStep;
                }
                mCurrentDiagnosisStep = startStep;
                mCurrentDiagnosisStep.initialise();
            } else {
                mNextStep = startStep;
            }
        } else {
            Logger.e(LOG_TAG, "Cannot move to next step");
        }
    }

    /**
     * Builds the target through Class.newInstance, so every step class needs an accessible
     * no-argument constructor. Its dependencies are injected from the Application scope before it
     * is handed to the instance overload. A failed instantiation is logged and the run stays on
     * the caller.
     */
    @Override
    public void moveToNextStep(IDiagnosisStep callerStep,
                               Class<? extends IDiagnosisStep> startStep, Bundle transferData) {
        if (mCurrentDiagnosisStep == callerStep && startStep != null) {
            IDiagnosisStep theStep;
            try {
                theStep = startStep.newInstance();
                Scope scope = Toothpick.openScope(mApplication);
                Toothpick.inject(theStep, scope);
                moveToNextStep(callerStep, theStep, transferData);
            } catch (InstantiationException theException) {
                Logger.e(LOG_TAG, "InstanciationException while trying to create a new instance for the class " + startStep.getSimpleName(), theException);
            } catch (IllegalAccessException theException) {
                Logger.e(LOG_TAG, "IllegalAccessException while trying to create a new instance for the class " + startStep.getSimpleName(), theException);
            }
        }
    }

    /**
     * Reuses the previous step object together with the arguments it was last given, so it resumes
     * with its earlier input. With no previous step, the run is stopped and the controller exits.
     */
    @Override
    public void moveToPreviousStep(IDiagnosisStep currentStep) {
        if (mCurrentDiagnosisStep == currentStep) {
            if (mPreviousStep != null) {
                Logger.i(LOG_TAG, "Return to the previous step: " + mPreviousStep.getClass().getSimpleName());
                moveToNextStep(currentStep, mPreviousStep, mPreviousStep.getArguments());
            } else {
                Logger.w(LOG_TAG, "No previous step set, stop the diagnosis");
                stopDiagnosis();
                mGuiController.exit();
            }
        }
    }

    @Override
    public IDiagnosisStep getCurrentStep() {
        return mCurrentDiagnosisStep;
    }

    @Override
    public void setDiagnosisGuiController(IDiagnosisGuiController guiController) {
        mGuiController = guiController;
    }

    @Override
    public boolean hasLiveboxRebooted() {
        return mLiveboxWasRebooted;
    }

    @Override
    public void setLiveboxHasRebooted() {
        mLiveboxWasRebooted = true;
    }

    @Override
    public boolean hasSTBRebooted() {
        return mSTBWasRebooted;
    }

    @Override
    public void setSTBHasRebooted() {
        mSTBWasRebooted = true;
    }

    /**
     * Debug dump of the run state. The PPP password is never printed, and the login is printed as
     * is.
     */
    @Override
    public String toString() {
        StringBuilder theBuilder = new StringBuilder();
        theBuilder.append("DiagnosisSequencer [");
        theBuilder.append("mGuiController = ");
        theBuilder.append(mGuiController);
        theBuilder.append(",\nmCurrentDiagnosisStep = ");
        theBuilder.append(mCurrentDiagnosisStep);
        theBuilder.append(",\nmPreviousStep = ");
        theBuilder.append(mPreviousStep);
        theBuilder.append(",\nmCurrentServiceDiagnosis = ");
        theBuilder.append(mCurrentServiceDiagnosis);
        theBuilder.append(",\nmCurrentSymptomDiagnosis = ");
        theBuilder.append(mCurrentSymptomDiagnosis);
        theBuilder.append(",\nmStatus = ");
        theBuilder.append(mStatus);
        theBuilder.append(",\nmLiveboxWasRebooted = ");
        theBuilder.append(mLiveboxWasRebooted);
        theBuilder.append(",\nmLastKnownSsid = ");
        theBuilder.append(mLastKnownSsid);
        theBuilder.append(",\nmCurrentDevice = ");
        theBuilder.append(mCurrentDevice);
        theBuilder.append(",\nmInternetAccessResult = ");
        theBuilder.append(mInternetAccessResult);
        theBuilder.append(",\nmWanLinkStatus = ");
        theBuilder.append(mWanLinkStatus);
        theBuilder.append(",\nmPppSessionStatusAtLaunch = ");
        theBuilder.append(mPppSessionStatusAtLaunch);
        theBuilder.append(",\nmPppSessionStatus = ");
        theBuilder.append(mPppSessionStatus);
        theBuilder.append(",\nmSetPppCredentialsAttempts = ");
        theBuilder.append(mSetPppCredentialsAttempts);
        theBuilder.append(",\nmPhoneWiringChecked = ");
        theBuilder.append(mPhoneWiringChecked);
        theBuilder.append(",\nmPhoneRang = ");
        theBuilder.append(mPhoneRang);
        theBuilder.append(",\nmVoIpServiceSubscriptionResult = ");
        theBuilder.append(mVoIpServiceSubscriptionResult);
        theBuilder.append(",\nmVoIpLiveboxConfigurationResult = ");
        theBuilder.append(mVoIpLiveboxConfigurationResult);
        theBuilder.append(",\nmTvServiceSubscriptionResult = ");
        theBuilder.append(mTvServiceSubscriptionResult);
        theBuilder.append(",\nmSTBDetectionResult = ");
        theBuilder.append(mSTBDetectionResult);
        theBuilder.append(",\nmSTBWasRebooted = ");
        theBuilder.append(mSTBWasRebooted);
        theBuilder.append(",\nmPPPLoginCandidate = ");
        theBuilder.append(mPPPLoginCandidate);
        theBuilder.append(",\nmPPPPasswordCandidate = ");
        // Any non-empty password is shown as eight asterisks, and an empty or null one as nothing.
        if (!TextUtils.isEmpty(mPPPPasswordCandidate)) {
            theBuilder.append("********");
        } else {
            theBuilder.append("");
        }
        theBuilder.append(",\nmLiveboxRebootFailed = ");
        theBuilder.append(mLiveboxRebootFailed);
        theBuilder.append(",\nmConfigurationLiveboxOkForVoipAtLaunch = ");
        theBuilder.append(mConfigurationLiveboxOkForVoipAtLaunch);

        theBuilder.append(",\nmConnectionLiveboxSTBChecked = ");
        theBuilder.append(mConnectionLiveboxSTBChecked);
        theBuilder.append(",\nmConnectionLiveboxADSLChecked = ");
        theBuilder.append(mConnectionLiveboxADSLChecked);
        theBuilder.append(",\nmGeneratedDiagnosisCode = ");
        theBuilder.append(mGeneratedDiagnosisCode);
        theBuilder.append(",\nmVoIPServiceAvailableAtStartTest = ");
        theBuilder.append(mVoIPServiceAvailableAtStartTest);
        theBuilder.append(",\nmConnectionStatus = ");
        theBuilder.append(mConnectionStatus);
        theBuilder.append(",\nisLiveboxConfigured = ");
        theBuilder.append(isLiveboxConfigured);
        theBuilder.append(",\nmIsInDhcpMode = ");
        theBuilder.append(mIsInDhcpMode);
        theBuilder.append(",\nSTB Clock checked = ");
        theBuilder.append(mSTBClockChecked);
        theBuilder.append(",\nSTB / Livebox connection checked = ");
        theBuilder.append(mSTBTVConnectionChecked);
        theBuilder.append(",\nSTB / Antenna connection checked = ");
        theBuilder.append(mSTBAntennaConnectionChecked);
        theBuilder.append(",\nSTB shut down test checked = ");
        theBuilder.append(mSTBShutDownTest);
        theBuilder.append(",\nSTB powered on test = ");
        theBuilder.append(mSTBPoweredOnTest);
        theBuilder.append(",\nLiveplug Use = ");
        theBuilder.append(isUsingLiveplugs);
        theBuilder.append(",\nLiveplugs Check = ");
        theBuilder.append(areLiveplugsChecked);
        theBuilder.append(" ]");

        return theBuilder.toString();
    }

    /**
     * Steps are initialised when the run moves to them and started here. The check on
     * isStepRunning keeps a repeated display from starting the same step twice, and displays in
     * READY or SHUTTING_DOWN are ignored.
     */
    @Override
    public void onDiagnosisViewDisplayed() {
        switch (mStatus) {
            case READY:
                Logger.i(LOG_TAG, "onDiagnosisViewDisplayed() received but the DiagnosisSequencer is in READY status, skip the notification.");
                // Do nothing.
                break;
            case RUNNING:
                if (mCurrentDiagnosisStep != null && !mCurrentDiagnosisStep.isStepRunning()) {
                    Logger.i(LOG_TAG, "onDiagnosisViewDisplayed() received when the DiagnosisSequencer is in RUNNING status, notify the current step.");
                    mCurrentDiagnosisStep.start();
                }
                break;
            case SHUTTING_DOWN:
                Logger.i(LOG_TAG, "onDiagnosisViewDisplayed() received when the DiagnosisSequencer is in SHUTTING_DOWN status, skip the notification.");
                // Do nothing.
                break;
        }
    }

    /**
     * Starts as false, so the first step chosen by start() is only parked in mNextStep until the
     * controller reports it is visible.
     */
    private boolean mIsGuiControllerVisible = false;

    @Override
    public void onDiagnosisGuiControllerVisible() {
        mIsGuiControllerVisible = true;
        switch (mStatus) {
            case READY:
                Logger.i(LOG_TAG, "onDiagnosisGuiControllerVisible() when the DiagnosisSequencer is in READY status.");
                break;
            case RUNNING:
                Logger.i(LOG_TAG, "onDiagnosisGuiControllerVisible() received when the DiagnosisSequencer is in RUNNING status");
                if (mNextStep != null) {
                    moveToNextStep(mNextStep);
                    mNextStep = null;
                } else if (mCurrentDiagnosisStep != null && mCurrentDiagnosisStep.allowBackgroundSwitch()) {
                    mCurrentDiagnosisStep.onBackgroundReturn();
                }
                break;
            case SHUTTING_DOWN:
                Logger.i(LOG_TAG, "onDiagnosisGuiControllerVisible() received when the DiagnosisSequencer is in SHUTTING_DOWN status, prompt the user.");
                mGuiController.displayDiagnosisStoppedPopup(new Runnable() {
                    @Override
                    public void run() {
                        stopDiagnosis();
                        // The null check guards against a controller that was set to null through
                        // setDiagnosisGuiController before the popup was answered.
                        if (mGuiController != null) {
                            mGuiController.exit();
                        }
                    }
                });
                break;
        }
    }

    /**
     * A step that allows background switching is told and the run continues. Otherwise a RUNNING
     * step is stopped and any non-READY status becomes SHUTTING_DOWN. For example, a RUNNING run
     * whose step refuses becomes SHUTTING_DOWN, and the next visible callback shows the stopped
     * popup, which returns the run to READY.
     */
    @Override
    public void onDiagnosisGuiControllerHidden() {
        mIsGuiControllerVisible = false;
        Logger.i(LOG_TAG, "onDiagnosisGuiControllerHidden() received when the DiagnosisSequencer is in " + mStatus + " status.");
        if (mCurrentDiagnosisStep != null && mCurrentDiagnosisStep.allowBackgroundSwitch()) {
            Logger.i(LOG_TAG, "An application switch to background is allowed in the current step ('" + mCurrentDiagnosisStep.getClass().getSimpleName() + "'), notify the step.");
            mCurrentDiagnosisStep.onBackgroundSwitch();
        } else {
            Logger.w(LOG_TAG, "An application switch to background is not allowed in the current step, stop the diagnosis.");
            if (isRunning()) {
                if (mCurrentDiagnosisStep != null) {
                    mCurrentDiagnosisStep.stop();
                }
            }
            if (!isReady()) {
                mStatus = SequencerStatus.SHUTTING_DOWN;
            }
        }
    }

    /**
     * GUI events go only to the current step. With no current step they are dropped.
     */
    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier theButtonIdentifier, Bundle buttonData) {
        if (mCurrentDiagnosisStep != null) {
            mCurrentDiagnosisStep.onButtonClicked(theButtonIdentifier, buttonData);
        }
    }

    @Override
    public void onOptionItemSelected(IDiagnosisMessageIdentifier item) {
        if (mCurrentDiagnosisStep != null) {
            mCurrentDiagnosisStep.onOptionItemSelected(item);
        }
    }

    /**
     * Returns false when no step is current, leaving the back press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (mCurrentDiagnosisStep != null) {
            return mCurrentDiagnosisStep.onBackPressed();
        } else {
            return false;
        }
    }

    /**
     * Resets the per-run data and captures the starting network and box identity. Several fields
     * survive the reset: the service and symptom, switch mode, STB type, previous step, connection
     * status, infinite PPP flag, timer value, script override and SI-request flag. It also sets
     * READY, so callers must set RUNNING afterwards, as start() does.
     */
    @Override
    public void initialiseDiagnosis() {
        useAnotherLivebox = false;
        // Initializes the diagnosis data.
        mStatus = SequencerStatus.READY;
        mStartSSID = mConnectivity.getSsid();
        mLastKnownSsid = mConnectivity.getSsid();
        mLastKnownBssid = mConnectivity.getBssid();
        mStartBSSID = mConnectivity.getBssid();
        mStartLiveboxId = mConnectivity.getLiveboxId();
        mLiveboxWasRebooted = false;
        mCurrentDevice = null;
        mInternetAccessResult = false;
        // These statuses are set to null here, not to the UNKNOWN used in the field declarations,
        // and their getters return the null unchanged.
        mWanLinkStatus = null;
        mPppSessionStatusAtLaunch = null;
        mPppSessionStatus = null;
        mSetPppCredentialsAttempts = 0;
        mPhoneWiringChecked = false;
        mPhoneRang = false;
        mConfigurationLiveboxOkForVoipAtLaunch = false;
        mVoIpServiceSubscriptionResult = null;
        mVoIpLiveboxConfigurationResult = false;
        mTvServiceSubscriptionResult = false;
        mSTBDetectionResult = false;
        mSTBWasRebooted = false;
        mSTBClockChecked = false;
        mSTBTVConnectionChecked = false;
        mSTBAntennaConnectionChecked = false;
        mSTBShutDownTest = false;
        mSTBPoweredOnTest = false;
        mPPPLoginCandidate = "";
        mPPPPasswordCandidate = "";
        mLiveboxRebootFailed = false;
        mConnectionLiveboxSTBChecked = false;
        mConnectionLiveboxADSLChecked = false;
        mGeneratedDiagnosisCode = null;

        mVoIPServiceAvailableAtStartTest = false;

        isWaitingForData = false;

        isLiveboxConfigured = true;
        mEndPrediagStatus = PreDiagStatus.PREDIAG_NOT_PERFORMED;
        hasRestrictionBeenRemoved = false;
        mDELCDiagnosisStarted = false;

        isUsingLiveplugs = false;
        areLiveplugsChecked = false;

        mPnpData = null;

        mIsInDhcpMode = false;

        mAutoDiagReport = null;

        // For the Internet service, the local-started flag follows the switch mode, matching the
        // jump to InternetEndFailureStep in startInternetDiagnosis. Every other service starts
        // with it false.
        if (mCurrentServiceDiagnosis == IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID) {
            mLocalDiagnosisStarted = isInternetDiagnosisSwitched();
        } else {
            mLocalDiagnosisStarted = false;
        }

        // Get VOIP Availability from Service Status aggregator
        if (mServiceStatusAggregatorInstance != null) {

            ServiceId serviceId = ServiceId.SERVICE_ID_VOIP;
            ServiceStatusValue serviceStatusValue = mServiceStatusAggregatorInstance.getServiceStatus(serviceId);

            if (serviceStatusValue != null) {
                if (GrdServiceStatus.AVAILABLE.equals(serviceStatusValue.getValue())) {
                    mVoIPServiceAvailableAtStartTest = true;
                }
            }

        }

        // Without box info from identity, the starting connection mode is UNKNOWN.
        if (mIdentity.getLiveboxInfo() != null) {
            mStartConnectionMode = mIdentity.getLiveboxInfo().getConnectionMode();
        } else {
            mStartConnectionMode = LiveboxConnectionMode.UNKNOWN;
        }

        mInternetAccessCheckDownloadedImage = null;

        // The manufacturer and form factor are cached once per run, so later steps see the values
        // from the run's start. The FAQ ids are created only if no earlier run made them.
        setLiveboxConstructor();
        setLiveboxFormfactor();

        if (mDiagFaqIds == null) {
            mDiagFaqIds = new DiagFaqIds(mApplication);
        }

    }

    @Override
    public String getLastKnownBssid() {
        return mLastKnownBssid;
    }

    @Override
    public void setLastKnownSsid(String ssid) {
        mLastKnownSsid = ssid;
    }

    @Override
    public void setCurrentDevice(ILiveboxIpDevice theDevice) {
        mCurrentDevice = theDevice;
    }

    @Override
    public ILiveboxIpDevice getCurrentDevice() {
        return mCurrentDevice;
    }

    @Override
    public void setInternetAccessAvailable(boolean reachable) {
        mInternetAccessResult = reachable;
    }

    /**
     * A forced failure in the app configuration overrides whatever result a step stored.
     */
    @Override
    public boolean isInternetAccessAvailable() {
        if (mAppConfiguration.isDiagInternetCheckFailureForced()) {
            return false;
        }
        return mInternetAccessResult;
    }

    @Override
    public void setWanLinkStatus(LiveboxWanLinkStatus theWanLinkStatus) {
        mWanLinkStatus = theWanLinkStatus;
    }

    @Override
    public LiveboxWanLinkStatus getWanLinkStatus() {
        return mWanLinkStatus;
    }

    @Override
    public LiveboxPppSessionStatus getPppSessionStatusAtLaunch() {
        return mPppSessionStatusAtLaunch;
    }

    @Override
    public void setPppSessionStatusAtLaunch(
        LiveboxPppSessionStatus thePppSessionStatusAtLaunch) {
        mPppSessionStatusAtLaunch = thePppSessionStatusAtLaunch;
    }

    @Override
    public void setPppSessionStatus(LiveboxPppSessionStatus thePppSessionStatus) {
        mPppSessionStatus = thePppSessionStatus;
    }

    @Override
    public LiveboxPppSessionStatus getPppSessionStatus() {
        return mPppSessionStatus;
    }

    /**
     * The count grows without limit. Steps read it through getPppSetCounter and decide on their
     * own limits, and the infinite flag is tracked separately.
     */
    @Override
    public void increasePppSetCounter() {
        mSetPppCredentialsAttempts++;
    }

    /**
     * The only place that clears the infinite flag, together with the attempt count.
     */
    @Override
    public void resetPppSetCounter() {
        mSetPppCredentialsAttempts = 0;
        mIsInfinitePppCredentialsAttempts = false;
    }

    @Override
    public void setInfinitePppCounter() {
        mIsInfinitePppCredentialsAttempts = true;
    }

    @Override
    public boolean isInfinitePppCounter() {
        return mIsInfinitePppCredentialsAttempts;
    }

    @Override
    public int getPppSetCounter() {
        return mSetPppCredentialsAttempts;
    }

    @Override
    public boolean hasPhoneWiringBeenChecked() {
        return mPhoneWiringChecked;
    }

    @Override
    public void setPhoneWiringBeenHasChecked(boolean hasBeencChecked) {
        mPhoneWiringChecked = hasBeencChecked;
    }

    @Override
    public void setVoIpServiceSubscriptionResult(Boolean theVoIpServiceSubscriptionResult) {
        mVoIpServiceSubscriptionResult = theVoIpServiceSubscriptionResult;
    }

    @Override
    public Boolean getVoIpServiceSubscriptionResult() {
        return mVoIpServiceSubscriptionResult;
    }

    @Override
    public void setVoIpLiveboxConfigurationOk(boolean theVoIpLiveboxConfigurationResult) {
        mVoIpLiveboxConfigurationResult = theVoIpLiveboxConfigurationResult;
    }

    @Override
    public boolean isVoIpLiveboxConfigurationOk() {
        return mVoIpLiveboxConfigurationResult;
    }

    @Override
    public void setTvServiceSubscriptionResult(Boolean theTvServiceSubscriptionResult) {
        mTvServiceSubscriptionResult = theTvServiceSubscriptionResult;
    }

    @Override
    public Boolean getTvServiceSubscriptionResult() {
        return mTvServiceSubscriptionResult;
    }

    @Override
    public void setSTBDetected(boolean isDetected) {
        mSTBDetectionResult = isDetected;
    }

    @Override
    public boolean isSTBDetected() {
        return mSTBDetectionResult;
    }

    @Override
    public void setSTBType(ILiveboxDevice.DeviceType stbType) {
        mSTBType = stbType;
    }

    @Override
    public ILiveboxDevice.DeviceType getSTBType() {
        return mSTBType;
    }

    @Override
    public void setPPPLoginCandidate(String theCandidate) {
        mPPPLoginCandidate = theCandidate;
    }

    @Override
    public String getPPPLoginCandidate() {
        return mPPPLoginCandidate;
    }

    @Override
    public void setPPPPasswordCandidate(String theCandidate) {
        mPPPPasswordCandidate = theCandidate;
    }

    @Override
    public String getPPPPasswordCandidate() {
        return mPPPPasswordCandidate;
    }

    @Override
    public void setLiveboxRebootHasFailed(boolean theRebootHasFailed) {
        mLiveboxRebootFailed = theRebootHasFailed;
    }

    @Override
    public boolean hasLiveboxRebootFailed() {
        return mLiveboxRebootFailed;
    }

    @Override
    public ServiceDiagnosisID getCurrentServiceDiagnosis() {
        return mCurrentServiceDiagnosis;
    }

    @Override
    public void setCurrentServiceDiagnosis(IDiagnosisSequencer.ServiceDiagnosisID currentServiceDiagnosis) {
        mCurrentServiceDiagnosis = currentServiceDiagnosis;
    }

    /**
     * An override, once set, wins for every service, even as an empty string, and an empty script
     * makes start() skip auto-diagnosis. Internet and Wi-Fi read their script names from
     * IErableCenter constants. Any other service gets an empty string, so start() falls back to
     * InternetConnectionCheckingStep.
     */
    @Override
    public String getCurrentServiceAutoDiagScript() {

        String currentScript = "";

        // If an override is set, use the override value
        if (mAutoDiagScriptOverride != null) {
            currentScript = mAutoDiagScriptOverride;
            Logger.v(LOG_TAG, "AutoDiag script overridden with " + currentScript);
        } else if (mCurrentServiceDiagnosis == IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID) {
            currentScript = mErableCenter.getStringConstant("AdInternetId");
        } else if (mCurrentServiceDiagnosis == IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID) {
            currentScript = mErableCenter.getStringConstant("AdWifiId");
        } else {
            Logger.v(LOG_TAG, "No AutoDiag script found for selected service " + mCurrentServiceDiagnosis);
        }

        Logger.v(LOG_TAG, "AutoDiag script used : " + currentScript);

        return currentScript;
    }

    @Override
    public void setAutoDiagReport(AutoDiagResult report) {
        mAutoDiagReport = report;
    }

    @Override
    public AutoDiagResult getAutoDiagReport() {
        return mAutoDiagReport;
    }

    /**
     * Returns false while no check result has been stored. The ADSL getter below works the same
     * way.
     */
    @Override
    public Boolean hasConnectionLiveboxSTBChecked() {
        return mConnectionLiveboxSTBChecked != null ? mConnectionLiveboxSTBChecked : false;
    }

    @Override
    public void setConnectionLiveboxSTBChecked(Boolean mConnectionLiveboxSTBChecked) {
        this.mConnectionLiveboxSTBChecked = mConnectionLiveboxSTBChecked;
    }

    @Override
    public Boolean hasConnectionLiveboxADSLChecked() {
        return mConnectionLiveboxADSLChecked != null ? mConnectionLiveboxADSLChecked : false;
    }

    @Override
    public void setConnectionLiveboxADSLChecked(Boolean mConnectionLiveboxSADSLChecked) {
        this.mConnectionLiveboxADSLChecked = mConnectionLiveboxSADSLChecked;
    }

    @Override
    public SymptomDiagnosisID getCurrentSymptomDiagnosis() {
        return mCurrentSymptomDiagnosis;
    }

    @Override
    public void setCurrentSymptomDiagnosis(IDiagnosisSequencer.SymptomDiagnosisID currentSymptomDiagnosis) {
        mCurrentSymptomDiagnosis = currentSymptomDiagnosis;
    }

    @Override
    public String getGeneratedDiagnosisCode() {
        return mGeneratedDiagnosisCode;
    }

    @Override
    public void setGeneratedDiagnosisCode(String mGeneratedDiagnosisCode) {
        this.mGeneratedDiagnosisCode = mGeneratedDiagnosisCode;
    }

    @Override
    public Boolean getVOIPServiceAvailableAtStartTest() {
        return mVoIPServiceAvailableAtStartTest;
    }

    @Override
    public void setVOIPServiceAvailableAtStartTest(Boolean mVoIPServiceAvailableAtStartTest) {
        this.mVoIPServiceAvailableAtStartTest = mVoIPServiceAvailableAtStartTest;
    }

    /**
     * A status never set, or set to null, reads as UNKNOWN.
     */
    @Override
    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus != null ? mConnectionStatus : ConnectionStatus.UNKNOWN;
    }

    @Override
    public void setEndPrediagStatus(PreDiagStatus mEndPrediagStatus) {
        this.mEndPrediagStatus = mEndPrediagStatus;
    }

    /**
     * Only a null status reads as PREDIAG_SUCCESS. After initialiseDiagnosis the value is
     * PREDIAG_NOT_PERFORMED until a step changes it.
     */
    @Override
    public PreDiagStatus getEndPrediagStatus() {
        return mEndPrediagStatus != null ? mEndPrediagStatus : PreDiagStatus.PREDIAG_SUCCESS;
    }

    @Override
    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        mConnectionStatus = connectionStatus;
    }

    @Override
    public boolean hasPhoneRang() {
        return mPhoneRang;
    }

    @Override
    public void setPhoneHasRang(boolean phoneHasRang) {
        mPhoneRang = phoneHasRang;
    }

    @Override
    public boolean isConfigurationLiveboxOkForVoipAtLaunch() {
        return mConfigurationLiveboxOkForVoipAtLaunch;
    }

    @Override
    public void setConfigurationLiveboxOkForVoipAtLaunch(boolean configurationLiveboxOkForVoip) {
        mConfigurationLiveboxOkForVoipAtLaunch = configurationLiveboxOkForVoip;
    }

    /**
     * Falls back to UNKNOWN when the starting mode was never captured or came back null from
     * identity data.
     */
    @Override
    public LiveboxConnectionMode getInitialConnectionMode() {
        LiveboxConnectionMode connectionMode = LiveboxConnectionMode.UNKNOWN;
        if (mStartConnectionMode != null) {
            connectionMode = mStartConnectionMode;
        }
        return connectionMode;
    }

    /**
     * Handle the lack of connection to the livebox.
     * If the current step allows it, nothing is done; otherwise the diagnosis
     * is suspended and the user is notified.
     */
    private void handleLiveboxConnectionLoss() {
        if (isRunning()) {
            if (mCurrentDiagnosisStep != null ? mCurrentDiagnosisStep.allowLiveboxConnectionLoss() : false) {
                Logger.d(LOG_TAG, "Livebox connection loss allowed in the current diagnosis step ('" + mCurrentDiagnosisStep.getClass().getSimpleName() + "'), nothing to do.");
                // Nothing to do, the diagnosis code itself must handle this situation.
            } else {
                String theStepDetailMessage = mCurrentDiagnosisStep != null ? "('" + mCurrentDiagnosisStep.getClass().getSimpleName() + "')" : "";
                Logger.w(LOG_TAG, "Livebox connection loss not allowed in the current diagnosis step" + theStepDetailMessage + ", stop the diagnosis, notify the user and go back to the home screen.");
                suspendDiagnosis();
                mGuiController.displayLiveboxConnectionLossPopup(new Runnable() {
                    @Override
                    public void run() {
                        stopDiagnosis();
                        if (mGuiController != null) {
                            mGuiController.exit();
                        }
                    }
                });
            }
        } else {
            Logger.w(LOG_TAG, "Livebox connection loss event received while the aplication is in backgroud, ignore it.");
        }
    }

    /**
     * Check if the livebox has been lost while the diagnosis is running.
     */
    private void handleLiveboxLeft() {
        if (isRunning()) {
            handleLiveboxConnectionLoss();
        } else {
            Logger.w(LOG_TAG, "Livebox left event received while the application is in background, ignore it.");
        }
    }

    /**
     * Called when the device is connected again to the expected Wi-Fi network.
     */
    private void handleLiveboxDetected() {
        Logger.w(LOG_TAG, "Livebox detected event received. Stop the running timer.");
    }

    /**
     * For a local step, or with no step, only the pending switch-to-data case reacts. It needs
     * setWaitingForData, a current AskSwitchToDataStep and a DATA connectivity, and otherwise the
     * flag stays set. For a non-local step, any change ends the run after the user confirms the
     * popup. The receiver calls this only when the current step is not local.
     */
    @Override
    public void handleConnectivityChanged(ConnectivityType type) {
        if (mCurrentDiagnosisStep != null ? mCurrentDiagnosisStep.isLocalDiagnosisStep() : true) {
            if (isWaitingForData) {
                if (mCurrentDiagnosisStep instanceof AskSwitchToDataStep && type == ConnectivityType.DATA) {
                    // The indicator is hidden before the move, and the flag is cleared even when
                    // the move is parked because the controller is hidden.
                    mGuiController.showActivityIndicator(false);
                    moveToNextStep(mCurrentDiagnosisStep, SwitchToDataCheckStep.class);
                    isWaitingForData = false;
                }
            }
        } else {
            // Stop the application and display an error message.
            mGuiController.displayConnectionChangedPopup(new Runnable() {
                @Override
                public void run() {
                    stopDiagnosis();
                    if (mGuiController != null) {
                        mGuiController.exit();
                    }
                }
            });
        }
    }

    /**
     * Cache the Livebox manufacturer from identity data.
     */
    public void setLiveboxConstructor() {

        String theLiveboxConstructor = "";
        // Set variable from identity data
        if (mIdentity == null) {
            Logger.w(LOG_TAG, "Identity is null!");
        } else {
            if (mIdentity.getLiveboxInfo() == null) {
                Logger.w(LOG_TAG, "LiveboxInfo is null !");
            } else {
                theLiveboxConstructor = mIdentity.getLiveboxInfo().getManufacturer();
                if (theLiveboxConstructor == null) {
                    theLiveboxConstructor = "";
                }
            }
        }

        mLiveboxConstructor = theLiveboxConstructor;

    }

    @Override
    public String getLiveboxConstructor() {
        return mLiveboxConstructor;
    }

    /**
     * Prefers the box type from identity data and falls back to the connectivity manager's current
     * box. Both need the controller to turn the type into text, so without a controller, or
     * without any box, the result is an empty string.
     */
    @Override
    public String getLiveboxModel() {
        String theLiveboxModel = "";
        // Set variable from identity data
        LiveboxInfo theLiveboxInfo = mIdentity.getLiveboxInfo();
        if (theLiveboxInfo != null && theLiveboxInfo.getType() != null && mGuiController != null) {
            theLiveboxModel = mGuiController.convertLiveboxTypeToString(theLiveboxInfo.getType());
        }

        // Fall back to the current livebox instance from the connectivity manager.
        if (TextUtils.isEmpty(theLiveboxModel)) {
            ILivebox theLivebox = mConnectivity.getLivebox();
            if (theLivebox != null) {
                if (mGuiController != null) {
                    theLiveboxModel = mGuiController.convertLiveboxTypeToString(theLivebox.getType());
                }
            }
        }

        return theLiveboxModel;
    }

    /**
     * True as soon as a broadcast has reported a BSSID different from the one captured at
     * initialisation, or a null one. This relies on a non-null start BSSID.
     */
    @Override
    public boolean hasLiveboxChanged() {
        return !mStartBSSID.equals(mLastKnownBssid);
    }

    @Override
    public String getInitialBSSID() {
        return mStartBSSID;
    }

    @Override
    public String getInitialLiveboxID() {
        return mStartLiveboxId;
    }

    @Override
    public String getInitialSSID() {
        return mStartSSID;
    }

    @Override
    public LiveboxFormFactor getLiveboxFormfactor() {
        return mLiveboxFormFactor;
    }

    @Override
    public void setInternetAccessCheckDownloadedImage(Bitmap image) {
        mInternetAccessCheckDownloadedImage = image;
    }

    @Override
    public Bitmap getInternetAccessCheckDownloadedImage() {
        return mInternetAccessCheckDownloadedImage;
    }

    /**
     * Cache the form factor of the current Livebox.
     */
    private void setLiveboxFormfactor() {
        LiveboxFormFactor theLiveboxFormfactor = LiveboxFormFactor.FORMFACTOR_UNKNOWN;

        if (mConnectivity.getLivebox() != null) {
            mConnectivity.getLivebox().getFormFactor();
            theLiveboxFormfactor = mConnectivity.getLivebox().getFormFactor();
        }
        mLiveboxFormFactor = theLiveboxFormfactor;

    }

    /**
     * Acts only while an AskSwitchToDataStep is current and moves to the same step as the DATA
     * path in handleConnectivityChanged. Unlike that path, it leaves isWaitingForData unchanged.
     */
    @Override
    public void onReturnFromSettings() {
        if (mCurrentDiagnosisStep instanceof AskSwitchToDataStep) {
            moveToNextStep(mCurrentDiagnosisStep, SwitchToDataCheckStep.class);
        }
    }

    /**
     * Errors are forwarded only to the current step and dropped when there is none.
     */
    @Override
    public void onError() {
        if (mCurrentDiagnosisStep != null)
            mCurrentDiagnosisStep.onError();
    }

    /**
     * Passes the current step as caller, so the switch to AskSwitchToDataStep is always accepted,
     * even when no step is current.
     */
    @Override
    public void startChangeConnectionSteps() {
        moveToNextStep(mCurrentDiagnosisStep, AskSwitchToDataStep.class);
    }

    /**
     * Arms the DATA check in handleConnectivityChanged until it fires or initialiseDiagnosis
     * clears it.
     */
    @Override
    public void setWaitingForData() {
        isWaitingForData = true;
    }

    /**
     * Each call creates its own Timer, and after delayInMs milliseconds the move is posted to the
     * main thread. The move is skipped if the caller has stopped, and moveToNextStep also drops
     * it if the caller is no longer the current step.
     */
    @Override
    public void waitAndMoveToNextStep(final IDiagnosisStep callerStep, final Class<? extends IDiagnosisStep> startStep, int delayInMs) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs this one task only, and cancelling it here lets its background
                // thread end.
                timer.cancel();
                // Posting to the main looper runs the move on the main thread, not on the timer's
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callerStep.isStepRunning()) {
                            moveToNextStep(callerStep, startStep);
                        }
                    }
                });
            }
        }, delayInMs);
    }

    @Override
    public void setInternetDiagnosisSwitchMode(boolean hasToSwitch) {
        mHasToSwitch = hasToSwitch;
    }

    /**
     * The switch mode is not reset by initialiseDiagnosis. It persists until
     * setInternetDiagnosisSwitchMode changes it, and it drives both startInternetDiagnosis and the
     * local-started flag.
     */
    @Override
    public boolean isInternetDiagnosisSwitched() {
        return mHasToSwitch;
    }

    @Override
    public boolean isRunningOnPhone() {
        Configuration configuration = mApplication.getResources().getConfiguration();
        // Portrait orientation is taken to mean a phone.
        return (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Stored only here, starting at 0 and never reset by initialiseDiagnosis. Steps read it
     * through getCheatTimersValue.
     */
    private int mCheatTimersValue = 0;

    /**
     * Getter for mCheatTimersValue
     */
    @Override
    public int getCheatTimersValue() {
        return this.mCheatTimersValue;
    }

    /**
     * Setter for mCheatTimersValue
     */
    @Override
    public void setCheatTimersValue(int timersValue) {
        this.mCheatTimersValue = timersValue;
    }

    /**
     * Stays set across runs until set again. Setting null restores the per-service script lookup
     * in getCurrentServiceAutoDiagScript.
     */
    private String mAutoDiagScriptOverride;

    @Override
    public void setAutoDiagScriptOverride(String autoDiagScriptOverride) {
        mAutoDiagScriptOverride = autoDiagScriptOverride;
    }

    /**
     * Also called by startInternetDiagnosis in switch mode, before start() runs
     * initialiseDiagnosis, which sets the same flag again from the switch mode.
     */
    @Override
    public void setLocalDiagnosisStarted() {
        mLocalDiagnosisStarted = true;
    }

    @Override
    public boolean hasLocalDiagnosisBeenStarted() {
        return mLocalDiagnosisStarted;
    }

    @Override
    public void setDELCDiagnosisStarted() {
        mDELCDiagnosisStarted = true;
    }

    @Override
    public boolean hasDELCDiagnosisBeenStarted() {
        return mDELCDiagnosisStarted;
    }

    /**
     * Cleared at the top of initialiseDiagnosis, so the choice lasts for a single run.
     */
    @Override
    public void setUseAnotherLivebox(boolean another) {
        useAnotherLivebox = another;
    }

    @Override
    public boolean isUsingAnotherLivebox() {
        return useAnotherLivebox;
    }

    @Override
    public boolean isLiveboxConfigured() {
        return isLiveboxConfigured;
    }

    @Override
    public void setLiveboxConfigured(boolean configured) {
        isLiveboxConfigured = configured;
    }

    @Override
    public boolean hasRestrictionBeenRemoved() {
        return hasRestrictionBeenRemoved;
    }

    @Override
    public void setHasRestrictionBeenRemoved(boolean removed) {
        hasRestrictionBeenRemoved = removed;
    }

    /**
     * Has the clock of the STB been checked ?
     */
    private boolean mSTBClockChecked = false;

    /**
     * Is the connection between the STB and the Livebox checked ?
     */
    private boolean mSTBTVConnectionChecked = false;

    /**
     * Is the connection between the STB and the antenna checked ?
     */
    private boolean mSTBAntennaConnectionChecked = false;

    /**
     * Has the STB properly shut down ?
     */
    private boolean mSTBShutDownTest = false;

    /**
     * Is the STB able to power on ?
     */
    private boolean mSTBPoweredOnTest = false;

    /**
     * The STB check flags below can only be raised to true, or set by steps for the connection
     * checks. Each is cleared back to false by initialiseDiagnosis.
     */
    @Override
    public boolean hasSTBClockBeenChecked() {
        return mSTBClockChecked;
    }

    @Override
    public void setSTBClockChecked() {
        mSTBClockChecked = true;
    }

    @Override
    public boolean hasConnectionSTBTVChecked() {
        return mSTBTVConnectionChecked;
    }

    @Override
    public void setConnectionSTBTVChecked(boolean STBTVConnectionChecked) {
        mSTBTVConnectionChecked = STBTVConnectionChecked;
    }

    @Override
    public boolean hasConnectionSTBAntennaChecked() {
        return mSTBAntennaConnectionChecked;
    }

    @Override
    public void setConnectionSTBAntennaChecked(boolean STBAntennaConnectionChecked) {
        mSTBAntennaConnectionChecked = STBAntennaConnectionChecked;
    }

    @Override
    public boolean hasSTBShutDown() {
        return mSTBShutDownTest;
    }

    @Override
    public void setSTBShutDown() {
        mSTBShutDownTest = true;
    }

    @Override
    public boolean hasSTBPoweredOn() {
        return mSTBPoweredOnTest;
    }

    @Override
    public void setSTBPowerdOn() {
        mSTBPoweredOnTest = true;
    }

    /**
     * The Liveplug flags are one-way within a run. Steps set them and only initialiseDiagnosis
     * clears them.
     */
    @Override
    public boolean isUsingLiveplug() {
        return isUsingLiveplugs;
    }

    @Override
    public void setUsingLiveplug() {
        isUsingLiveplugs = true;
    }

    @Override
    public boolean areLiveplugsChecked() {
        return areLiveplugsChecked;
    }

    @Override
    public void setLiveplugsChecked() {
        areLiveplugsChecked = true;
    }

    /**
     * Stored as given and cleared to null at each initialisation.
     */
    @Override
    public void setPnpData(PlugAndPlayData pnpData) {
        mPnpData = pnpData;
    }

    @Override
    public PlugAndPlayData getPnpData() {
        return mPnpData;
    }

    @Override
    public void setIsInDhcpMode(boolean isInDhcpMode) {
        mIsInDhcpMode = isInDhcpMode;
    }

    @Override
    public boolean isInDhcpMode() {
        return mIsInDhcpMode;
    }

    /**
     * Not reset by initialiseDiagnosis, so a disabled state carries over to later runs.
     */
    @Override
    public void setSIRequestsEnabled(boolean isEnabled) {
        mIsSiRequestEnabled = isEnabled;
    }

    @Override
    public boolean isSIRequestsEnabled() {
        return mIsSiRequestEnabled;
    }


}
