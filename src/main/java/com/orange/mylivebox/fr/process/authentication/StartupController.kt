/*
 * Drives the startup sequence of internet check, livebox detection and authentication by turning
 * asynchronous callbacks into StartupProgression steps. Connectivity broadcasts, identity listener
 * callbacks and the rater callback all end in informStartupProgress, which hands the step to an
 * IController taken from the Toothpick scope. Within this class, `progress` is assigned only in
 * updateProgressIfInList and stop; updateProgressIfInList also records a timed history event and
 * updates the GUI. Some identity results are posted as InternalMessageIdentifier messages to
 * messagesHandler so they are handled on the main looper. start must run first, because it creates
 * the handler, registers the receiver and listeners and forces the startup step; stop undoes the
 * registrations and resets the state.
 */
package com.orange.mylivebox.fr.process.authentication

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Message

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.crccontentmanager.ICrcContentDisplayListener
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.AuthGlobalResult
import com.orange.grd.identity.AuthenticationResult
import com.orange.grd.identity.IIdentity
import com.orange.grd.identity.IIdentityListener
import com.orange.grd.identity.InitInfo
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.mylivebox.fr.process.apprater.AppRaterManager
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException
import com.orange.mylivebox.fr.process.authentication.command.bindings.ICommandFactory
import com.orange.mylivebox.fr.process.authentication.command.startup.GlobalAuthenticationFailureStartupListenerCommand
import com.orange.mylivebox.fr.process.authentication.controller.IController
import com.orange.tools.logger.Logger

import java.util.Date
import java.util.EnumSet
import java.util.concurrent.ConcurrentLinkedQueue

import javax.inject.Inject
import javax.inject.Singleton

import toothpick.ktp.KTP

/**
 * Class StartupController.
 *
 * This object handles the application startup authentication process (Internet access,
 * Livebox detection and authentication).
 */
@Singleton
class StartupController : IIdentityListener, ICrcContentDisplayListener, AppRaterManager.AppRaterListener,
    IStartupController {

    /**
     * Used to open the Toothpick scope, reach the main looper, get the LocalBroadcastManager and
     * launch the update activity.
     */
    @Inject
    lateinit var mApplication: Application

    /**
     * Receives this object as listener in start, so onFinishRating can move the flow on after the
     * rating prompt ends.
     */
    @Inject
    lateinit var mAppRater: AppRaterManager

    /**
     * Fetched from the scope only on the first start and kept afterwards; while it is null,
     * onGlobalAuthenticationFailure does nothing.
     */
    private var mCommandFactory: ICommandFactory? = null
    override var isLiveboxAlreadyAuthenticated: Boolean = false
    override var isFullMode: Boolean = false
    /**
     * Set from the InternetAccessResult extra of the checkinternet broadcast; a missing extra
     * counts as false.
     */
    override var isInternetAvailable: Boolean = false
    /**
     * Receives every step passed to informStartupProgress; while it is null (before the first
     * start), steps are only logged and then dropped.
     */
    private var mController: IController? = null
    /**
     * Set by start and cleared by stop; the broadcast receiver and the main-thread handler ignore
     * everything while it is false, and stop unregisters only when it is true.
     */
    override var isRunning: Boolean = false
    override var guiController: IStartupGuiController? = null
    override var listener: IStartupControllerListener? = null
    /**
     * Only stored and returned by the two switch-confirmation methods; stop does not reset it.
     */
    private var mIsLiveboxSwitchConfirmed: Boolean = false


    /**
     * Holds the text of the last failure; start clears it, and the forced-step and transition
     * errors overwrite it before the failure command runs.
     */
    private var mLastErrorMessage: String? = null
    /**
     * The handler to post messages into the main thread and update the GUI.
     */
    override var messagesHandler: Handler? = null

    /**
     * Broadcast receiver for connectivity updates notifications.
     */
    private val mConnectivityBroadcastReceiver = object : BroadcastReceiver() {
        // Dispatches on the intent action, and only while running; each branch also checks
        // `progress`, so late or repeated notifications for a step that has already passed are
        // dropped.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (isRunning) {
                // The internet result counts only while the current step is checkingInternet;
                // after that step any further check results are ignored.
                if ("com.orange.grd.connectivity.intent.action.checkinternet" == action && StartupProgression.checkingInternet == progress) {
                    val internetAccessResult = intent.getBooleanExtra(
                        "InternetAccessResult", false
                    )
                    isInternetAvailable = internetAccessResult
                    Logger.i(TAG, "Internet access check result is $internetAccessResult")
                    if (StartupProgression.checkingInternet == progress) {
                        if (internetAccessResult) {
                            informStartupProgress(StartupProgression.checkingInternetSuccess)
                        } else {
                            informStartupProgress(StartupProgression.checkingInternetFailed)
                        }
                    }
                } else if ("com.orange.grd.connectivity.intent.action.liveboxdetection" == action
                    || "com.orange.grd.connectivity.intent.action.localliveboxavailable" == action) {
                    // A true DetectionState goes through forceNextStep with liveboxDetected, one
                    // of only two steps that forceNextStep passes on; open dialogs are closed
                    // first so none stays above the new step.
                    if (intent.getBooleanExtra(
                            "DetectionState", false
                        )
                    ) {
                        // the livebox has been detected
                        if (mConnectivityInstance.livebox != null) {
                            guiController?.closeAllDialogs()
                            forceNextStep(StartupProgression.liveboxDetected)
                        } else {
                            // If the connectivity manager reports no livebox instance, the
                            // positive detection is dropped with only this log and no step is
                            // sent.
                            Logger.e(TAG, "Livebox instance is null.")
                        }
                    } else {
                        // A negative detection is reported only while searching, so a negative
                        // result that arrives after the box was found does not undo that step.
                        if (StartupProgression.searchingLivebox == progress) {
                            Logger.v(TAG, "Livebox detection returned with result NOT_A_LIVEBOX")
                            informStartupProgress(StartupProgression.noDetectedLivebox)
                        }
                    }
                } else if ("com.orange.grd.connectivity.intent.action.liveboxleft" == action) {
                    // the detected livebox is not anymore in the wifi network visible area
                    forceNextStep(StartupProgression.noDetectedLivebox)
                    // forceNextStep rejects noDetectedLivebox, so the line above runs the global
                    // failure command; stop then unregisters this receiver and the identity
                    // listener and resets progress to startup.
                    stop()
                } else if ("com.orange.grd.connectivity.intent.information.liveboxunchanged" == action
                    || "com.orange.grd.connectivity.intent.information.detectionfailed" == action) {
                    // An unchanged box or a failed detection while searching restarts the flow
                    // from the startup step.
                    if (StartupProgression.searchingLivebox == progress) {
                        forceNextStep(StartupProgression.startup)
                    }
                }
            } else {
                // Reached when a broadcast arrives before start or after stop.
                Logger.w(TAG, "Notification received when the StartupController is not running; notification: $action")
            }
        }
    }

    /**
     * The current startup progression step.
     */
    override var progress: StartupProgression = StartupProgression.startup
    /**
     * History of the startup progression events.
     */
    private val mProgressionHistory = ConcurrentLinkedQueue<StartupProgressionEvent>()

    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var mIdentityInstance: IIdentity
    @Inject
    lateinit var mStorage: IStorage
    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    /**
     * Receive success or failure from the authentication process and report the matching progression step.
     *
     * @param parResult the authentication result.
     */
    override fun onAuthenticateFinish(parResult: AuthenticationResult) {
        // The authentication result is accepted only while progress is
        // authenticatingSICollectiveWorking; any other step is treated as fatal and ends in the
        // global failure command.
        if (StartupProgression.authenticatingSICollectiveWorking == progress) {
            if (parResult.globRes === AuthGlobalResult.OK) {
                informStartupProgress(StartupProgression.authenticatingSICollectiveSuccess)
            } else {
                informStartupProgress(StartupProgression.authenticatingSICollectiveFailed)
            }
        } else {
            Logger.e(
                TAG,
                "Unexpected StartupProgression step in #onAuthenticateFinish() " + parResult.plicit + " step: " + progress)
            logErrorAndFinish()
        }
    }

    /**
     * Receive the end of the customer info fetch and post it to the main thread.
     *
     * @param parResult the customer info fetch result.
     */
    override fun onFetchCustomerInfoFinish(parResult: Boolean) {
        // The boolean result is not forwarded; the handler decides from the livebox presence and
        // the current step. Without a handler (before start) the message is lost.
        messagesHandler?.sendEmptyMessage(InternalMessageIdentifier.MSG_CUSTOMER_INFO_RESULT.ordinal)
    }

    /**
     * Log a failure of the livebox info fetch.
     *
     * @param parResult the livebox info fetch result.
     */
    override fun onFetchLiveboxInfoFinish(parResult: Boolean) {
        // Only a failure is logged; success triggers no step here.
        if (!parResult) {
            Logger.i(TAG, "fetchLiveboxInfo task failure, the application must have been closed")
        }
    }

    override fun onCheckAuthenticationAndGetCookieFinish(
            parResult: Boolean,
            error: LiveboxRequestErrorContainer,
            cookie: String) {
        // useless for startup
    }

    override fun onFetchAccountUserListFinish(parResult: Boolean) {
        // useless for startup
    }

    override fun onFetchPreDiagFilterFinish(parResult: Boolean) {
    }

    override fun onFetchInitVersionFinish(initInfo: InitInfo) {
        // Post message towards the main thread.
        val msg = messagesHandler?.obtainMessage(InternalMessageIdentifier.MSG_VERSION_INFO_RESULT.ordinal, initInfo)
        msg?.let {
            messagesHandler?.sendMessage(it)
        }
    }

    override fun onFetchContactMediaFinish(parResult: Boolean) {}

    /**
     * {@inheritDoc}
     */
    override fun onFetchPlatformUrlsFinish(parResult: Boolean) {
        // The result is placed in obj, but the handler does not read it and moves to
        // checkAppVersion, so success and failure lead to the same step.
        val msg = messagesHandler?.obtainMessage(InternalMessageIdentifier.MSG_PLATFORM_URLS_RESULT.ordinal, parResult)
        msg?.let {
            messagesHandler?.sendMessage(it)
        }
    }

    override fun onInitWorkFinished() {
        Logger.i(StartupController.TAG, "FAQ initialization finished.")
    }

    override fun onUpdateWorkFinished(success: Boolean) {

    }

    /**
     * Acts only when the rating prompt belonged to the askRateApplication step; then the flow
     * moves to notifyGlobalAuthenticationSuccess.
     */
    override fun onFinishRating() {
        Logger.d(StartupController.TAG, "Startup Progress manager was in state $progress")
        if (StartupProgression.askRateApplication == progress) {
            informStartupProgress(StartupProgression.notifyGlobalAuthenticationSuccess)
        }
    }

    //######## IStartupController METHODS IMPLEMENTATION ########
    /**
     * Forward the new progression step to the controller.
     * @param parProgressionStep the new startup progression step.
     */
    @Synchronized
    override fun informStartupProgress(parProgressionStep: StartupProgression) {
        // Synchronized so calls from the receiver, the handler and identity callbacks reach the
        // controller one at a time; this method does not change progress itself.
        Logger.d(TAG, "Startup Progress manager was in state $progress, new state received is $parProgressionStep")
        mController?.run(parProgressionStep)
    }

    /**
     * Force the progress step, should be used with caution
     * @param parNewForcedStep the new startup progression step to force.
     */
    override fun forceNextStep(parNewForcedStep: StartupProgression) {
        Logger.d(TAG, "Forcing next step to :" + parNewForcedStep)

        // Only startup and liveboxDetected can be forced; any other step is treated as a failure.
        // For example, forcing noDetectedLivebox stores "Cannot force following
        // step:noDetectedLivebox" and runs the failure command.
        when (parNewForcedStep) {
            StartupProgression.startup, StartupProgression.liveboxDetected ->
                this.informStartupProgress(parNewForcedStep)

            else -> {
                mLastErrorMessage = "Cannot force following step:$parNewForcedStep"
                Logger.e(TAG, mLastErrorMessage!!)
                onGlobalAuthenticationFailure()
            }
        }
    }

    override fun logTransitionErrorAndFinish(
            parProgressionStep: StartupProgression) {
        // The message records both the current step and the unexpected one before the failure
        // command runs.
        mLastErrorMessage = "This should never occur, progress error in: \"" + this.progress +
                "\" received unexpected: \"" + parProgressionStep + "\""
        Logger.e(TAG, mLastErrorMessage!!)
        onGlobalAuthenticationFailure()
    }

    /**
     * Log an error and finish the process.
     */
    override fun logErrorAndFinish() {
        Logger.e(TAG, "Fatal error informing listener and restarting or stopping...")
        onGlobalAuthenticationFailure()
    }

    /**
     * An empty originSteps set accepts any current step. Example: originSteps {searchingLivebox}
     * while progress is checkingInternet returns false, and neither history nor GUI change.
     */
    override fun updateProgressIfInList(parFutureProgressStep: StartupProgression,
                                         originSteps: EnumSet<StartupProgression>, updateProgressStep: Boolean): Boolean {
        // if a list of origin steps exists, ensure we are one of them
        if (!originSteps.isEmpty() && !originSteps.contains(progress)) {
            Logger.d(TAG, "Startup Progress manager: ignored $parFutureProgressStep")
            return false
        }
        // update the progress step if so decided
        if (updateProgressStep) {
            // When updateProgressStep is false, progress keeps its value, but the history event
            // and the GUI update below still use the future step.
            progress = parFutureProgressStep
        } else {
            Logger.w(TAG,
                "mProgress not updated (current value=" + progress + ") for futureProgressStep=" + parFutureProgressStep)
        }
        Logger.d(TAG, "mProgress=$progress")

        // update the history
        if (!mProgressionHistory.isEmpty()) {
            // Stamps the stop time of the previous event; the safe call covers the state after
            // start, which nulls the current event but leaves the history filled.
            mCurrentStartupProgressionEvent?.setStopTimeStamp(Date())
        }

        // Each accepted step appends a new event; nothing in this class removes entries from the
        // history.
        mCurrentStartupProgressionEvent = StartupProgressionEvent(parFutureProgressStep)
        mProgressionHistory.add(mCurrentStartupProgressionEvent!!)

        // update the GUI
        guiController?.updateStep(parFutureProgressStep)
        return true
    }

    /**
     * Start the startup process.
     * Registers the receivers and listeners and launches the first step.
     */
    override fun start() {
        Logger.i(TAG, "Start authentication process")
        // The factory and controller are taken from the scope opened on the Application and kept
        // across later restarts.
        val tScope = KTP.openScopes(mApplication)

        // command factory
        if (mCommandFactory == null) {
            mCommandFactory = tScope.getInstance(ICommandFactory::class.java)
        }

        // controller
        if (mController == null) {
            mController = tScope.getInstance(IController::class.java)
        }


        // Set before the first forced step so that the receiver and the handler accept events from
        // it.
        isRunning = true
        // Reset last message if any
        mLastErrorMessage = null
        // Cleared so the first update of this run does not stamp a stop time on an event from a
        // previous run.
        mCurrentStartupProgressionEvent = null
        // Close all current dialogs if any
        guiController?.closeAllDialogs()
        // Initialize the main thread handler
        val mainLooper = mApplication.mainLooper
        // A new handler is built on each start; messages still queued on an older one run against
        // this same object and pass its isRunning check.
        messagesHandler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                if (isRunning) {
                    // Message.what carries the enum ordinal; an unknown value maps to MSG_UNKNOWN
                    // and falls into the empty else branch.
                    val messageIdentifier = InternalMessageIdentifier.fromInt(msg.what)
                    when (messageIdentifier) {
                        InternalMessageIdentifier.MSG_CUSTOMER_INFO_RESULT -> {


                            // Without a livebox instance the listener is asked to show help with
                            // the argument 2 instead of continuing.
                            if (mConnectivityInstance.livebox == null) {
                                listener?.onGlobalAuthenticationFailureDispHelp(2)
                            } else {
                                // Re-sends notifyGlobalAuthenticationSuccess only if the flow is
                                // already on that step; otherwise the customer info result changes
                                // nothing.
                                if (progress === StartupProgression.notifyGlobalAuthenticationSuccess) {
                                    informStartupProgress(StartupProgression.notifyGlobalAuthenticationSuccess)
                                }
                            }


                        }
                        // The cast relies on onFetchInitVersionFinish being the sender of this
                        // identifier, with an InitInfo in obj.
                        InternalMessageIdentifier.MSG_VERSION_INFO_RESULT -> handleInitInfo(msg.obj as InitInfo)
                        InternalMessageIdentifier.MSG_PLATFORM_URLS_RESULT -> {
                            // Reaching checkAppVersion depends on the platform URLs fetch having
                            // reported back, whatever its result.
                            informStartupProgress(StartupProgression.checkAppVersion)
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // start local broadcast receiver
        val tLocalBroadcastManager = LocalBroadcastManager.getInstance(mApplication)
        // These actions are registered on the local broadcast manager, so only broadcasts sent
        // inside the app reach the receiver.
        val tIntentFilter = IntentFilter()
        tIntentFilter.addAction("com.orange.grd.connectivity.intent.action.checkinternet")
        tIntentFilter.addAction("com.orange.grd.connectivity.intent.action.connectivitychanged")
        tIntentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection")
        tIntentFilter.addAction("com.orange.grd.connectivity.intent.action.localliveboxavailable")
        tIntentFilter.addAction("com.orange.grd.connectivity.intent.information.liveboxunchanged")
        tIntentFilter.addAction("com.orange.grd.connectivity.intent.information.detectionfailed")
        tIntentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft")
        Logger.v(TAG, "REGISTER CONNECTIVITY RECEIVER")
        // Registered before the first step is forced, so detection results triggered by that step
        // are not missed.
        tLocalBroadcastManager.registerReceiver(mConnectivityBroadcastReceiver, tIntentFilter)

        // register the identity instance
        mIdentityInstance.registerListener(this)

        // register the AppRater instance
        mAppRater.setListener(this)

        // Start first step
        forceNextStep(StartupProgression.startup)
        Logger.i(TAG, "Start authentication process (finished)")
    }

    /**
     * Stop the startup process.
     *
     *
     * Unregister local broadcast receiver and identity listener.
     */
    override fun stop() {
        Logger.v(TAG, "Stop authentication process")
        // A stop while not running only logs, so a second call is harmless.
        if (isRunning) {
            // stop local broadcast receiver
            val tLocalBroadcastManager = LocalBroadcastManager.getInstance(mApplication)
            // Unregistering first prevents the receiver from forcing new steps while the rest of
            // the state is being reset.
            tLocalBroadcastManager.unregisterReceiver(mConnectivityBroadcastReceiver)
            // Unregister the identity instance, we are no longer the listener
            mIdentityInstance.unregisterListener(this)
            // Send a stop request
            mIdentityInstance.cancelStartupRequests()
            // Close all current dialogs if any
            guiController?.closeAllDialogs()
            // reset the member variables
            listener = null
            // listener and guiController are nulled and start does not set them, so the caller
            // must assign them again before the next start.
            this.guiController = null
            // Resetting to startup makes progress checks in the receiver and the callbacks fail
            // until a new run advances it.
            progress = StartupProgression.startup
            isRunning = false
        } else {
            Logger.i(TAG, "Nothing to stop, was not running.")
        }
        Logger.i(TAG, "Stop authentication process (finished)")
    }

    /**
     * Handles failure of the global authentication by running the matching command.
     */
    private fun onGlobalAuthenticationFailure() {
        // With no factory (before the first start) the command is null and nothing runs.
        val command =
            mCommandFactory?.getCommand(GlobalAuthenticationFailureStartupListenerCommand::class.java)
        try {
            // Only CommandException is caught and logged; any other exception from the command
            // reaches the caller.
            command?.run()
        } catch (_commandException: CommandException) {
            Logger.e(TAG, "onGlobalAuthenticationFailure(), unexpected caught exception", _commandException)
        }

    }

    /**
     * The whole decision runs only when a GUI controller is set; otherwise the InitInfo is dropped
     * and no step follows.
     */
    private fun handleInitInfo(infos: InitInfo?) {
        if (guiController != null) {
            // Forward update decision to user
            val tListener = object : StartupControllerConfirmationResult {
                // With an update URL the user is sent to a view activity for it and the flow does
                // not advance; without a URL the flow continues to authenticatingSIStart.
                override fun onOk() {
                    if (infos?.updateUrl != null) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(infos.updateUrl)
                        // The activity is started from the Application context rather than an
                        // Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mApplication.startActivity(intent)
                    } else {
                        informStartupProgress(StartupProgression.authenticatingSIStart)
                    }
                }

                override fun onCancel() {
                    // Cancelling a mandatory update closes the application; cancelling an optional
                    // one continues the authentication.
                    if (infos?.versionType === InitInfo.VersionType.MANDATORY_UPDATE_AVAILABLE) {
                        guiController?.closeApplication()
                    } else {
                        informStartupProgress(StartupProgression.authenticatingSIStart)
                    }
                }
            }
            // Mapping: MANDATORY_UPDATE_AVAILABLE asks with the mandatory flag true,
            // UPDATE_AVAILABLE with false, CANCELLED does nothing, and UNKNOWN, UPDATED, any other
            // type or a null type all continue to authenticatingSIStart.
            if (infos?.versionType != null) {
                when (infos.versionType) {
                    InitInfo.VersionType.MANDATORY_UPDATE_AVAILABLE -> {
                        guiController?.askUserForUpdateApplication(tListener, "Update application confirmation",
                            infos.message, true)
                        return
                    }
                    InitInfo.VersionType.UPDATE_AVAILABLE -> {
                        guiController?.askUserForUpdateApplication(tListener, "Update application confirmation",
                            infos.message, false)
                        return
                    }
                    InitInfo.VersionType.CANCELLED -> {
                        Logger.v(TAG, "Init amp for update app cancelled, ignoring response")
                        return
                    }
                    InitInfo.VersionType.UNKNOWN, InitInfo.VersionType.UPDATED -> {
                        informStartupProgress(StartupProgression.authenticatingSIStart)
                        return
                    }
                    else -> {
                    }
                }

                informStartupProgress(StartupProgression.authenticatingSIStart)
            } else {
                informStartupProgress(StartupProgression.authenticatingSIStart)
            }
        }// if version is unknown, continue as if it was up-to-date
    }

    /**
     * A null message is ignored, so the previous error text is kept.
     */
    override fun setLastErrorMessage(errorMessage: String?) {
        if (null != errorMessage) {
            Logger.e(TAG, errorMessage)
            mLastErrorMessage = errorMessage
        }
    }

    override fun setLiveboxSwitchHasBeenConfirmed(liveboxSwitchConfirmed: Boolean) {
        mIsLiveboxSwitchConfirmed = liveboxSwitchConfirmed
    }

    override fun hasLiveboxSwitchBeenConfirmed(): Boolean {
        return mIsLiveboxSwitchConfirmed
    }

    /**
     * The ordinal is used as Message.what, so reordering or inserting constants changes which
     * handler branch a posted message reaches.
     */
    enum class InternalMessageIdentifier {
        MSG_UNKNOWN,
        MSG_CUSTOMER_INFO_RESULT,
        MSG_VERSION_INFO_RESULT,
        MSG_PLATFORM_URLS_RESULT;

        companion object {
            fun fromInt(intValue: Int): InternalMessageIdentifier {
                // Example: 2 maps to MSG_VERSION_INFO_RESULT, while 7 or -1 map to MSG_UNKNOWN
                // instead of throwing.
                return if (intValue >= 0 && intValue < InternalMessageIdentifier.values().size) {
                    InternalMessageIdentifier
                        .values()[intValue]
                } else {
                    MSG_UNKNOWN
                }
            }
        }
    }

    /**
     * The current progression event lives in the companion object, so it is held at class level
     * rather than per instance, and start and updateProgressIfInList read and write it there.
     */
    companion object {

        /**
         * Tag for logs.
         */
        private val TAG = StartupController::class.java.getName()

        /**
         * Current startup progression event.
         */
        private var mCurrentStartupProgressionEvent: StartupProgressionEvent? = null
    }
}
