package com.orange.mylivebox.fr.gui.diagnosis

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.orange.delc.impl.DELCSequencer
import com.orange.delc.mock.DELCStub
import com.orange.delc.model.DiagnosisErrorStatus
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.diagnosis.IDiagnosisGuiController
import com.orange.grd.diagnosis.IDiagnosisGuiListener
import com.orange.grd.diagnosis.IDiagnosisMessageIdentifier
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.grd.diagnosis.common.autodiag.AutoDiagData
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisGenerator
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisKey
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisValue
import com.orange.grd.diagnosis.common.dream.DELCLocalDiagnosisResolutionStep
import com.orange.grd.diagnosis.common.networkchange.IBasicLiveboxAuthenticationListener
import com.orange.grd.diagnosis.common.networkchange.ILiveboxPasswordCreationListener
import com.orange.grd.diagnosis.common.networkchange.SwitchToDataCheckStep
import com.orange.grd.diagnosis.common.networkchange.SwitchToDataFailStep
import com.orange.grd.diagnosis.impl.DiagnosisSequencer
import com.orange.grd.diagnosis.internet.AskPppCredentialsStep
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.chat.ContactSupportActivity
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.LeaveActivityConfirmationDialog
import com.orange.mylivebox.fr.gui.diagnosis.autodiag.AutoDiagMessageFragment
import com.orange.mylivebox.fr.gui.diagnosis.autodiag.AutoDiagResultGenericFragment
import com.orange.mylivebox.fr.gui.diagnosis.autodiag.AutoDiagResultInternetFragment
import com.orange.mylivebox.fr.gui.diagnosis.autodiag.AutoDiagStartFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.ContactSelfCareFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.DELCWebViewFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.DiagnosisCodeFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.DiagnosisMessageHelper
import com.orange.mylivebox.fr.gui.diagnosis.common.HelpFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.PreDiagFilterFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.ReconnectToLiveboxFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.SurveyInvitationFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.SwitchToDataFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.SwitchToDataInvitationFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.TaskInProgressFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.UserInfoFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.UserInfoVisuFragment
import com.orange.mylivebox.fr.gui.diagnosis.dialogs.ConnectionChangedDialog
import com.orange.mylivebox.fr.gui.diagnosis.dialogs.DiagnosisStoppedDialog
import com.orange.mylivebox.fr.gui.diagnosis.dialogs.LiveboxConnectionLossDialog
import com.orange.mylivebox.fr.gui.diagnosis.dialogs.StopDiagnosisConfirmationDialog
import com.orange.mylivebox.fr.gui.lostpassword.CreatePasswordActivity
import com.orange.mylivebox.fr.process.authentication.BasicExplicitAuthenticationUtil
import com.orange.mylivebox.fr.process.authentication.BasicLiveboxAuthenticationUtil
import com.orange.mylivebox.fr.process.authentication.StartupControllerAuthenticationCredentialsResult
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger

import java.util.HashMap

import javax.inject.Inject

/**
 * The activity used to perform the diagnosis pages.
 *
 * Used to exchange with the diagnosis controller.
 *
 * This is a part of the fragment pattern. This activity is the whole container.
 */
abstract class AbstractDiagnosisActivity : AbstractGrdToothpickFragmentActivity(), IDiagnosisGuiController, AbstractStepFragment.IStepFragmentVisibilityListener {
    companion object {
        const val KEEP_PREVIOUS_HELP = false

        private const val NO_FRAGMENT_LOG = "No current fragment, or fragment not added to the activity"

        /** Identifier used to manage activity result in onActivityResult() */
        const val REQUEST_LIVEBOX_CONNECTION = 63586

        private val LOG_TAG = AbstractDiagnosisActivity::class.java.name
    }


    @Inject
    lateinit var diagnosisSequencer: IDiagnosisSequencer

    @Inject
    lateinit var mDELCSequencer: DELCSequencer

    @Inject
    lateinit var mPushStatsManager: PushStatsManager

    /** Identifier of the current symptom diagnosis */
    protected var symptomDiagnosisIdentifier: IDiagnosisSequencer.SymptomDiagnosisID? = null

    /** Diagnosis Listeners */
    private var liveboxPasswordCreationListener: ILiveboxPasswordCreationListener? = null

    @Inject
    lateinit var mDiagnosisMessageHelper: DiagnosisMessageHelper

    @Inject
    lateinit var connectivityManager: ILiveboxConnectivityManager
    lateinit var mConnectivity: ILiveboxConnectivityManager

    /** This reference allows to release the popup of authentication if needed when we leave the screen during this  authentication.  */
    private var mBasicLBAuthentManager: BasicLiveboxAuthenticationUtil? = null

    /** This reference allows to authenticate the user with a pop-up. */
    private var mBasicExplicitAuthentManager: BasicExplicitAuthenticationUtil? = null

    /** Mode */
    private var mModeType = StopDiagnosisConfirmationDialog.DialogModeType.MODE_TYPE_DIAGNOSIS

    /** State to know whether or not the phone returns from the settings context. */
    private var hasReturnedFromSettings: Boolean = false

    /** State to know whether the changed popup must be displayed on resume. */
    private var mustShowChangedPopUp: Boolean = false

    /** State to know whether the loss popup must be displayed on resume. */
    private var mustShowLossPopUp: Boolean = false

    /** State to know whether the stopped popup must be displayed on resume. */
    private var mustShowStoppedPopUp: Boolean = false

    /** Action to be performed when the popup is closed. */
    private var mPopupCloseAction: Runnable? = null

    /** Self listener for the authentication result.  */
    private val mAuthentCredentialListener = object : StartupControllerAuthenticationCredentialsResult {

        override fun onOk(parLogin: String, parPassword: String, parRememberMe: Boolean) {
            //Not used
        }

        override fun onAuthenticationSuccess() {
            //Not used
        }

        override fun onCancel() {
            // A cancel only has an effect while SwitchToDataCheckStep is the current step; at any
            // other step it is ignored. The USER_CANCELLED status is recorded before moving to
            // SwitchToDataFailStep. displaySwitchToDataFailView reads endPrediagStatus to choose
            // the user-cancelled subtitle.
            if (diagnosisSequencer.currentStep is SwitchToDataCheckStep) {
                if (diagnosisSequencer.hasLocalDiagnosisBeenStarted()) {
                    // The local diagnosis has been started: record the user cancellation
                    diagnosisSequencer.setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus.USER_CANCELLED)
                }
                // Move to the next step used when user cancels
                diagnosisSequencer.moveToNextStep(diagnosisSequencer.currentStep, SwitchToDataFailStep::class.java)
            }
        }

        override fun onPasswordForgotten() {
            //Not used
        }
    }

    /** Diagnosis context */
    private var mCodeDiagnosticGenerator: CodeDiagnosisGenerator? = null
    private var mStopDiagnosisDialog: StopDiagnosisConfirmationDialog? = null

    /** Fragment currently loaded in the activity */
    private var mCurrentFragment: AbstractStepFragment? = null

    /**
     * Gives the symptom identifier used in push stat context.
     *
     * @return the symptom identifier
     */
    protected fun getSymptomPushStatIdentifierName(): String {
        // Empty when the launching intent carried no symptom.
        return symptomDiagnosisIdentifier?.code ?: ""
    }

    /**
     * Always the troubleshooting message, whatever value was set.
     */
    override var dialogMessageIdOnLiveboxLeft: Int
        get() = R.string.dashboard_livebox_connection_loss_dialog__on_trouble_shooting_message__label
        set(value) { super.dialogMessageIdOnLiveboxLeft = value }

    override fun isWanStatusMonitored(): Boolean {
        return false
    }

    /** * ACTIVITY LIFECYCLE **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve symptom of the current diagnosis
        if (intent.hasExtra("SymptomDiagnosisID")) {
            // Without this extra the symptom stays null. Push stats then send an empty symptom
            // code.
            symptomDiagnosisIdentifier = intent.getSerializableExtra("SymptomDiagnosisID") as IDiagnosisSequencer.SymptomDiagnosisID
        } else {
            Logger.e(LOG_TAG, "No symptom found for the current diagnosis.")
        }

        // Created in onCreate; generateDiagnosisCode returns an empty map until then.
        mCodeDiagnosticGenerator = CodeDiagnosisGenerator(this)

        // Reset all popup information.
        mustShowChangedPopUp = false
        mustShowLossPopUp = false
        mustShowStoppedPopUp = false

        // Initialize the layout and the action bar.
        initLayoutAndActionbar(R.layout.diagnosis_activity)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        supportActionBar?.setHomeActionContentDescription(R.string.common_close)
    }

    /**
     * When a popup was deferred while the activity was in the background, only one is shown per
     * resume, in the order changed, then loss, then stopped. Each flag is cleared before its popup
     * is shown, so a second IllegalStateException sets it again instead of losing it. All three
     * deferred popups share mPopupCloseAction, which holds the action of whichever display call
     * failed last.
     */
    override fun onResume() {
        // Chose the appropriate GUI state.
        super.onResume()

        // During auto-diagnosis, it is possible that the app goes to the settings,
        // to disable/enable the Wi-Fi. When the app returns from the setting,
        // onResume() is called but we do not want to restart the startup process,
        // nor start the diagnosis again.
        if (hasReturnedFromSettings) {
            hasReturnedFromSettings = false
            diagnosisSequencer.onReturnFromSettings()

        } else {
            // Start the LiveboxConnectivityManager update.
            Logger.i(LOG_TAG, "Register LiveboxConnectivityManager messages listener")

            // Only a ready sequencer gets this activity as its GUI controller and starts the
            // diagnosis. onDiagnosisGuiControllerVisible is called in both cases.
            if (diagnosisSequencer.isReady) {
                // Register this activity as the GUI controller of the diagnosis
                Logger.d(LOG_TAG, "Register the activity as the Diagnosis GUI controller")
                diagnosisSequencer.setDiagnosisGuiController(this)

                // Manage the first startup of the diagnosis
                Logger.i(LOG_TAG, "Start the diagnosis")
                startDiagnosis()
            }

            // Manage the GUI state
            diagnosisSequencer.onDiagnosisGuiControllerVisible()
        }

        // If a livebox connection popup must be displayed
        if (mustShowChangedPopUp) {
            mustShowChangedPopUp = false
            displayConnectionChangedPopup(mPopupCloseAction)
        } else if (mustShowLossPopUp) {
            // A deferred loss popup is dropped, not kept for later, if the step that is current
            // now refuses Livebox connection loss.
            mustShowLossPopUp = false
            // If the step now accepts the livebox connection loss, display the popup
            if (diagnosisSequencer.currentStep.allowLiveboxConnectionLoss()) {
                displayLiveboxConnectionLossPopup(mPopupCloseAction)
            }
        } else if (mustShowStoppedPopUp) {
            // A deferred stopped popup is dropped, not kept for later, if the step that is current
            // now allows a background switch.
            mustShowStoppedPopUp = false
            // If the step still refuses the switch, display the popup
            if (!diagnosisSequencer.currentStep.allowBackgroundSwitch()) {
                displayDiagnosisStoppedPopup(mPopupCloseAction)
            }
        }

        // Update the Switch Internet Diagnosis setting
        diagnosisSequencer.setInternetDiagnosisSwitchMode(mAppConfiguration.isInternetDiagnosisSwitched)

        // Take into account the livebox configuration DELC stubs
        if (mAppConfiguration.hasDELCStub()) {
            // The stub is rebuilt from the app configuration on every resume, so configuration
            // changes made elsewhere apply when the user comes back.
            mDELCSequencer.setStub(DELCStub().apply {
                setCannotWait(mAppConfiguration.delcStubCannotWait)
                setNbTryBeforeResult(mAppConfiguration.delcStubNbTryBeforeResult)
                setStubDataValue(mAppConfiguration.delcStubDataValue)
                setUseSpecificData(mAppConfiguration.delcStubUseSpecificData)
                setSkipAuthent(mAppConfiguration.delcStubSkipAuthent)
                setWebviewUrl(mAppConfiguration.delcStubWebviewUrl)
                setWebviewUserAgent(mAppConfiguration.customUserAgent)
            })
        }
    }

    /**
     * The title is built after resume from the sequencer's current service. With no service, or
     * one not listed in convertServiceIdToString, an empty service name is formatted into it.
     */
    override fun onPostResume() {
        super.onStartWithoutConnectivityCheck()

        // Set the title according to the symptom id
        title = getString(R.string.diag_common__diagnosis__title, convertServiceIdToString())
    }

    override fun onPause() {
        // The sequencer learns the GUI is hidden before the dialogs are released, so it stops
        // driving the views first.
        diagnosisSequencer.onDiagnosisGuiControllerHidden()

        // Release confirmation pop-up if needed
        mStopDiagnosisDialog?.apply {
            // The reference is cleared so promptExit always builds a new dialog after a pause.
            dismiss()
            mStopDiagnosisDialog = null
        }

        // Release authentication pop-up if needed
        mBasicLBAuthentManager?.cancel()

        super.onPause()
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager

        // Only displayHelpView puts a fragment on the back stack here, because the protected
        // showFragment always passes false. So a non-empty back stack means a help page is on top,
        // and back pops it to reveal the step below.
        if (fm.backStackEntryCount > 0) {
            // If the help is open, close it
            Logger.i(LOG_TAG, "Close the probably open help fragment")
            super.onBackPressed()

        } else {
            // Give the back to the diagnosis sequencer
            if (!this.diagnosisSequencer.onBackPressed()) {
                // The sequencer gets the back event first. Only when it returns false is the stop
                // confirmation shown; the mode only changes the log line.
                if (StopDiagnosisConfirmationDialog.DialogModeType.MODE_TYPE_DIAGNOSIS == mModeType) {
                    Logger.i(LOG_TAG, "The user used the back button during a diagnosis, and the current step doesn't handle it by itself: ask for a confirmation before returning to the diagnosis home screen")
                } else {
                    Logger.i(LOG_TAG, "The user used the back button during a First Installation, and the current step doesn't handle it by itself: ask for a confirmation before returning to the diagnosis home screen")
                }
                promptExit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val retval: Boolean

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                retval = true
            }
            else -> retval = super.onOptionsItemSelected(item)
        }

        return retval
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A return from either Wi-Fi screen started by startWifiNetworkListActivity ends up here.
        // The sequencer is called 500 ms later through a Handler bound to the main looper, the
        // thread onActivityResult runs on. The new network gets that time to come up before the
        // sequencer checks it.
        if (requestCode == REQUEST_LIVEBOX_CONNECTION && resultCode == 2 || requestCode == REQUEST_LIVEBOX_CONNECTION) {
            // Wait a little for the new connection to be active
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    diagnosisSequencer.onReturnFromSettings()
                    // The step that sent the user to the Wi-Fi screen hears of the return.
                    ActivityResultRunnable(this@AbstractDiagnosisActivity).run()
                }
            }, 500)

        } else if (requestCode == CreatePasswordActivity.ACTIVITY_REQUEST_CODE) {
            // Livebox password initialisation
            liveboxPasswordCreationListener?.let { listener ->
                listener.onPasswordInitialisationFinish(resultCode == Activity.RESULT_OK)
                // The listener is used for one result only. It is cleared so a later result with
                // the same request code reaches no one.
                liveboxPasswordCreationListener = null
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** Declare the GUI return to the foreground.  */
    override fun onReturnFromBackground() {
        // If background switch is not allowed at that point
       this.diagnosisSequencer.currentStep?.let {
           // With no current step nothing happens. If the step forbids a background switch,
           // closing the popup stops the diagnosis and leaves to the home page. A popup deferred
           // by displayDiagnosisStoppedPopup is checked again against allowBackgroundSwitch in
           // onResume.
           if (!it.allowBackgroundSwitch()) {
               // Display a popup to warn the user that the diagnosis has been stopped
               this.displayDiagnosisStoppedPopup(object : Runnable {
                   // Runs when the stopped popup is closed: the diagnosis is stopped first, then
                   // the activity leaves for the home page.
                   override fun run() {
                       diagnosisSequencer.stopDiagnosis()
                       exit()
                   }
               })
           }
       }
    }

    override fun onInternetServiceUnavailable(eventReceived: Boolean) {
        // Do nothing with that event
    }

    override fun onInternetServiceAvailable(eventReceived: Boolean) {
        // Do nothing with that event
    }

    /** * IDiagnosisGuiController INTERFACE **/

    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        Logger.i(LOG_TAG, "Default behaviour after livebox left disabled")
        // Block the restoration of the popup
        return false
    }

    /** Asks the user if he really wants to exit the diagnosis.  */
    override fun promptExit() {
        // Hide the previously displayed dialog if any
        mStopDiagnosisDialog?.apply {
            // State loss is allowed because the old dialog is discarded anyway and a new one
            // replaces it.
            dismissAllowingStateLoss()
        }

        // Create and display exit dialog
        mStopDiagnosisDialog = StopDiagnosisConfirmationDialog().apply {
            this.setMode(mModeType)
            // The same listener instance is reused for every stop dialog. OK stops the diagnosis
            // and leaves to the home page; Cancel only logs.
            this.setListener(mConfDiagListener)
            this.show(supportFragmentManager, StopDiagnosisConfirmationDialog::class.java.simpleName)
        }
    }

    /** Stops the current diagnosis.  */
    override fun exit() {
        // Leave the diagnosis, and go to the home
        goToHomePage()
    }

    override fun exitAndRunStartup() {
        reLaunchStartup(false)
    }

    /** Restarts the startup process.  */
    override fun reLaunchStartup(liveboxAuthenticationDone: Boolean) {
        // Relaunch startup
        startAuthenticationProcess(false, false, liveboxAuthenticationDone)
    }

    /** Sets the progress percent to display in the current fragment, and optionally the remaining time.  */
    override fun setProgress(progress: Int, remainingTime: Int) {
        // Posted to the UI thread because fragment views may only be changed there. The target is
        // whichever fragment last reported onFragmentResumed. If there is none, or it is no longer
        // added, the update is dropped with a warning and never replayed. The setTitle,
        // setSubtitle, showMessage, button and indicator methods below follow the same rule.
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (mCurrentFragment == null || !mCurrentFragment!!.isAdded) {
                    Logger.w(LOG_TAG, NO_FRAGMENT_LOG)

                } else {
                    Logger.v(LOG_TAG, "Set progress value to $progress, remaining time: $remainingTime")
                    mCurrentFragment?.setProgress(progress, remainingTime)
                }
            }
        })
    }

    /** Sets the title to display in the current fragment.  */
    override fun setTitle(title: IDiagnosisMessageIdentifier?) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (mCurrentFragment == null || !mCurrentFragment!!.isAdded) {
                    Logger.w(LOG_TAG, NO_FRAGMENT_LOG)

                } else {
                    mCurrentFragment?.setTitle(getMessageIdentifier(title))
                }
            }
        })
    }

    /** Sets the subtitle to display in the current fragment.  */
    override fun setSubtitle(subtitle: IDiagnosisMessageIdentifier?) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (mCurrentFragment == null || !mCurrentFragment!!.isAdded) {
                    Logger.w(LOG_TAG, NO_FRAGMENT_LOG)

                } else {
                    mCurrentFragment?.setSubtitle(getMessageIdentifier(subtitle))
                }
            }
        })
    }

    /**
     * Displays the appropriate message in the *message container* of the current fragment.
     * The new message replaces the previous one.
     *
     * The message is nullable.
     */
    override fun showMessage(message: IDiagnosisMessageIdentifier?) {
        // Messages shown through this overload are always remembered.
        showMessage(message, true)
    }

    /**
     * Displays the appropriate message in the *message container* of the current fragment.
     * The new message replaces the previous one.
     *
     * The message is nullable.
     *
     * Implementers MUST clear titles and subtitles if the message is null.
     */
    override fun showMessage(message: IDiagnosisMessageIdentifier?, rememberMessage: Boolean) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (mCurrentFragment == null || !mCurrentFragment!!.isAdded) {
                    Logger.w(LOG_TAG, NO_FRAGMENT_LOG)

                } else {
                    mCurrentFragment?.showMessage(getMessageIdentifier(message), rememberMessage)
                }
            }
        })
    }

    /** Shows the Livebox connected message or not according to the Livebox version and identifiers.  */
    override fun showLiveBoxDetectedMessage(rememberMessage: Boolean) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (mCurrentFragment == null || !mCurrentFragment!!.isAdded) {
                    Logger.w(LOG_TAG, NO_FRAGMENT_LOG)

                } else {
                    mCurrentFragment?.showLiveBoxDetectedMessage(rememberMessage)
                }
            }
        })
    }

    /** Requests to show or hide the current fragment activity indicator.  */
    override fun showActivityIndicator(isVisible: Boolean) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (mCurrentFragment == null || !mCurrentFragment!!.isAdded) {
                    Logger.w(LOG_TAG, NO_FRAGMENT_LOG)

                } else {
                    mCurrentFragment?.showActivityIndicator(isVisible)
                }
            }
        })
    }

    /** Requests to show or hide the button displayed in the button action container of the current fragment.  */
    override fun showButton(buttonId: IDiagnosisGuiListener.ButtonIdentifier, isVisible: Boolean) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (mCurrentFragment == null || !mCurrentFragment!!.isAdded) {
                    Logger.w(LOG_TAG, NO_FRAGMENT_LOG)

                } else {
                    mCurrentFragment?.showButton(buttonId, isVisible)
                }
            }
        })
    }

    /** Requests to enable or disable the button displayed in the button action container of the current fragment.  */
    override fun enableButton(buttonId: IDiagnosisGuiListener.ButtonIdentifier, isEnabled: Boolean) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (mCurrentFragment == null || !mCurrentFragment!!.isAdded) {
                    Logger.w(LOG_TAG, NO_FRAGMENT_LOG)

                } else {
                    mCurrentFragment?.enableButton(buttonId, isEnabled)
                }
            }
        })
    }

    /** **DIAGNOSIS STEP GUI CHANGES ***/
    /** Asks the diagnosis sequencer to display the "Did this diagnosis help you?" view.  */
    override fun displaySurveyInvitationView() {
        val fragment = SurveyInvitationFragment()

        addHomeAsUpOnUiThread()
        showFragment(fragment)
    }

    /** Opens the pre-diagnosis filter URL in an external browser.  */
    override fun displayPreDiagMoreInfoView() {
        val intent = Intent(Intent.ACTION_VIEW)
        var url = ""
        // FLAG_ACTIVITY_NO_HISTORY keeps the browser out of the history once the user leaves it.
        // openUrl uses the same flag.
        if (mIdentityInstance.preDiagFilter?.url != null) {
            url = mIdentityInstance.preDiagFilter.url
        }
        intent.data = Uri.parse(url)
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        startActivity(intent)
    }

    /** Asks the diagnosis sequencer to display the "Are you with the self care service?" view.  */
    override fun displayContactSelfCareView() {
        val fragment = ContactSelfCareFragment()
        val fragmentArguments = Bundle().apply {
            putInt("fragmentLayoutId",
                    R.layout.diagnosis_contact_selfcare_fragment)
        }
        // The fragment inflates the layout passed under fragmentLayoutId.
        fragment.arguments = fragmentArguments

        addHomeAsUpOnUiThread()
        // Replaces the current step without a back-stack entry, so back goes to the sequencer and
        // not to the previous step.
        showFragment(fragment, false)
    }

    /** Shows an end page with a message indicating that an error occurred.  */
    override fun displayUnhandledErrorView() {
        val fragment = UserInfoFragment()

        // Build the extra data for the UI
        fragment.arguments.apply {
            // With null arguments, every put in this block is skipped.
            this?.putInt("fragmentStatusTitleId",
                    R.string.diagnosis_fragment_unhandled_error_title)
            this?.putInt("fragmentStatusSubtitleId",
                    R.string.diagnosis_fragment_unhandled_error_subtitle)
            this?.putInt("fragmentStatusContentId",
                    R.string.diagnosis_fragment_unhandled_error_content)
            this?.putInt("fragmentNextStepTitleId",
                    R.string.diagnosis_fragment_unhandled_error_next_step_title)
        }
        fragment.setArguments(fragment.arguments)

        showFragment(fragment)
    }

    /** Displays the help page of the given help identifier.  */
    override fun displayHelpView(parHelpTopicId: String, clearPreviousHelp: Boolean) {
        val fragArgs = Bundle().apply {
            this.putString("helpTopicIdentifier", parHelpTopicId)

            this.putInt("fragmentLayoutId",
                    R.layout.diagnosis_help_fragment)
        }

        // Added with the back stack, so the step underneath stays in place and back closes the
        // help.
        val fragment = HelpFragment.getInstance(fragArgs).apply {
            this.arguments = fragArgs
        }
        showFragment(fragment, true)
    }

    /** Displays the DELC page, using the DELC webview.  */
    override fun displayDELCWebView(url: String) {
        val args = Bundle()
        args.putString("url", url)

        val fragment = DELCWebViewFragment.getInstance(args)
        fragment.arguments = args

        showFragment(fragment)
    }

    /** Displays a popup to warn the user that the connection to the Livebox has changed.  */
    override fun displayConnectionChangedPopup(popupCloseAction: Runnable?) {
        val popup = ConnectionChangedDialog().apply {
            setListener(connectionChangedListener(popupCloseAction))
        }

        try {
            // show throws IllegalStateException once the activity has saved its state. The popup
            // and its close action are then kept for onResume. The same applies to the loss and
            // stopped popups below.
            popup.show(supportFragmentManager, ConnectionChangedDialog::class.java.name)
        } catch (e: IllegalStateException) {
            // The activity has entered background, it cannot receive the popup now
            // The state is saved and applied at resume
            mustShowChangedPopUp = true
            mPopupCloseAction = popupCloseAction
        }
    }

    /** Displays a popup to warn the user that the connection to the Livebox has been lost.  */
    override fun displayLiveboxConnectionLossPopup(popupCloseAction: Runnable?) {
        val popup = LiveboxConnectionLossDialog().apply {
            setListener(connectionLossListener(popupCloseAction))
        }

        try {
            popup.show(supportFragmentManager, LiveboxConnectionLossDialog::class.java.name)
        } catch (e: IllegalStateException) {
            // The activity has entered background, it cannot receive the popup now
            // The state is saved and applied at resume
            mustShowLossPopUp = true
            mPopupCloseAction = popupCloseAction
        }
    }

    /** Displays a popup to warn the user that the diagnosis has been stopped while in background.  */
    override fun displayDiagnosisStoppedPopup(popupCloseAction: Runnable?) {
        val popup = DiagnosisStoppedDialog().apply {
            setListener(diagnosisStoppedListener(popupCloseAction))
        }

        try {
            popup.show(supportFragmentManager, DiagnosisStoppedDialog::class.java.name)
        } catch (e: IllegalStateException) {
            // The activity has entered background, it cannot receive the popup now
            // The state is saved and applied at resume
            mustShowStoppedPopUp = true
            mPopupCloseAction = popupCloseAction
        }
    }

    /** Displays a popup to warn the user that the current application will leave the diagnosis.  */
    override fun displayLeavingApplicationPopup(onOkAction: Runnable) {
        val popup = LeaveActivityConfirmationDialog()
        popup.setListener(leavingApplicationListener(onOkAction))

        popup.show(supportFragmentManager, LeaveActivityConfirmationDialog::class.java.name)
    }
    /** *End fragment display** ***/


    /** *Visibility state changes***/
    override fun onFragmentResumed(fragment: AbstractStepFragment) {
        // Every GUI call from the sequencer goes to the fragment recorded here. The GUI listener
        // is set again because a fragment the FragmentManager recreates on its own never passes
        // through showFragment.
        mCurrentFragment = fragment

        // Register the current activity state
        fragment.setGuiListener(diagnosisSequencer)

        // If the diagnosis is in the correct state, give the focus back to the pre-diagnosis
        diagnosisSequencer.onDiagnosisViewDisplayed()
    }

    /** * DIAGNOSIS UI MANAGEMENT **/

    /** Displays in the stack the [AbstractStepFragment] identified by the given parameters.  */
    protected fun showFragment(newFragment: AbstractStepFragment) {
        showFragment(newFragment, false)
    }

    /**
     * Displays in the stack the given step [fragment][Fragment].
     *
     * @param[parNewFragment] Fragment to display
     */
    private fun showFragment(parNewFragment: AbstractStepFragment, parAddToBackStack: Boolean) {
        showFragment(parNewFragment, parAddToBackStack, R.id.diagnosis_content)
    }

    /** Displays in the stack the given step [fragment][Fragment].  */
    private fun showFragment(parNewFragment: AbstractStepFragment, parAddToBackStack: Boolean, parTargetContainerID: Int) {
        // Nothing is shown once the activity is finishing. The tag is always the fragment's class
        // name, and displayAutoDiagMessageView relies on that tag to find a fragment already on
        // screen.
        if (!isFinishing) {

            // Register the current activity state
            parNewFragment.setGuiListener(diagnosisSequencer)

            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            // add keeps the current step under the new fragment and allows back to return to it.
            // replace removes the step and leaves nothing to go back to.
            if (parAddToBackStack) {
                transaction.add(parTargetContainerID, parNewFragment, parNewFragment.javaClass.name)
                transaction.addToBackStack(null)

            } else {
                transaction.replace(parTargetContainerID, parNewFragment, parNewFragment.javaClass.name)
            }

            try {
                // commit throws IllegalStateException once the state has been saved. The exception
                // is logged and the fragment is not shown; no retry is scheduled.
                transaction.commit()
            } catch (e: IllegalStateException) {
                Logger.e(LOG_TAG, e.message)

            }
        }
    }

    /** Give the string identifier corresponding to the given message identifier.  */
    private fun getMessageIdentifier(message: IDiagnosisMessageIdentifier?): Int {
        return mDiagnosisMessageHelper.getDiagnosisMessageId(message)
    }

    /** *DIAGNOSIS START UP**/
    /** *Network switch**/
    /** Asks the diagnosis sequencer to display the network test invitation view.  */
    override fun displayNetworkTestsInvitationView() {
        mTrackingManager.track(TrackingPage.ASSISTANCE_BASCULE)
        // By default, make the switch to data
        showFragment(SwitchToDataInvitationFragment())
        addHomeAsUpOnUiThread()
    }

    /** Asks the diagnosis sequencer to display the switch to data view.  */
    override fun displaySwitchToDataView() {
        Logger.d(LOG_TAG, "entering")
        showFragment(SwitchToDataFragment())
    }

    /** Asks the diagnosis sequencer to display the switch to data fail view.  */
    override fun displaySwitchToDataFailView() {
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        // These puts and the ones in the display methods below write into the bundle the fragment
        // created for itself. If the fragment has no arguments, every put is skipped and the
        // fragment uses its own defaults.
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_change_connection_status_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_change_connection_fail_subtitle)
        fragmentArguments?.putInt("fragmentNextStepSubtitleId", R.string.diagnosis_fragment_change_connection_fail_next_step)
        fragmentArguments?.putInt("fragmentStatusContentId", R.string.diagnosis_fragment_change_connection_fail_error)

        // Retrieve the status precision
        when (diagnosisSequencer.endPrediagStatus) {
            // The fail subtitle set above is the default. These three statuses replace it with a
            // more specific one, and any other status keeps the default.
            DiagnosisSequencer.PreDiagStatus.FAIL_CONNECTIVITY_TIMEOUT ->
                fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_change_connection_no_connectivity)

            DiagnosisSequencer.PreDiagStatus.FAIL_NO_INTERNET_FAILURE ->
                fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_change_connection_no_internet)

            DiagnosisSequencer.PreDiagStatus.USER_CANCELLED ->
                fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_change_connection_user_cancelled)

            else -> {}
        }

        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the switch to data checking view.  */
    override fun displaySwitchToDataCheckingView() {
        val fragment = TaskInProgressFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putBoolean("showLastTestOnly", false)
        fragmentArguments?.putInt("fragmentTitleId", R.string.diag_common__default_title__label)
        fragmentArguments?.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_no_connection_start__message__subtitle)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the switch to WiFi view.  */
    override fun displaySwitchToWiFiView() {
        mTrackingManager.track(TrackingPage.ASSISTANCE_BASCULE_WIFI)
        val fragment = ReconnectToLiveboxFragment()
        val fragmentArguments = fragment.arguments
        val titleResId: Int
        val subtitleResId: Int
        // The second title and subtitle are used only when the last step was
        // DELCLocalDiagnosisResolutionStep and the DELC resolution asks for local credentials. A
        // null last step, a null resultParams or any other mode gives the standard texts.
        if (diagnosisSequencer.lastStep != null) {
            if (diagnosisSequencer.lastStep is DELCLocalDiagnosisResolutionStep) {
                val resultParams = mDELCSequencer.resultParams

                if (resultParams?.resolutionModeCode === DELCSequencer.DELCResolution.DELC_RESOLUTION_LOCAL_ASK_CREDENTIALS) {
                    titleResId = R.string.diagnosis_fragment_switch_to_livebox_status_title2
                    subtitleResId = R.string.diagnosis_fragment_switch_to_livebox_status_subtitle2

                } else {
                    titleResId = R.string.diagnosis_fragment_switch_to_livebox_status_title
                    subtitleResId = R.string.diagnosis_fragment_switch_to_livebox_status_subtitle
                }
            } else {
                titleResId = R.string.diagnosis_fragment_switch_to_livebox_status_title
                subtitleResId = R.string.diagnosis_fragment_switch_to_livebox_status_subtitle
            }
        } else {
            titleResId = R.string.diagnosis_fragment_switch_to_livebox_status_title
            subtitleResId = R.string.diagnosis_fragment_switch_to_livebox_status_subtitle
        }
        fragmentArguments?.putInt("fragmentStatusTitleId", titleResId)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", subtitleResId)
        fragmentArguments?.putInt("fragmentNextStepContentId", R.string.diagnosis_fragment_switch_to_livebox_status_help)

        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the switch to WiFi checking view.  */
    override fun displaySwitchToWiFiCheckingView() {
        //Use a similar view as displaySwitchToDataCheckingView, as it is similar fragments
        val fragment = TaskInProgressFragment()
        val args = fragment.arguments
        args?.putBoolean("showLastTestOnly", false)
        args?.putInt("fragmentTitleId", R.string.diagnosis_fragment_switch_to_livebox_wait_title)
        args?.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_no_connection_start__message__subtitle)
        fragment.setArguments(args)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the switch to WiFi fail view.  */
    override fun displaySwitchToWiFiFailView() {
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_switch_to_livebox_fail_title)
        fragmentArguments?.putInt("fragmentStatusContentId", R.string.diagnosis_fragment_switch_to_livebox_fail_error)
        fragmentArguments?.putInt("fragmentNextStepSubtitleId", R.string.diagnosis_fragment_switch_to_livebox_fail_next_step)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the switch to WiFi unknown Livebox view.  */
    override fun displaySwitchToWiFiUnkownLiveboxView() {
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_switch_to_livebox_unkown_livebox_title)
        fragmentArguments?.putInt("fragmentNextStepSubtitleId", R.string.diagnosis_fragment_switch_to_livebox_unkown_livebox_next_step)
        // The SSID known to the connectivity instance is formatted into the error text.
        fragmentArguments?.putString("fragmentStatusContentValue", getString(R.string.diagnosis_fragment_switch_to_livebox_unkown_livebox_error,
                mConnectivityInstance.ssid))
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks to display the "Not Reconnected to a Livebox" view.  */
    override fun displaySwitchToWiFiNoAssociatedLivebox() {
        val fragment = ReconnectToLiveboxFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagmsg_delc_diag_title)
        fragmentArguments?.putInt("fragmentStatusContentId", R.string.diagnosis_fragment_switch_to_livebox_fail_no_livebox_subtitle)
        fragmentArguments?.putInt("fragmentNextStepContentId", R.string.diagnosis_fragment_switch_to_livebox_fail_no_livebox_next_step)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** *Diagnosis Specific**/
    /** Asks the diagnosis sequencer to display the PreDiagFilter Checking view.  */
    override fun displayPreDiagFilterCheckingView() {
        val fragment = TaskInProgressFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putBoolean("showLastTestOnly", true)
        fragmentArguments?.putBoolean("showWarning", false)
        fragmentArguments?.putInt("fragmentTitleId", R.string.diagnosis_fragment_no_connection_start__message__title)
        fragmentArguments?.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_no_connection_start__message__subtitle)
        fragment.setArguments(fragmentArguments)

        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the DELC Start view.  */
    override fun displayDELCStartView() {
        val fragment = TaskInProgressFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putBoolean("showLastTestOnly", true)
        fragmentArguments?.putBoolean("showWarning", false)
        fragmentArguments?.putInt("fragmentTitleId", R.string.diagnosis_fragment_no_connection_start__message__title)
        fragmentArguments?.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_no_connection_start__message__subtitle)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the PreDiag filter Result view.  */
    override fun displayDELCResultView() {
        processDisplayDELCResultView(UserInfoFragment())
    }

    /** Displays the common Result view.  */
    fun processDisplayDELCResultView(nextFragment: AbstractStepFragment) {
        val fragmentArguments = nextFragment.arguments

        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagmsg_delc_diag_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagmsg_delc_diag_resolution_subtitle)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)
        // Any DELC error replaces the server labels with fixed local-diagnosis texts and tracks
        // the technical-error page. The resolution-mode tracking below is reached only when there
        // is no error.
        if (mDELCSequencer.error !== DiagnosisErrorStatus.NO_ERROR) {
            fragmentArguments?.putString("fragmentStatusContentValue", resources.getString(R.string.diagmsg_delc_diag_error_force_local_diag_label))
            fragmentArguments?.putString("fragmentNextStepTitleValue", resources.getString(R.string.diagmsg_delc_diag_error_force_local_resolution_label))
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_DIAGNOSTIC_ERREURTECHNIQUE)

        } else {

            // Retrieve root-cause and resolution means messages
            fragmentArguments?.putString("fragmentStatusContentValue", mDELCSequencer.resultParams?.labelDiagnostic)
            fragmentArguments?.putString("fragmentNextStepTitleValue", mDELCSequencer.resultParams?.labelResolution)
            // resultParams and its labels may be null. Null labels are stored as null strings, and
            // a null mode tracks no page.
            if (mDELCSequencer.resultParams?.resolutionModeCode != null) {
                val resolutionModeCode = mDELCSequencer.resultParams?.resolutionModeCode

                if (resolutionModeCode != null) {
                    // Each known resolution mode tracks its own start page; unlisted modes track
                    // nothing.
                    when (resolutionModeCode) {
                        DELCSequencer.DELCResolution.DELC_RESOLUTION_AUTO_INTERVENTION -> mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_AUTOINTERVENTIONDEBUT)

                        DELCSequencer.DELCResolution.DELC_RESOLUTION_AUTO_INTERVENTION_RDV -> mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_AUTOINTERVENTIONRDVDEBUT)

                        DELCSequencer.DELCResolution.DELC_RESOLUTION_REPLACE_TV_CARD -> mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_AUTOECHANGECARTE_DEBUT)

                        DELCSequencer.DELCResolution.DELC_RESOLUTION_REPLACE_LIVEBOX -> mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_AUTOECHANGELB_DEBUT)

                        DELCSequencer.DELCResolution.DELC_RESOLUTION_REPLACE_ONT -> mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_AUTOECHANGEONT_DEBUT)

                        DELCSequencer.DELCResolution.DELC_RESOLUTION_LOCAL_DIAGNOSIS -> mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_SCRIPTMLBDEBUT)

                        DELCSequencer.DELCResolution.DELC_RESOLUTION_LOCAL_ASK_CREDENTIALS -> mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_SCRIPTMLBSAISIEID)

                        else -> {}
                    }
                }
            }
        }
        nextFragment.setArguments(fragmentArguments)
        showFragment(nextFragment)
    }

    /** Asks the diagnosis sequencer to display the PreDiag exception Result view.  */
    override fun displayDELCSupportContactView() {
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagmsg_delc_diag_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagmsg_delc_diag_resolution_subtitle)
        fragmentArguments?.putString("fragmentStatusContentValue", mDELCSequencer.resultParams?.labelDiagnostic)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)
        fragmentArguments?.putString("fragmentNextStepTitleValue", mDELCSequencer.resultParams?.labelResolution)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the Internet diagnosis end view.  */
    override fun displayDELCEndView(showHelpLink: Boolean) {
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagmsg_delc_diag_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagmsg_delc_diag_resolution_subtitle)
        fragmentArguments?.putString("fragmentStatusContentValue", mDELCSequencer.resultParams?.labelDiagnostic)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)
        fragmentArguments?.putString("fragmentNextStepTitleValue", mDELCSequencer.resultParams?.labelResolution)

        if (showHelpLink) {
            // With a help link, the fragment does not open help on its own on tablets, and the end
            // page is tracked as the variant with a link.
            fragment.blockAutoOpenHelpOnTablet(true)
            fragmentArguments?.putInt("fragmentNextStepLinkId", R.string.diagnosis_fragment_tell_me_more_help)
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_PAGEFINLIEN)

        } else {
            // No help link
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_PAGEFIN)
        }

        fragment.setArguments(fragmentArguments)
        showFragment(fragment)

    }

    /** Asks the diagnosis sequencer to display the questionnaire view.  */
    override fun displayDELCQuestionView() {
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagmsg_delc_diag_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagmsg_delc_diag_resolution_subtitle)
        fragmentArguments?.putString("fragmentStatusContentValue", mDELCSequencer.resultParams?.labelDiagnostic)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)
        fragmentArguments?.putString("fragmentNextStepTitleValue", mDELCSequencer.resultParams?.labelResolution)
        fragment.setArguments(fragmentArguments)
        mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_PAGEQUESTIONBINAIRE)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the "Go home" view.  */
    override fun displayDELCGoHomeView() {
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagmsg_delc_diag_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagmsg_delc_diag_resolution_subtitle)
        fragmentArguments?.putString("fragmentStatusContentValue", mDELCSequencer.resultParams?.labelDiagnostic)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)
        fragmentArguments?.putString("fragmentNextStepTitleValue", mDELCSequencer.resultParams?.labelResolution)
        fragment.setArguments(fragmentArguments)
        mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_PAGEFINMAISON)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the go to the Visu view.  */
    override fun displayDELCVisuView() {
        val fragment = UserInfoVisuFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagmsg_delc_diag_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagmsg_delc_diag_resolution_subtitle)
        val result = mDELCSequencer.resultParams
        fragmentArguments?.putString("fragmentStatusContentValue", result?.labelDiagnostic)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)

        val labelResolution : String? = result?.labelResolution
        // A missing or empty resolution label falls back to a default next-step text given as a
        // resource id.
        if (result != null && labelResolution != null && labelResolution.length > 0) {
            fragmentArguments?.putString("fragmentNextStepTitleValue", labelResolution)
        } else {
            // In case of absence of end diag text, use message by default (encourage user)
            fragmentArguments?.putInt("fragmentNextStepTitleId", R.string.diagmsg_delc_diag_visu_resolution_next_step)
        }
        // Define whether to display the next step label according to the Livebox map service capability
        var nextStepVisible = false
        // The next-step label is shown only when a Livebox is known and its capabilities report a
        // map service; otherwise it is false.
        val livebox = connectivityManager.livebox
        if (livebox != null) {
            val liveboxCapabilities = livebox.capabilities
            if (liveboxCapabilities != null) {
                nextStepVisible = liveboxCapabilities.hasMapService()
            }
        }
        // The visibility is always written, as false or true, so the fragment never falls back to
        // its own default.
        fragmentArguments?.putBoolean("fragmentNextStepVisibleKey", nextStepVisible)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the error view.  */
    override fun displayDELCErrorView() {
        val fragment = UserInfoFragment()

        val error = mDELCSequencer.error
        // The technical texts are the default. Only TOO_MUCH_TESTS and DIAGNOSIS_NOT_AVAILABLE
        // have their own set.
        var titleResId = R.string.diagmsg_delc_diag_error_technical_status
        var subtitle = R.string.diagmsg_delc_diag_error_technical_subtitle
        var nextStepTitle = R.string.diagmsg_delc_diag_error_technical_nextstep
        when (error) {
            DiagnosisErrorStatus.TOO_MUCH_TESTS -> {
                titleResId = R.string.diagmsg_delc_diag_error_quota_status
                subtitle = R.string.diagmsg_delc_diag_error_quota_subtitle
                nextStepTitle = R.string.diagmsg_delc_diag_error_quota_nextstep
            }
            DiagnosisErrorStatus.DIAGNOSIS_NOT_AVAILABLE -> {
                titleResId = R.string.diagmsg_delc_diag_error_not_available_status
                subtitle = R.string.diagmsg_delc_diag_error_not_available_subtitle
                nextStepTitle = R.string.diagmsg_delc_diag_error_not_available_nextstep
            }
            else -> {}
        }

        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagmsg_delc_diag_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", subtitle)
        // The status-specific label goes into the content slot, while the title slot keeps the
        // common DELC title.
        fragmentArguments?.putInt("fragmentStatusContentId", titleResId)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)
        fragmentArguments?.putInt("fragmentNextStepTitleId", nextStepTitle)
        fragment.setArguments(fragmentArguments)
        mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_DIAGNOSTIC_ERREURTECHNIQUE)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the PreDiag blacklist filter Result not blocking view.  */
    override fun displayPreDiagFilterResultNotBlockingView() {
        val fragment = PreDiagFilterFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentContinueTitleId", R.string.diagnosis_fragment_prediag_notblockingfilter_continue)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the PreDiag blacklist filter Result blocking view.  */
    override fun displayPreDiagFilterResultBlockingView() {
        val fragment = PreDiagFilterFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentContinueTitleId", R.string.diagnosis_fragment_prediag_blockingfilter_continue)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the livebox reboot view.  */
    override fun displayRebootLiveboxView() {
        val fragment = TaskInProgressFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentTitleId", R.string.diagnosis_reboot_title)
        fragmentArguments?.putInt("fragmentSubtitleId", R.string.diagnosis_reboot_subtitle)
        fragmentArguments?.putBoolean("showWarning", false)
        fragmentArguments?.putInt("fragmentInfoId", R.string.diagnosis_reboot_info)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }


    override fun displayChangeLiveboxView() {
        val fragment = ReconnectToLiveboxFragment()
        // Like the other step views, nothing is set if the fragment has no arguments.
        fragment.arguments?.apply {
            putInt("fragmentStatusTitleId", R.string.diag_not_reconnected_to_livebox_status_title)
            putInt("fragmentStatusSubtitleId", R.string.diag_not_reconnected_to_livebox_status_subtitle)
            putInt("fragmentStatusContentId", R.string.diag_not_reconnected_to_livebox_status_content)
            putInt("fragmentNextStepContentId", R.string.diag_not_reconnected_to_livebox_next_step_content)
            fragment.arguments = this
        }
        showFragment(fragment)
    }

    /** Asks the diagnosis sequencer to display the reconnect view.  */
    override fun displayWaitForLiveboxConnectionView() {
        val fragment: AbstractStepFragment = TaskInProgressFragment()

        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentTitleId", R.string.diagnosis_fragment_wait_livebox_connection_title)
        fragmentArguments?.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_wait_livebox_connection_subtitle)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Displays a pop-up to ask the authentication to the user. this pop-up is triggered when event AUTHENTICATION_REQUESTED is received.  */
    override fun performExplicitAuthenticationPopupWithDialog() {
        // Created once and reused for every explicit authentication request. Its cancel callback
        // is the only one in mAuthentCredentialListener that does anything.
        if (mBasicExplicitAuthentManager == null) {
            mBasicExplicitAuthentManager = BasicExplicitAuthenticationUtil(this, mAuthentCredentialListener, true)
        }

        mBasicExplicitAuthentManager?.startAuthenticationExplicit()
    }

    /** * USER INTERACTION **/
    /** Asks the user his Livebox password.  */
    override fun performLiveboxAuthentication(listener: IBasicLiveboxAuthenticationListener) {
        // Initialize the authentication utility
        if (mBasicLBAuthentManager == null) {
            // Kept in a field so onPause can cancel an authentication popup still open when the
            // user leaves.
            mBasicLBAuthentManager = BasicLiveboxAuthenticationUtil()
        }

        // Start the authentication
        mBasicLBAuthentManager?.initialise(this,
                liveboxAuthenticationListener(this, listener), false)
    }

    /** Asks the user to define his Livebox password */
    override fun performLiveboxPasswordInitialisation(listener: ILiveboxPasswordCreationListener): Boolean {
        var retval = false
        // Returns false when no Livebox is known, when it has no capabilities, or when it lacks
        // password creation support. In those cases no activity is started and the listener is not
        // kept.
        connectivityManager.livebox?.capabilities?.let { liveboxCapabilities ->
            if (liveboxCapabilities.hasPasswordCreationSupport()) {
                // Register the listener
                liveboxPasswordCreationListener = listener
                // Start the activity
                val intent: Intent = CreatePasswordActivity.getIntent(this, false)
                // The result comes back in onActivityResult under the same request code. RESULT_OK
                // means success; any other code, including a cancel, means failure.
                startActivityForResult(intent, CreatePasswordActivity.ACTIVITY_REQUEST_CODE)
                retval = true
            }
        }
        // Password initialisation is not supported with the current Livebox version
        return retval
    }

    override fun launchEChat() {
        // The diagnosis is stopped before support opens; this activity itself is not finished. The
        // two contact methods below do the same.
        diagnosisSequencer.stopDiagnosis()
        val intent = Intent(this, ContactSupportActivity::class.java)
        intent.putExtra("is_chat_param", true)
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_CODEDIAG_CHAT)
        startActivity(intent)
    }

    override fun launchChatbot() {
        diagnosisSequencer.stopDiagnosis()
        val intent = Intent(this, ContactSupportActivity::class.java)
        intent.putExtra("is_chat_bot_param", true)
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_CODEDIAG_CHATBOT)
        startActivity(intent)
    }

    override fun launchClick2CallBack() {
        diagnosisSequencer.stopDiagnosis()
        val intent = Intent(this, ContactSupportActivity::class.java)
        intent.putExtra("is_chat_param", false)
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_CODEDIAGCTC_CTCB)
        startActivity(intent)
    }

    /** Updates the screen reference.  */
    override fun updateScreenRef(screenRef: String) {
        showScreenRef(screenRef)
    }

    /** * PUSH STATS **/
    override fun notifyPreDiagResult(page: String) {
        // With no symptom extra, the symptom sent with the stat is an empty string.
        val serviceRef = diagnosisSequencer.currentServiceDiagnosis.code

        // The push stat service
        mPushStatsManager.pushStat(serviceRef, getSymptomPushStatIdentifierName(), page, "PREDIAGNOSTIC")
    }

    override fun openUrl(url: String?) {
        if (url != null) {
            // Open the URL in an external browser activity
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            startActivity(intent)

        } else {
            Logger.e(LOG_TAG, "Error : URL is null.")
        }
    }

    /**
     * Displays the QUestion to ask if the user wants to remove his device access schedule.
     */
    override fun displayAskRemoveDeviceAccessScheduleView() {
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_no_connection_ask_unschedule_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_no_connection_ask_unschedule_subtitle)
        fragmentArguments?.putInt("fragmentStatusContentId", R.string.diagnosis_fragment_no_connection_ask_unschedule_status_content)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)
        fragmentArguments?.putInt("fragmentNextStepTitleId", R.string.diagnosis_fragment_no_connection_ask_unschedule_next_step_title)
        fragmentArguments?.putInt("fragmentNextStepLinkId", R.string.diagnosis_fragment_no_connection_ask_unschedule_next_step_link)
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    /** Displays the view that inform the user that his device programmation is being removed */
    override fun displayRemoveDeviceAccessScheduleInProgressView() {
        val fragment = TaskInProgressFragment()
        val args = fragment.arguments
        args?.putInt("fragmentTitleId", R.string.diagnosis_fragment_no_connection_unschedule_title)
        args?.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_no_connection_unschedule_subtitle)
        fragment.setArguments(args)
        showFragment(fragment)
    }

    /**
     * Switches to an InternetDiagnosisActivity at the PPP credentials step.
     */
    override fun switchToInternetDiagnosisActivityAndPPPStep() {
        // Check whether we are already in an InternetDiagnosisActivity instance
        if (this !is InternetDiagnosisActivity) {
            // Switch to the generic instance of Internet Service diagnosis
            val intent = Intent(this, InternetDiagnosisActivity::class.java)
            intent.putExtra("com.orange.malivebox.diagnosis.switchToPPP", true)
            startActivity(intent)
            // The current activity is finished so only the new Internet diagnosis activity remains
            // for this diagnosis.
            finish()

        } else {
            // Move to the PPP diagnosis since we are already in an Internet Diagnosis flow
            if (diagnosisSequencer.currentStep != null) {
                // Already in an Internet diagnosis: with a current step, the flow jumps straight
                // to the PPP credentials step; without one nothing happens.
                diagnosisSequencer.moveToNextStep(diagnosisSequencer.currentStep,
                        AskPppCredentialsStep::class.java)
            }
        }
    }

    override fun displayDiagnosisCode(displayCodeSection: Boolean) {
        val title = supportFragmentManager.findFragmentByTag(
                DiagnosisCodeFragment::class.java.name)
        if (null == title) {
            val diagnosisCodeFragment = DiagnosisCodeFragment()
            val args = Bundle()
            args.putString("com.orange.fr.liveboxConstructorArgument", diagnosisSequencer.liveboxConstructor)
            args.putString("com.orange.fr.liveboxModelArgument", diagnosisSequencer.liveboxModel)
            args.putString("com.orange.fr.liveboxSSIDArgument", diagnosisSequencer.initialSSID)
            args.putBoolean("com.orange.fr.displayCodeSection", displayCodeSection)
            diagnosisCodeFragment.arguments = args
            // replace needs a view with this container id in the current hierarchy when the
            // transaction runs; without one, the fragment manager throws.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                    R.id.diagnosis_fragment_contact_selfcare_diagnosis_code_container,
                    diagnosisCodeFragment)
            transaction.commit()
        }
    }

    override fun startWifiNetworkListActivity() {
        // Settings.Panel exists from API 29 on, so older systems get the in-app Wi-Fi list. Both
        // return through REQUEST_LIVEBOX_CONNECTION.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            startActivityForResult(Intent().setClassName(this, "com.orange.wifiorange.ui.wifinetworks.WiFiNetworkListActivity"),
                    REQUEST_LIVEBOX_CONNECTION)
        } else {
            startActivityForResult(Intent(Settings.Panel.ACTION_WIFI),
                    REQUEST_LIVEBOX_CONNECTION)
        }
    }

    override fun startVisuActivity() {
        val visuIntent = Intent().setClassName(this, "com.orange.mylivebox.fr.gui.map.MapActivity")
        // SINGLE_TOP reuses a map activity already on top instead of stacking a second one.
        visuIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        visuIntent.putExtra("disableTutorial", true)
        visuIntent.putExtra("disablePoll", true)
        startActivity(visuIntent)
    }

    override fun trackAction(parActionEvent: String, params: Bundle) {
        mTrackingManager.trackEvent(parActionEvent, params)
    }

    override fun displayPnpRunningView() {
        // Build the change packs message
        val changePackUrl = getString(R.string.first_install_pnp_running_next_step_title_no_number)

        // Go to the pnp running screen
        val fragment = UserInfoFragment()
        val fragmentArguments = fragment.arguments
        fragmentArguments?.putInt("fragmentStatusTitleId", R.string.first_install_pnp_running_title)
        fragmentArguments?.putInt("fragmentStatusSubtitleId", R.string.first_install_pnp_running_subtitle)
        fragmentArguments?.putInt("fragmentStatusContentId", R.string.first_install_pnp_running_status)
        fragmentArguments?.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header)
        fragmentArguments?.putString("fragmentNextStepTitleValue", changePackUrl)
        fragmentArguments?.putInt("fragmentNextStepLinkId", R.string.first_install_pnp_running_next_step_help)

        // Display the info page
        fragment.setArguments(fragmentArguments)
        showFragment(fragment)
    }

    override fun displayAutoDiagStartView() {
        showFragment(AutoDiagStartFragment())
    }

    override fun displayAutoDiagMessageView(data: AutoDiagData) {
        val fragmentTag = AutoDiagMessageFragment::class.java.name
        // An auto-diagnosis message fragment already on screen is updated in place instead of
        // being replaced. It is found by the class-name tag that showFragment sets.
        val autoDiagFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (null != autoDiagFragment) {
            val messageFragment = autoDiagFragment as AutoDiagMessageFragment
            messageFragment.data = data
            messageFragment.updateGui()

        } else {
            val messageFragment = AutoDiagMessageFragment()
            messageFragment.data = data
            showFragment(messageFragment)
        }
    }

    override fun displayAutoDiagResultView() {
        // The Internet service gets its own result fragment; every other service uses the generic
        // one.
        if (diagnosisSequencer.currentServiceDiagnosis === IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID) {
            showFragment(AutoDiagResultInternetFragment())

        } else {
            showFragment(AutoDiagResultGenericFragment())
        }
    }

    override fun generateDiagnosisCode(): HashMap<CodeDiagnosisKey, CodeDiagnosisValue> {
        // Before onCreate has created the generator, an empty map is returned.
        return mCodeDiagnosticGenerator?.generateDiagnosisCode() ?: HashMap()
    }

    /** Sets the mode of the stop confirmation dialog. */
    fun setMode(mode: StopDiagnosisConfirmationDialog.DialogModeType) {
        // The mode only applies to dialogs created later by promptExit. A stop dialog already on
        // screen keeps the mode it was created with.
        mModeType = mode
    }

    /** * LISTENERS **/

    /** Implementation of [AbstractConfirmationDialog.ConfirmationDialogListener]
     * for the diagnosis stop confirmation dialog.  */
    private val mConfDiagListener = object : AbstractConfirmationDialog.ConfirmationDialogListener {
        override fun onOk() {
            // Exit the diagnosis.
            Logger.i(LOG_TAG, "The user chose to stop the diagnosis")

            mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_STOPTEST)

            // The diagnosis is stopped before leaving, so the sequencer does not keep running
            // after the home page opens.
            diagnosisSequencer.stopDiagnosis()
            exit()
        }

        override fun onCancel() {
            // Do nothing; it will be closed by itself
            Logger.i(LOG_TAG, "The user didn't want to stop the diagnosis")
        }
    }

    /** Implementation of [BasicLiveboxAuthenticationUtil.BasicLiveboxAuthenticationListener]
     * for the triggered in [performLiveboxAuthentication]
     *
     * @param mycontext          context
     * @param returnAuthListener returnAuthListener
     * @return the Livebox authentication listener
     */
    private fun liveboxAuthenticationListener(mycontext: Context, returnAuthListener: IBasicLiveboxAuthenticationListener?): BasicLiveboxAuthenticationUtil.BasicLiveboxAuthenticationListener = LiveboxAuthenticationListener(this, returnAuthListener!!)

    /** Implementation of [AbstractMessageDialog.AbstractMessageDialogListener]
     * for the connection changed dialog.  */
    private fun connectionChangedListener(popupCloseAction: Runnable?): AbstractMessageDialog.AbstractMessageDialogListener = ConnectionChangedPopupListener(popupCloseAction)

    /**
     * Implementation of [AbstractMessageDialog.AbstractMessageDialogListener]
     * for the Livebox Connection Loss dialog.
     */
    private fun connectionLossListener(popupCloseAction: Runnable?): AbstractMessageDialog.AbstractMessageDialogListener = LiveboxConnectionLossPopupListener(popupCloseAction)

    /**
     * Implementation of [AbstractMessageDialog.AbstractMessageDialogListener]
     * for the "diagnosis stopped due to application switch" dialog.
     */
    private fun diagnosisStoppedListener(popupCloseAction: Runnable?): AbstractMessageDialog.AbstractMessageDialogListener = DiagnosisStoppedPopupListener(popupCloseAction)

    /**
     * Implementation of [AbstractConfirmationDialog.ConfirmationDialogListener]
     * for the leaving application confirmation dialog.
     */
    private fun leavingApplicationListener(onOkAction: Runnable): AbstractConfirmationDialog.ConfirmationDialogListener {
        return object : AbstractConfirmationDialog.ConfirmationDialogListener {

            override fun onCancel() {
                // Do nothing here
            }

            override fun onOk() {
                // Run the OK action
                onOkAction.run()
            }
        }
    }

    fun convertServiceIdToString(): String {
        val service = diagnosisSequencer.currentServiceDiagnosis
        // Null and unlisted services both give an empty label.
        if (null != service) {
            return when (service) {
                IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID -> {
                    return getString(R.string.services__internet__label)
                }
                IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID -> {
                    return getString(R.string.services__wifi__label)
                }
                IDiagnosisSequencer.ServiceDiagnosisID.TV_SERVICE_ID -> {
                    return getString(R.string.services__tv__label)
                }
                IDiagnosisSequencer.ServiceDiagnosisID.VOIP_SERVICE_ID -> {
                    return getString(R.string.services__voip__label)
                }
                else -> {
                    return ""
                }
            }
        }
        return ""
    }

    protected abstract fun startDiagnosis()
}
