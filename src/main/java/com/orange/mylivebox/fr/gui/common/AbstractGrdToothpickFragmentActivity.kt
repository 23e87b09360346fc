/*
 * Base activity that ties each screen to the box connectivity lifecycle and to startup
 * authentication. onCreate records whether a deep link opened it and builds the two internet
 * dialogs. onStart subscribes to internet status and may resynchronise through
 * onReturnFromBackground. onResume registers the connectivity receiver and checks internet status,
 * and onPostResume runs a pending startup. Box events and startup controller callbacks then show
 * dialogs, restart the app or route to the dashboard, and onPause/onStop undo all of this. Two
 * companion flags are shared by every subclass, and the class also provides fragment, toolbar,
 * menu and logout helpers.
 */
package com.orange.mylivebox.fr.gui.common

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ConnectivityType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.eventmanager.IEventManagerWrapper
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.IIdentity
import com.orange.grd.identity.impl.UserIdentityManager
import com.orange.grd.permissionasklib.PermissionUtil
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregatorListener
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.grd.servicestatusaggregator.ServiceStatusValue
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.liveboxes.ILivebox.LiveboxType
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.ConnectivityLocalBroadcastReceiver
import com.orange.mylivebox.fr.app.GrdAppSessionData
import com.orange.mylivebox.fr.app.GrdApplication
import com.orange.mylivebox.fr.gui.BackgroundSwitchManager
import com.orange.mylivebox.fr.gui.about.AppInfoActivity
import com.orange.mylivebox.fr.gui.appsplus.AppsPlusActivity
import com.orange.mylivebox.fr.gui.comment.CommentGrdActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.DeepLinkNotConnectedDialog
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.common.dialogs.InformUserWanAvailableDialog
import com.orange.mylivebox.fr.gui.common.dialogs.LocalLiveboxAvailableDialog
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeButtonsDialog
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeButtonsResourceIds
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.dashboard.LiveboxPasswordUpdateOnClickListenerDecorator
import com.orange.mylivebox.fr.gui.dashboard.dialogs.DashboardLiveboxConnectionLossDialog
import com.orange.mylivebox.fr.gui.dashboard.dialogs.LiveboxConnectionRecoveryDialog
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier
import com.orange.mylivebox.fr.gui.lostpassword.CreatePasswordActivity
import com.orange.mylivebox.fr.gui.startup.StartupActivity
import com.orange.mylivebox.fr.gui.startup.fragments.StartupControllerFragment
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController
import com.orange.mylivebox.fr.process.authentication.BasicLiveboxAuthenticationUtil
import com.orange.mylivebox.fr.process.authentication.BasicExplicitAuthenticationUtil
import com.orange.mylivebox.fr.process.authentication.IStartupController
import com.orange.mylivebox.fr.process.authentication.IStartupControllerListener
import com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.SameDetectedLiveboxCondition
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.tools.logger.Logger
import com.orange.wifiorange.lib.IGrdWifiNetworksManager

import java.util.Locale
import java.util.Objects

import javax.inject.Inject

/**
 * Abstract Activity used to set inner fragment for startup process
 */
abstract class AbstractGrdToothpickFragmentActivity : ToothpickAppCompatActivity(),
    IStartupControllerListener,
    ConnectivityLocalBroadcastReceiver.ConnectivityBroadcastListener,
    ActivityCompat.OnRequestPermissionsResultCallback, IServiceStatusAggregatorListener {

    /**
     * Read for SERVICE_ID_INTERNET in onCreate and in the status getters. This activity listens to
     * it from onStart to onStop, and disconnectsAndForgetLivebox resets its data.
     */
    @Inject
    lateinit var serviceStatusAggregator: IServiceStatusAggregator

    /**
     * Only handleLiveboxEvent uses it, to get the SameDetectedLiveboxCondition that decides
     * between the recovery dialog and a full restart.
     */
    @Inject
    lateinit var conditionFactory: ConditionFactory

    /**
     * Menu selections send tracking events here. The authentication success and help-failure
     * callbacks also set the "access_mode" user property from the current access type.
     */
    @Inject
    lateinit var mTrackingManager: ITrackingManager

    /**
     * Its isRunning flag gates every box callback, so box events are ignored while startup runs.
     * startAuthenticationProcess sets isFullMode and isLiveboxAlreadyAuthenticated on it before
     * showing the fragment.
     */
    @Inject
    lateinit var mStartupController: IStartupController
    /**
     * Non-null only between startAuthenticationProcess and stopAuthenticationProcess;
     * stopAuthenticationProcess removes the fragment and clears this reference.
     */
    private var mStartupControllerFragment: StartupControllerFragment? = null

    /**
     * Supplies the current box, its id, its access type and the changed/left flags that drive most
     * navigation decisions below.
     */
    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    /**
     * Its listener is pointed at this activity in onCreate and again in onResume. It is registered
     * with the local broadcast manager in onResume and unregistered in onPause, so box events
     * arrive only while the activity is resumed.
     */
    @Inject
    lateinit var mConnectivityReceiver: ConnectivityLocalBroadcastReceiver

    /**
     * Told about activity start and stop from onStart, onStartWithoutConnectivityCheck and onStop.
     */
    @Inject
    lateinit var mGrdWifiNetworksManager: IGrdWifiNetworksManager

    /**
     * Only its customerInfo is read, by the debug toast in displayCustomerInfo.
     */
    @Inject
    lateinit var mIdentityInstance: IIdentity

    /**
     * Release mode hides the debug menu, easter egg mode controls the screen reference label, and
     * isWanKoBehaviorDisabled turns off both internet status handlers.
     */
    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    /**
     * registerActivity returns the name kept in mActivityName, which later asks whether this
     * activity is coming back from background. closeApplication resets it.
     */
    @Inject
    lateinit var mBackgroundSwitchManager: BackgroundSwitchManager

    /**
     * Used only to reset the speed test result before restartApplication relaunches the startup
     * screen.
     */
    @Inject
    lateinit var eventManager: IEventManagerWrapper

    /**
     * Cleared completely by the clear-data debug entry and read for launch counters in
     * displayLaunchInfo.
     */
    @Inject
    lateinit var mStorage: IStorage

    /**
     * Provides the save-password option used to decide whether startup may skip authentication. On
     * a non-remote logout it also forgets the password and session credentials.
     */
    @Inject
    lateinit var mLiveboxAuthenticationController: LiveboxAuthenticationController

    private lateinit var mBasicExplicitAuthenticationUtil: BasicExplicitAuthenticationUtil
    /**
     * Shown by doLogout once the logout request is submitted. It is dismissed and cleared by the
     * delayed task in doLogout or by onPause.
     */
    private var mLogoutProgressDialog: GrdProgressDialog? = null
    /**
     * Created in onCreate. onStop, onResume and the status callbacks touch it, so it must exist
     * before any of them run. Every show and dismiss is guarded by isAdded, so at most one copy is
     * displayed.
     */
    private lateinit var wanOkDialog: InformUserWanAvailableDialog
    /**
     * Built in onCreate as a non-cancelable three-button dialog. Like wanOkDialog, it is shown and
     * dismissed only after an isAdded check.
     */
    private lateinit var wanKoDialog: ThreeButtonsDialog
    /**
     * Last internet status seen. onServiceValueChanged compares against it so the "internet back"
     * dialog appears only on an UNAVAILABLE to AVAILABLE transition.
     */
    private var currentWanStatus = GrdServiceStatus.UNKNOWN

    /**
     * Its count of known boxes decides whether a recovered connection restarts the app (zero) or
     * shows the recovery dialog.
     */
    @Inject
    lateinit var mUserIdentityManager: UserIdentityManager
    /**
     * Name returned by registerActivity in onCreate; it identifies this activity for every
     * background-switch query and for onActivityPaused.
     */
    private var mActivityName: String? = null
    /**
     * Kept only so onPause can dismiss the local box switch dialog and drop the reference.
     */
    private var mLocalLiveboxSwitchDialog: AbstractConfirmationDialog? = null

    /**
     * Set once in onCreate by checkIfCreatedByDeepLink. When true, a cancelled authentication
     * finishes the activity instead of opening the dashboard, and failures show the deep link
     * dialog.
     */
    var isStartedThroughDeepLink = false // Flag set to true if the application was started through a deep link
        private set

    /**
     * Reset in onCreate. Once set, onNoLiveboxDetected stops showing the deep link dialog again.
     */
    var isDeepLinkActionExecuted = false // Flag set to true when deep link action is executed
        private set
    /**
     * Kept only so onPause can dismiss the recovery dialog and drop the reference.
     */
    private var liveboxConnectionRecoveryDialog: AbstractMessageDialog? = null
    /**
     * Set when password creation for startup returns without RESULT_OK. The next
     * onReturnFromBackground consumes it once and skips local detection, then clears it.
     */
    private var liveboxAlreadyIgnored = false // Used when the user refused to make current detected livebox the current one

    /* Values of some sub-views used to display the screen reference*/
    private var mScreenRef = ""
    /**
     * Created lazily by showScreenRef and set back to null by hideScreenRef. The non-null check is
     * what tells both methods whether the label view is attached.
     */
    private var mScreenRefLayout: FrameLayout? = null
    /**
     * Created together with mScreenRefLayout and reused afterwards; showScreenRef only changes its
     * text once it exists.
     */
    private var mScreenRefTextView: TextView? = null
    /**
     * Captured in onStop. onReturnFromBackground compares it with the current box id to decide
     * whether a changed box forces a restart.
     */
    private var mLiveboxIdBeforeStopping: String? = null

    /**
     * Receives the outcome of the wifi-scan and QR-scan permission requests. While it is null,
     * results are only logged.
     */
    private var mPermissionsChecksListener: PermissionUtil.IRequestPermissionsListener? = null

    /**
     * Assigned in onResume. Before the first resume it is null, so the safe call in onPause skips
     * unregistering.
     */
    private var mLocalBroadcastManager: LocalBroadcastManager? = null

    /**
     * Message resource passed as "paramMsgId" to the connection loss dialog; subclasses may
     * override it to change the text.
     */
    protected open var dialogMessageIdOnLiveboxLeft = R.string.dashboard_livebox_connection_loss_dialog__message__label

    /**
     * Passed to the startup fragment as its "disableUserActionId" argument; subclasses override it
     * to let users act during startup.
     */
    protected open fun isStartupControllerFragmentDisablingUserAction(): Boolean = true

    /**
     * Read from the portrait_orientation boolean resource, so the device class comes from resource
     * qualifiers rather than from a runtime measurement.
     */
    val isRunningOnPhone: Boolean
        get() = resources.getBoolean(R.bool.portrait_orientation)

    val isRunningOnTablet: Boolean
        get() = !isRunningOnPhone

    /**
     * Delegates to the startup controller. startAuthenticationProcess uses it to refuse a second
     * concurrent startup.
     */
    val isStartupRunning: Boolean
        get() = mStartupController.isRunning

    /**
     * Tells the connectivity receiver to wait for a login; the receiver decides how that changes
     * its behaviour.
     */
    fun setFlagForLogin() {
        mConnectivityReceiver.setWaitForLogin(true)
    }

    /**
     * Expects the layout to contain the common toolbar id, which becomes the support action bar
     * before the home-as-up arrow is enabled.
     */
    protected fun initLayoutAndActionbar(layoutId: Int) {
        setContentView(layoutId)
        setSupportActionBar(findViewById(R.id.grd_common__toolbar__id))
        addHomeAsUp()
    }

    /**
     * Function to get the value of the deeplink path
     * @return path value or empty string if path is not set
     */
    fun getDeepLinkPath(): String {
        // Returns the intent data path, or "" when the intent, its data or the path is missing.
        // For example, data with path "/speedtest" returns "/speedtest".
        val i = intent
        if (i != null) {
            val data = i.data
            if (data != null) {
                val path = data.path
                if (path != null) {
                    return path
                }
            }
        }
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on every creation so a recreated activity does not inherit a previous deep link
        // execution.
        isDeepLinkActionExecuted = false
        // Must run before content is shown so phones are locked to portrait from the start.
        changeScreenOrientation()
        // The returned name is what later identifies this activity to the background switch
        // manager.
        mActivityName = mBackgroundSwitchManager.registerActivity(localClassName)
        mConnectivityReceiver.setListener(this)

        // Prepare a flag to know if we are starting through a deeplink action
        if (checkIfCreatedByDeepLink()) {  // Update also Flag isStartedThroughDeepLink
            // Sets the shared companion flag. onPostResume consumes it and starts one
            // authentication, once the activity can safely show fragments.
            setShouldRunStartupOnResume(true)
        }

        // Prepare dialog for wan ok message
        wanOkDialog = InformUserWanAvailableDialog()

        // Prepare dialog for wan ko message
        wanKoDialog = ThreeButtonsDialog.newInstance(ThreeButtonsResourceIds.Builder()
            .setTitle(R.string.wan_ko__dialog_title__label)
            .setMessage(R.string.wan_ko__dialog_message__label)
            .setButton1(R.string.wan_ko__dialog_confirm_button__label)
            .setButton2(R.string.wan_ko__dialog_cancel_button__label)
            .build())

        // Non-cancelable, so the user must pick a button. Button 1 opens symptom selection for the
        // INTERNET service, button 2 returns to the dashboard box topic, and button 3 does
        // nothing.
        wanKoDialog.setCancelable(false)
        wanKoDialog.setListener(object : ThreeButtonsDialog.ThreeButtonsDialogListener {
            override fun onButton1() {
                // The service is identified by the enum ordinal, so the receiving activity must
                // read an int for it.
                val i = SelectSymptomActivity.getIntent(applicationContext, ServiceIdentifier.INTERNET.ordinal)
                startActivity(i)
            }

            override fun onButton2() {
                goToNormalHomePage()
            }

            override fun onButton3() {
            }
        })

        // set initial value for currentWanStatus
        currentWanStatus = serviceStatusAggregator.getServiceStatus(ServiceId.SERVICE_ID_INTERNET)?.value ?: GrdServiceStatus.UNKNOWN
    }

    /**
     * Forces the dashboard with the box topic; the activity finishes afterwards unless it is the
     * dashboard itself.
     */
    fun goToNormalHomePage() {
        goToHomePage(true, DashboardActivity.TOPIC_LIVEBOX)
    }

    override fun onStart() {
        super.onStart()
        // Monitor WAN status via service status aggregator
        if (isWanStatusMonitored()) {
            // Registration depends on the hook, but onStop unregisters unconditionally.
            serviceStatusAggregator.registerListener(this, listOf(ServiceId.SERVICE_ID_INTERNET))
        }
        mGrdWifiNetworksManager.onActivityStarted()
        // Also resynchronises when a box callback was skipped earlier: callbacks clear
        // appIsSynchronizedWithLBM when the default behaviour is disabled, and the next start of
        // any subclass replays the state here.
        if (mBackgroundSwitchManager.isReturningFromBackground(mActivityName) || !appIsSynchronizedWithLBM) {
            onReturnFromBackground()
        }
    }

    /**
     * Subclasses return false to skip internet status updates while started.
     */
    protected open fun isWanStatusMonitored(): Boolean = true

    /**
     * Resynchronises with the connectivity manager. It restarts the app if the box changed,
     * restarts local detection for a local box, runs startup authentication for any other access
     * type, or re-authenticates when the box has just left.
     */
    protected open fun onReturnFromBackground() {
        Logger.v(LOG_TAG, "entering")
        // Set before any branch so the replay happens once, even if the branch below restarts the
        // app and returns early.
        appIsSynchronizedWithLBM = true
        // Clears the session flags on each resynchronisation, so one-per-session behaviour tied to
        // them is allowed again.
        GrdAppSessionData.sessionFlagSet.clear()

        if (mConnectivityInstance.getLivebox() != null) {
            // Livebox is not null

            // If livebox has changed then restart the whole application
            if (mConnectivityInstance.hasLiveboxChanged()) {
                // A changed box with no id recorded in onStop (for example, the activity never
                // stopped) always restarts the application.
                if (mLiveboxIdBeforeStopping == null) {
                    restartApplication()
                    return
                } else if (!Objects.equals(mLiveboxIdBeforeStopping, mConnectivityInstance.getLiveboxId())) {
                    restartApplication()
                    return
                }
            }

            // For a local box, detection is restarted unless the user just declined it. The ignore
            // flag is single-use and is cleared here.
            if (AccessType.LOCAL == mConnectivityInstance.getLiveboxAccessType()) {
                // Livebox is loacl
                if (liveboxAlreadyIgnored) {
                    // Current livebox has been ignored, so don't call mConnectivityInstance.startLocalDetection()
                    Logger.v(LOG_TAG, "Current livebox already ignored, do nothing")
                    liveboxAlreadyIgnored = false
                } else {
                    // Start local detection
                    Logger.v(LOG_TAG, "Current livebox not ignored and not null, start authent")
                    // launch livebox local detection
                    mConnectivityInstance.startLocalDetection(false)
                }
            } else {
                // The current livebox is not LOCAL: start authentication
                val savePasswordOptionValue = mLiveboxAuthenticationController.getSavePasswordOptionValue()
                // A missing box counts as not authenticated. The value is only combined below to
                // decide whether startup may skip authentication.
                val isAuthenticated = mConnectivityInstance.getLivebox()?.isAuthenticated ?: false
                // Skip authentication only if the box is unchanged, the password is saved and the
                // box is authenticated. For example, unchanged, saved and authenticated passes
                // true; any false input passes false.
                startAuthenticationProcess(
                    false,
                    false,
                    !mConnectivityInstance.hasLiveboxChanged()
                            && savePasswordOptionValue
                            && isAuthenticated
                )
            }
        } else {
            // With no current box, authentication restarts only if the box just left; otherwise
            // there is nothing to resynchronise.
            if (mConnectivityInstance.hasLiveboxLeft()) {
                Logger.v(LOG_TAG, "Current livebox just left, start authent")
                startAuthenticationProcess(false, false)
            } else {
                Logger.v(LOG_TAG, "No current livebox, we are in mobility state")
            }
        }
    }


    /**
     * Builds the root and debug menus outside release mode, then hides the overflow entry when its
     * submenu is empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        Logger.d(LOG_TAG, "onCreateOptionsMenu() called with: menu = [$menu]")

        // In release mode nothing is inflated here, so only menus added by subclasses or super
        // remain.
        if (!mAppConfiguration.isInReleaseMode) {
            // Inflate root menu and debug entries
            val menuInflater = menuInflater
            menuInflater.inflate(R.menu.menu_root, menu)

            appendDebugMenuEntriesToMenu(menu)
        }

        var createOptionsMenu = super.onCreateOptionsMenu(menu)
        // No display on menu_moreoverflow if it's empty
        val menuMore = menu.findItem(R.id.menu_moreoverflow)
        // Returning false from onCreateOptionsMenu makes Android not display the menu, so an empty
        // overflow submenu hides the whole options menu.
        if (menuMore != null) {
            val subMenu = menuMore.subMenu
            createOptionsMenu = createOptionsMenu && subMenu.size() != 0
        }
        return createOptionsMenu
    }


    /**
     * Re-points the receiver at this activity before anything else on each resume, since another
     * activity may have set itself as listener meanwhile.
     */
    override fun onResume() {
        // Update listener
        mConnectivityReceiver.setListener(this)
        super.onResume()
        Logger.d(LOG_TAG, "onResume()")
        Logger.i(LOG_TAG, "Register LiveboxConnectivityManager messages listener")

        // Get instance of Local Broadcast Manager and register to get messages
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)

        // Start module
        val grdApplication = application as GrdApplication
        // Modules are started on every resume; closeApplication is where they are stopped.
        grdApplication.startModules()
        val mIntentFilter = IntentFilter()
        // ConnectivityManager Intents to be received
        mIntentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft")
        mIntentFilter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection")
        mIntentFilter.addAction("com.orange.grd.connectivity.intent.action.localliveboxavailable")
        mIntentFilter.addAction("com.orange.grd.connectivity.intent.action.connectivitychanged")
        mIntentFilter.addAction("com.orange.grd.connectivity.intent.information.liveboxunchanged")
        mIntentFilter.addAction("com.orange.grd.connectivity.intent.information.detectionfailed")
        // Paired with the unregister in onPause, so broadcasts reach this activity only while it
        // is in the foreground.
        mLocalBroadcastManager?.registerReceiver(mConnectivityReceiver, mIntentFilter)

        // Reinitialize the dialog checking flag
        if (mBackgroundSwitchManager.isReturningFromBackground(mActivityName)) {
            // After a return from background, any reboot message dialog is closed and its
            // displayed flag reset, so it can be shown again.
            DialogsTags.closeDialog(DialogsTags.LIVEBOX_REBOOT_MESSAGE_DIALOG, supportFragmentManager)
            Logger.d(LOG_TAG, "Reinitialize boolean IsLiveboxRebootMessageDialogDisplayed")
            mBackgroundSwitchManager.setIsLiveboxRebootMessageDialogDisplayed(false)
        }
        // Checked on every resume. An unavailable status calls the handler with false, which
        // navigates to the dashboard instead of showing the KO dialog.
        if (!isInternetServiceStatusOk) {
            onInternetServiceUnavailable(false)
        } else {
            onInternetServiceAvailable(false)
        }

    }

    /**
     * Startup runs here rather than in onResume, after fragments have resumed. The flag is cleared
     * first, so it runs only once.
     */
    override fun onPostResume() {
        super.onPostResume()
        Logger.d(LOG_TAG, "onPostResume()")
        if (mShouldRunStartupOnResume) {
            mShouldRunStartupOnResume = false
            startAuthenticationProcess(false, false)
        }
    }

    /**
     * Hides the toolbar spinner and resynchronises only on a real return from background. Unlike
     * onStart, it neither registers for internet status nor checks appIsSynchronizedWithLBM.
     */
    protected fun onStartWithoutConnectivityCheck() {
        super.onPostResume()
        displayProgression(false)
        Logger.d(LOG_TAG, "onStartWithoutConnectivityCheck()")
        if (mBackgroundSwitchManager.isReturningFromBackground(mActivityName)) {
            onReturnFromBackground()
        }

        mGrdWifiNetworksManager.onActivityStarted()
    }

    /**
     * Handles returns from the two activities that startup launches for a result; other request
     * codes are left to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from startup help, authentication is simply restarted.
        if (requestCode == BasicLiveboxAuthenticationUtil.RETURN_FROM_STARTUP_HELP) {
            Logger.v(LOG_TAG, "onActivityResult from startup help, restart an authentication process")
            startAuthenticationProcess(false, false)
        } else if (requestCode == CreatePasswordActivity.ACTIVITY_REQUEST_CODE_FOR_STARTUP) {
            // Any result other than RESULT_OK marks the box as not authenticated and sets the
            // ignore flag, then follows the same path as a cancelled authentication.
            if (resultCode != RESULT_OK) {
                // disabling current livebox
                mConnectivityInstance.getLivebox()?.setAuthenticationStatus(false)
                liveboxAlreadyIgnored = true

                onGlobalAuthenticationCancelled()
            }
        }
    }

    /**
     * Dismisses and forgets every dialog this class owns, stops a running startup and unregisters
     * the receiver before calling super.
     */
    override fun onPause() {
        liveboxConnectionRecoveryDialog?.let {
            it.dismiss()
            liveboxConnectionRecoveryDialog = null
        }

        mLogoutProgressDialog?.let {
            it.dismiss()
            mLogoutProgressDialog = null
        }

        mLocalLiveboxSwitchDialog?.let {
            it.dismiss()
            mLocalLiveboxSwitchDialog = null
        }

        Logger.d(LOG_TAG, "onPause()")
        // Stopping here also removes the startup fragment. onPostResume restarts startup only if
        // the shared flag is set again.
        if (mStartupController.isRunning) {
            stopAuthenticationProcess()
        }
        // Lets the background switch manager record that this activity went to the background.
        mBackgroundSwitchManager.onActivityPaused(mActivityName)

        mLocalBroadcastManager?.unregisterReceiver(mConnectivityReceiver)
        super.onPause()
    }

    /**
     * Dismisses the internet dialogs, stops listening to status, remembers the box id and notifies
     * the wifi manager.
     */
    override fun onStop() {
        super.onStop()

        // The isAdded checks avoid dismissing dialogs that were never shown.
        if (wanOkDialog.isAdded) {
            wanOkDialog.dismiss()
        }

        if (wanKoDialog.isAdded) {
            wanKoDialog.dismiss()
        }

        Logger.d(LOG_TAG, "onStop()")
        // Unconditional, even when isWanStatusMonitored returned false in onStart.
        serviceStatusAggregator.unregisterListener(this)
        // Keep in mind the current livebox ID to be able to clear the session if the current livebox has changed when
        // coming back to the application
        mLiveboxIdBeforeStopping = mConnectivityInstance.getLiveboxId()
        // Pairs with onActivityStarted in onStart.
        mGrdWifiNetworksManager.onActivityStopped()
    }

    /**
     * Returns true for handled entries. The easter egg, customer info and launch info entries
     * return false, and unknown ids are delegated to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var createOptionsItemSelected = true
        when (item.itemId) {
            R.id.menu_help -> {
                mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_AIDE)
                onHelpMenuClicked()
            }
            R.id.menu_clear_data -> {
                // Stored data is wiped before the restart, so the startup screen begins without
                // saved state.
                mStorage.removeAllStoredData()
                restartApplication()
            }
            // Report sending is delegated to the application object.
            R.id.menu_send_logs -> (application as GrdApplication).sendUserDebugReport()
            R.id.menu_send_lbm_raw -> (application as GrdApplication).sendLBMRawReport()
            R.id.menu_about -> {
                mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_APROPOS)
                onAboutMenuClicked()
            }
            R.id.menu_comment -> {
                mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_COMMENTAIRES)
                onCommentMenuClicked()
            }
            R.id.menu_connexion -> {
                mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_MANAGE_OTHER_LIVEBOX)
                onRemoteAccessMenuClicked()
            }
            R.id.menu_appsplus -> {
                mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_APPLICATIONS)
                val startapps = Intent(this, AppsPlusActivity::class.java)
                startActivity(startapps)
            }
            R.id.menu_share_app -> {
                mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_PARTAGE)
                onShareAppMenuClicked()
            }
            // The toolbar up arrow behaves exactly like the back button.
            android.R.id.home -> onBackPressed()
            R.id.menu_switch_easteregg -> {
                // After toggling, the last screen reference is shown again, so the label appears
                // or disappears according to the new mode.
                mAppConfiguration.switchEasterEggMode()
                showScreenRef(mScreenRef)
                createOptionsItemSelected = false
            }
            R.id.menu__show_customer_info -> {
                displayCustomerInfo()
                createOptionsItemSelected = false
            }
            R.id.menu__show_launch_info -> {
                displayLaunchInfo()
                createOptionsItemSelected = false
            }
            else -> createOptionsItemSelected = super.onOptionsItemSelected(item)
        }

        return createOptionsItemSelected
    }

    private fun onAboutMenuClicked() {
        val aboutActivityIntent = Intent(this, AppInfoActivity::class.java)
        startActivity(aboutActivityIntent)
    }

    private fun onCommentMenuClicked() {
        startActivity(CommentGrdActivity.getIntent(this))
    }

    private fun onHelpMenuClicked() {
        val shelpIntent = Intent(this, com.orange.mylivebox.fr.gui.help.HelpActivity::class.java)
        startActivity(shelpIntent)
    }

    /**
     * Sends a plain text share with subject and body through a chooser started in a new task.
     */
    private fun onShareAppMenuClicked() {
        // Prepare the  share intent to be sent
        var chooserIntent: Intent
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_share__mail__subject))
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share__mail__body))
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        chooserIntent = Intent.createChooser(shareIntent, getString(R.string.chooser_title_shareapp))
        chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(chooserIntent)
    }

    /**
     * Resets the speed test result and brings the startup activity to the front with SINGLE_TOP
     * and CLEAR_TOP; this activity does not call finish itself.
     */
    private fun restartApplication() {
        eventManager.resetSpeedTestResult()

        // start splash screen
        val startupIntent = Intent(this, StartupActivity::class.java)
        startupIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(startupIntent)
    }

    /**
     * Shows the identity's customer info after a prefix, or "Not available" when it is null.
     */
    private fun displayCustomerInfo() {
        var customerInfo = "Not available"
        if (mIdentityInstance.customerInfo != null) {
            customerInfo = getString(R.string.homelan_debug_toast_prefix) + mIdentityInstance.customerInfo!!.toString()
        }
        Toast.makeText(this, customerInfo, Toast.LENGTH_LONG).show()
    }

    /**
     * Subclasses return false to suppress default handling. Each box callback then only clears
     * appIsSynchronizedWithLBM, and the next onStart replays the state through
     * onReturnFromBackground.
     */
    protected open fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return true
    }

    /**
     * No-op defaults required by the listener interfaces; subclasses override the ones they need.
     */
    override fun onConnectivityChanged(newConnectivityType: ConnectivityType) {}

    override fun onMonitoringStopped() {}

    override fun onLiveboxRecreated() {}

    override fun internetAccess(isInternetAccessAvailable: Boolean) {}

    /**
     * Hook for the remote access menu entry; it does nothing unless a subclass overrides it.
     */
    open fun onRemoteAccessMenuClicked() {}

    /**
     * A detected box is handled only when startup is not running; otherwise the startup controller
     * owns the event.
     */
    override fun onLiveboxDetected() {
        if (!isDefaultLiveboxLeftBehaviourAllowed()) {
            appIsSynchronizedWithLBM = false
            return
        }

        if (!mStartupController.isRunning) {
            handleLiveboxEvent()
        }
    }

    /**
     * Calls goToHomePage with defaults, so the dashboard topic depends on whether a box is present
     * and authenticated.
     */
    override fun onLiveboxDisconnected() {
        if (!isDefaultLiveboxLeftBehaviourAllowed()) {
            appIsSynchronizedWithLBM = false
            return
        }

        if (!mStartupController.isRunning) {
            goToHomePage()
        }
    }

    /**
     * Same skip-authentication rule as onReturnFromBackground: unchanged box, saved password and
     * authenticated box.
     */
    override fun onLiveboxUnchanged() {
        if (!isDefaultLiveboxLeftBehaviourAllowed()) {
            appIsSynchronizedWithLBM = false
            return
        }

        if (!mStartupController.isRunning) {
            val savePasswordOptionValue = mLiveboxAuthenticationController.getSavePasswordOptionValue()
            val isAuthenticated = mConnectivityInstance.getLivebox()?.isAuthenticated ?: false
            val authenticate = (!mConnectivityInstance.hasLiveboxChanged()
                    && savePasswordOptionValue
                    && isAuthenticated)

            startAuthenticationProcess(false, false, authenticate)
        }
    }

    /**
     * A login is handled like a detection: recovery dialog or restart.
     */
    override fun onLiveboxLoggedIn() {
        if (!isDefaultLiveboxLeftBehaviourAllowed()) {
            appIsSynchronizedWithLBM = false
            return
        }

        if (!mStartupController.isRunning) {
            handleLiveboxEvent()
        }
    }

    /**
     * Offers to switch to the local box only when startup is idle.
     */
    override fun onLocalLiveboxAvailable() {
        if (!isDefaultLiveboxLeftBehaviourAllowed()) {
            appIsSynchronizedWithLBM = false
            return
        }

        if (!mStartupController.isRunning) {
            informEndUserLocalLiveboxIsAvailable()
        }
    }

    /**
     * Relevant only for deep link starts; otherwise a failed detection is ignored here.
     */
    override fun onNoLiveboxDetected() {
        // If the application has been started through a deep link and the action has not been executed, inform the user
        if (isStartedThroughDeepLink && !isDeepLinkActionExecuted) {
            Logger.w(LOG_TAG, "Application started throught deep link and action NOT EXECUTED.")
            stopAuthenticationProcess()
            displayDeepLinkNotConnectedDialog(getDeepLinkPath())
            // Marked as executed, so later detection failures do not reopen the dialog.
            setDeepLinkActionExecuted()
        }
    }

    /**
     * Clears the changed flag before stopping startup, so the next background return does not
     * restart the app for this box.
     */
    override fun onGlobalAuthenticationSuccess() {
        Logger.i(LOG_TAG, "Global authentication ssuccess")
        mConnectivityInstance.resetLiveboxChangedFlag()
        stopAuthenticationProcess()
        val connectivityAccessTypeName = mConnectivityInstance.getLiveboxAccessType().toString().toLowerCase(Locale.getDefault())
        Logger.d(LOG_TAG, "setUserProperty : key = access_mode & value = $connectivityAccessTypeName")
        // The lowercase name is only used in the log line; the property receives the access type
        // string as produced by toString.
        mTrackingManager.setUserProperty("access_mode", "" + mConnectivityInstance.getLiveboxAccessType())
    }

    /**
     * Disconnects any connected box, then finishes a deep link activity or forces the dashboard on
     * topic 2.
     */
    override fun onGlobalAuthenticationCancelled() {
        Logger.i(LOG_TAG, "Global authentication cancelled")
        mConnectivityInstance.resetLiveboxChangedFlag()
        stopAuthenticationProcess()
        // disconnect a potential connected livebox
        val connectivity = mConnectivityInstance
        connectivity.disconnectCurrentLivebox()
        if (isStartedThroughDeepLink) {
            finish()
        } else {
            // force to redirect to dashboard
            goToHomePage(true, 2)
        }
    }

    /**
     * Only resets and stops; the current screen stays in place.
     */
    override fun onGlobalAuthenticationFailure() {
        Logger.i(LOG_TAG, "Global authentication failed, no help can be displayed")
        mConnectivityInstance.resetLiveboxChangedFlag()
        stopAuthenticationProcess()
    }

    /**
     * Routes to the dashboard with the help id as the topic, or shows the deep link dialog for
     * deep link starts, then records the lowercase access type.
     */
    override fun onGlobalAuthenticationFailureDispHelp(failedAuthenticationHelpId: Int) {
        Logger.i(LOG_TAG, "Global authentication failed, help will be displayed. Help topic id is #$failedAuthenticationHelpId")
        mConnectivityInstance.resetLiveboxChangedFlag()
        stopAuthenticationProcess()
        if (!isStartedThroughDeepLink) {
            goToHomePage(true, failedAuthenticationHelpId)
        } else {
            Logger.w(LOG_TAG, "Application started throught deep link and action NOT EXECUTED.")
            displayDeepLinkNotConnectedDialog(getDeepLinkPath())
        }
        Logger.d(LOG_TAG, "setUserProperty : key = access_mode & value = " + mConnectivityInstance.getLiveboxAccessType().toString())
        val connectivityAccessTypeName = mConnectivityInstance.getLiveboxAccessType().toString().toLowerCase(Locale.getDefault())
        mTrackingManager.setUserProperty("access_mode", connectivityAccessTypeName)
    }

    /**
     * JvmOverloads exposes the default arguments to Java callers. When forced, the topic is
     * forcedDashboardTopicId; otherwise it is TOPIC_LIVEBOX if the box is authenticated and 2 when
     * it is not or is absent. For example, goToHomePage(true, 5) sends topic 5.
     */
    @JvmOverloads
    fun goToHomePage(forceDashboardActivity: Boolean = false, forcedDashboardTopicId: Int = -1) {
        val homeIntent = Intent(this, DashboardActivity::class.java)
        if (!forceDashboardActivity) {
            if (mConnectivityInstance.getLivebox() != null) {
                homeIntent.putExtra(
                        "DashboardActivity.extra.name.topicId",
                        if (mConnectivityInstance.getLivebox()?.isAuthenticated != false) DashboardActivity.TOPIC_LIVEBOX else if (!forceDashboardActivity) 2 else forcedDashboardTopicId
                )
            } else {
                homeIntent.putExtra(
                        "DashboardActivity.extra.name.topicId",
                        if (!forceDashboardActivity) 2 else forcedDashboardTopicId
                )
            }
        } else {
            homeIntent.putExtra(
                    "DashboardActivity.extra.name.topicId",
                    if (!forceDashboardActivity) 2 else forcedDashboardTopicId
            )
        }

        // SINGLE_TOP plus CLEAR_TOP reuse an existing dashboard in the task and drop activities
        // above it.
        homeIntent.flags = homeIntent.flags or Intent.FLAG_ACTIVITY_SINGLE_TOP
        homeIntent.flags = homeIntent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(homeIntent)

        // The dashboard keeps running when it navigates to itself; any other subclass finishes
        // after starting it.
        if (this !is DashboardActivity) {
            Logger.d(LOG_TAG, "Asking " + this.javaClass.name + " to finish")
            finish()
        } else {
            Logger.d(LOG_TAG, "Current activity is Dashboard, so not finishing()")
        }

    }

    /**
     * Resets background tracking and the once-per-session flags, stops the modules, then finishes
     * every activity of the task.
     */
    fun closeApplication() {
        Logger.d(LOG_TAG, "Close application")
        // Clear flag in background switching manager
        mBackgroundSwitchManager.reset()

        // Clear the session flag of devices list
        GrdAppSessionData.deviceListOverflowAlreadyDisplayedOnce = false
        // Clear the session flag of devices list out of reach bubble
        GrdAppSessionData.devicesOutOfReachBubbleAlreadyDisplayedOnce = false
        // Clear the session flag of devices list out of reach info icon
        GrdAppSessionData.devicesOutOfReachIconsAlreadyDisplayedOnce = false
        // Clear the session flag of devices wifi repeater badly positioned
        GrdAppSessionData.wifiRepeaterBadlyPositionedAlreadyDisplayedOnce = false

        // Stopping modules
        val grdApplication = application as GrdApplication
        grdApplication.stopModules()

        Logger.d(LOG_TAG, "Modules are stopped, about to finish()")
        finishAffinity()
    }

    /**
     * No-op while startup runs. Remote access always counts as already authenticated, and any
     * leftover fragment is removed before a new one is created.
     */
    @JvmOverloads
    fun startAuthenticationProcess(fullMode: Boolean, isCancellable: Boolean, liveboxAuthenticationAlreadyDoneForStartup: Boolean = false) {
        if (isStartupRunning) {
            Logger.w(LOG_TAG, "Authentication process already running, no need to start it again")
        } else {
            Logger.i(LOG_TAG, "Create a new StartupController fragment and add it to the current activity")

            // Set full mode flag in the startup controller
            mStartupController.isFullMode = fullMode

            // In case authentication has already been done by the caller, or the access is remote,
            // inform StartupController that authentication has already been done
            val authenticationAlreadyDone = liveboxAuthenticationAlreadyDoneForStartup || (AccessType.REMOTE == mConnectivityInstance.getLiveboxAccessType())
            // Set before the fragment exists, so the controller already knows about it when the
            // fragment starts.
            mStartupController.isLiveboxAlreadyAuthenticated = authenticationAlreadyDone

            // Covers a fragment left behind while the controller is not running; stopping it
            // removes the stale fragment first.
            if (mStartupControllerFragment != null) {
                Logger.v(LOG_TAG, "REMOVE THE PREVIOUS FRAGMENT -> STOP AUTHENTICATION PROCESS")
                stopAuthenticationProcess()
            }

            // Start a new instance of StartupController
            val params = Bundle()
            params.putBoolean("disableUserActionId", isStartupControllerFragmentDisablingUserAction())
            mStartupControllerFragment = StartupControllerFragment()
            mStartupControllerFragment!!.arguments = params
            // A cancellable startup replaces whatever occupies android.R.id.content. Otherwise the
            // fragment is shown through its own show method.
            if (isCancellable) {
                replaceCurrentFragment(mStartupControllerFragment!!, android.R.id.content, "")
            } else {
                // When the state is already saved, nothing is shown, but the new fragment stays
                // referenced until stopAuthenticationProcess.
                if (!isFinishing && !supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved) {
                    mStartupControllerFragment!!.show(supportFragmentManager, "")
                }
            }
        }
    }

    /**
     * Uses commitAllowingStateLoss because it is called from onPause and from callbacks that may
     * arrive after the state is saved.
     */
    protected fun stopAuthenticationProcess() {
        Logger.v(LOG_TAG, "Remove the current StartupController fragment from the current activity")

        // Stop startup
        mStartupController.stop()
        if (mStartupControllerFragment != null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(mStartupControllerFragment!!)
            fragmentTransaction.commitAllowingStateLoss()
        }
        mStartupControllerFragment = null
    }

    /**
     * Ignored while finishing. For example, UNKNOWN to UNAVAILABLE shows the KO dialog,
     * UNAVAILABLE to AVAILABLE shows the OK dialog, and UNKNOWN to AVAILABLE shows nothing.
     */
    override fun onServiceValueChanged(serviceStatusValue: ServiceStatusValue) {
        if (!isFinishing && ServiceId.SERVICE_ID_INTERNET == serviceStatusValue?.identifier) {
            // Display or hide dialog according to new INTERNET value
            if (serviceStatusValue.value == GrdServiceStatus.UNAVAILABLE) {
                onInternetServiceUnavailable(true)
            } else if (currentWanStatus == GrdServiceStatus.UNAVAILABLE && serviceStatusValue.value == GrdServiceStatus.AVAILABLE) {
                onInternetServiceAvailable(true)
            }

            // Always recorded, so the next event is compared against the latest value.
            currentWanStatus = serviceStatusValue.value ?: GrdServiceStatus.UNKNOWN
        }
    }

    /**
     * A live event shows the KO dialog once. A check at resume instead routes to the dashboard.
     * Both are skipped when configuration disables this behaviour.
     */
    open fun onInternetServiceUnavailable(eventReceived: Boolean) {
        if (mAppConfiguration.isWanKoBehaviorDisabled) {
            return
        }
        if (wanOkDialog.isAdded) {
            wanOkDialog.dismiss()
        }

        if (eventReceived) {
            if (!wanKoDialog.isAdded) {
                wanKoDialog.show(supportFragmentManager, ThreeButtonsDialog::class.java.name)
            }
        } else {
            goToNormalHomePage()
        }
    }

    /**
     * Removes the KO dialog and, only for live events, announces that internet is back.
     */
    open fun onInternetServiceAvailable(eventReceived: Boolean) {
        if (mAppConfiguration.isWanKoBehaviorDisabled) {
            return
        }
        if (wanKoDialog.isAdded) {
            wanKoDialog.dismiss()
        }

        if (eventReceived) {
            if (!wanOkDialog.isAdded) {
                wanOkDialog.show(supportFragmentManager, InformUserWanAvailableDialog::class.java.name)
            }
        }
    }

    /**
     * Debug entries go into the overflow submenu, so they appear only if the root menu defines
     * that overflow item.
     */
    private fun appendDebugMenuEntriesToMenu(menu: Menu) {
        val menuMore = menu.findItem(R.id.menu_moreoverflow)
        if (menuMore != null) {
            val menuInflater = menuInflater
            menuInflater.inflate(R.menu.debug_menu, menuMore.subMenu)
        }
    }

    /**
     * A null status, a null value, AVAILABLE, NOTSUBSCRIBED or UNKNOWN all count as fine. For
     * example, UNAVAILABLE returns false.
     */
    val isInternetServiceStatusOk: Boolean
        get() {
            val serviceStatusValue = serviceStatusAggregator.getServiceStatus(ServiceId.SERVICE_ID_INTERNET)
            return null == serviceStatusValue || null == serviceStatusValue.value || GrdServiceStatus.AVAILABLE == serviceStatusValue.value ||
                    GrdServiceStatus.NOTSUBSCRIBED == serviceStatusValue.value || GrdServiceStatus.UNKNOWN == serviceStatusValue.value
        }

    /**
     * A null status, a null value or UNKNOWN counts as unknown.
     */
    val isInternetServiceStatusUnknown: Boolean
        get() {
            val serviceStatusValue = serviceStatusAggregator.getServiceStatus(ServiceId.SERVICE_ID_INTERNET)
            return null == serviceStatusValue || null == serviceStatusValue.value || GrdServiceStatus.UNKNOWN == serviceStatusValue.value
        }

    /**
     * The same guard the fragment helpers use before committing transactions.
     */
    val canDisplayDialog: Boolean
        get() = !isFinishing && !supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved

    /**
     * Checks whether the activity was started through one of the application deep links
     * and updates isStartedThroughDeepLink accordingly
     * @return true if started through a deep link
     */
    private fun checkIfCreatedByDeepLink(): Boolean {
        // The path must equal one of the six deep link path strings exactly; query parameters are
        // not part of the path, so they never affect the match.
        var created = false
        val i = intent
        if (i != null && i.data != null) {
            val pathValue = i.data?.path ?: ""
            // Set flag if path contains one of the application deeplink
            created = (getString(R.string.deeplink_path_speedtest).compareTo(pathValue) == 0
                    || getString(R.string.deeplink_path_wifischedule).compareTo(pathValue) == 0
                    || getString(R.string.deeplink_path_wificonfig).compareTo(pathValue) == 0
                    || getString(R.string.deeplink_path_devices).compareTo(pathValue) == 0
                    || getString(R.string.deeplink_path_map).compareTo(pathValue) == 0
                    || getString(R.string.deeplink_path_diagnosis).compareTo(pathValue) == 0)
        }
        // The flag is also assigned when the result is false, so a non deep link creation clears
        // it.
        isStartedThroughDeepLink = created
        return isStartedThroughDeepLink
    }

    fun setDeepLinkActionExecuted() {
        isDeepLinkActionExecuted = true
    }

    /**
     * Returns null when the name or the intent data is missing, and "" when the parameter is
     * absent. For example, "?id=3" with name "id" gives "3".
     */
    fun getDeepLinkParameter(parameterNameValue: String?): String? {
        var parameterValue: String? = null
        val i = intent
        if (parameterNameValue != null && i != null && i.data != null) {
            val uri = i.data
            parameterValue = uri?.getQueryParameter(parameterNameValue) ?: ""
        }
        return parameterValue
    }

    /**
     * Both buttons lead to goToHomePage(false), so the topic follows the box authentication state.
     */
    private fun displayDeepLinkNotConnectedDialog(parPath: String) {
        val deepLinkNotConnectedDialog = DeepLinkNotConnectedDialog.newInstance(parPath)
        deepLinkNotConnectedDialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                goToHomePage(false)
            }

            override fun onCancel() {
                goToHomePage(false)
            }
        })
        deepLinkNotConnectedDialog.show(supportFragmentManager, DialogsTags.DEEPLINK_NOT_CONNECTED_DIALOG)
    }

    /**
     * Only the wifi-scan and QR-scan request codes are forwarded. The listener is kept afterwards,
     * so later results reach it until it is replaced.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.i(LOG_TAG, "Received response for permissions request.")

        if (mPermissionsChecksListener == null) {
            Logger.i(LOG_TAG, "No registered listener.")
            return
        }

        if (requestCode == PermissionUtil.REQUEST_WIFISCAN_PERMISSIONS || requestCode == PermissionUtil.REQUEST_QRCODESCAN_PERMISSIONS) {
            // The granted or denied decision is left to PermissionUtil.verifyPermissions.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Logger.i(LOG_TAG, "All required permissions have been granted, let the user continue.")
                mPermissionsChecksListener!!.permissionsCheckFinished(true)
            } else {
                Logger.i(LOG_TAG, "Permissions have NOT been granted.")
                mPermissionsChecksListener!!.permissionsCheckFinished(false)
            }
        }
    }

    fun setPermissionsChecksListener(listener: PermissionUtil.IRequestPermissionsListener) {
        mPermissionsChecksListener = listener
    }

    /**
     * When startup is idle, the loss is announced with a dialog before the dashboard opens.
     */
    override fun onLiveboxLeft() {
        if (!isDefaultLiveboxLeftBehaviourAllowed()) {
            appIsSynchronizedWithLBM = false
            return
        }

        if (!mStartupController.isRunning) {
            informEndUserLiveboxConnectionIsLost()
        }
    }

    /**
     * Shows the loss dialog once and opens dashboard topic 5 when it closes. If the dialog already
     * exists, it goes to topic 5 at once.
     */
    private fun informEndUserLiveboxConnectionIsLost() {
        Logger.i(LOG_TAG, "informEndUserLiveboxConnectionIsLost()")
        val fm = supportFragmentManager
        val dialogTag = DialogsTags.DASHBOARD_LIVEBOX_CONNECTION_LOSS_DIALOG_TAG
        if (fm.findFragmentByTag(dialogTag) == null) {
            val messageDialog = DashboardLiveboxConnectionLossDialog()
            val bundle = Bundle()
            bundle.putInt("paramMsgId", dialogMessageIdOnLiveboxLeft)
            messageDialog.arguments = bundle
            messageDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    goToHomePage(true, 5)
                }
            })
            messageDialog.show(fm, dialogTag)
        } else {
            goToHomePage(true, 5)
        }
    }

    /**
     * Shown only if no dialog with the same tag exists. OK confirms the switch to the startup
     * controller and disconnects the current box; cancel does nothing.
     */
    private fun informEndUserLocalLiveboxIsAvailable() {
        Logger.i(LOG_TAG, "informEndUserLocalLiveboxIsAvailable()")
        val fm = supportFragmentManager
        val dialogTag = DialogsTags.LOCAL_LIVEBOX_AVAILABLE_DIALOG_TAG
        if (fm.findFragmentByTag(dialogTag) == null) {
            mLocalLiveboxSwitchDialog = LocalLiveboxAvailableDialog()
            mLocalLiveboxSwitchDialog!!.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                override fun onOk() {
                    mStartupController.setLiveboxSwitchHasBeenConfirmed(true)
                    mConnectivityInstance.disconnectCurrentLivebox()
                }

                override fun onCancel() {
                }
            })
            mLocalLiveboxSwitchDialog!!.show(fm, dialogTag)
        }
    }

    /**
     * For the same box on local access, the recovery dialog is shown; any other case restarts the
     * app. A null box is only logged.
     */
    private fun handleLiveboxEvent() {
        Logger.d(LOG_TAG, "handleLiveboxEvent()")
        if (mConnectivityInstance.getLivebox() != null) {

            val sameDetectedLiveboxCondition = conditionFactory.getCondition(SameDetectedLiveboxCondition::class.java)
            if (sameDetectedLiveboxCondition.evaluate()
                && AccessType.LOCAL == mConnectivityInstance.getLiveboxAccessType()) {
                informEndUserLiveboxConnectionIsRecovered(mConnectivityInstance.getSsid())
            } else {
                restartApplication()
            }

        } else {
            Logger.w(LOG_TAG, "Livebox instance is null.")
        }
    }

    /**
     * With no known boxes, the app restarts at once. Otherwise a single recovery dialog is shown,
     * and closing it restarts the app.
     */
    private fun informEndUserLiveboxConnectionIsRecovered(liveboxSsid: String?) {
        Logger.i(LOG_TAG, "informEndUserLiveboxConnectionIsRecovered($liveboxSsid)")
        val fm = supportFragmentManager
        if (mUserIdentityManager.getKnownLiveboxesCount() == 0) {
            // Restart application
            restartApplication()
        } else {
            // Add the connection recovery dialog only when needed
            val dialogTag = DialogsTags.DASHBOARD_LIVEBOX_CONNECTION_RECOVERY_DIALOG_TAG
            if (fm.findFragmentByTag(dialogTag) == null) {
                liveboxConnectionRecoveryDialog = LiveboxConnectionRecoveryDialog()
                val bundle = Bundle()
                bundle.putString("paramLBName", liveboxSsid)
                liveboxConnectionRecoveryDialog!!.arguments = bundle
                liveboxConnectionRecoveryDialog!!.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                    override fun onDialogClosed() {
                        // Restart application
                        restartApplication()
                    }
                })
                liveboxConnectionRecoveryDialog!!.show(fm, dialogTag)
            }
        }
    }

    /**
     * A containerId of -1 means android.R.id.content. The transaction is silently dropped when the
     * activity is finishing or its state is saved.
     */
    fun addFragmentToBackStack(fragment: Fragment, containerId: Int, tag: String) {
        if (!isFinishing && !supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved) {
            val id: Int
            id = if (containerId == -1) {
                android.R.id.content
            } else {
                containerId
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(id, fragment, tag)
            fragmentTransaction.addToBackStack(tag)
            fragmentTransaction.commit()
        }
    }

    /**
     * Same guard and -1 convention, but the fragment replaces the container content without a back
     * stack entry.
     */
    fun replaceCurrentFragment(fragment: Fragment, containerId: Int, tag: String) {
        if (!isFinishing && !supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved) {
            val id: Int
            id = if (containerId == -1) {
                android.R.id.content
            } else {
                containerId
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(id, fragment, tag)
            fragmentTransaction.commit()
        }
    }

    /**
     * Adds slide animations for enter, exit and pop when animate is true, and records the
     * replacement under tag in the back stack.
     */
    fun replaceCurrentFragmentAndAddToBackStack(fragment: Fragment, containerId: Int, tag: String, animate: Boolean) {
        var containerId = containerId
        if (!isFinishing && !supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved) {
            if (containerId == -1) {
                containerId = android.R.id.content
            }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (animate) {
                fragmentTransaction.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                )
            }
            fragmentTransaction.replace(containerId, fragment, tag)
            fragmentTransaction.addToBackStack(tag)
            fragmentTransaction.commit()
        }
    }

    /**
     * Pops asynchronously: each back stack change pops again until the last fragment is an
     * instance of the class or one entry remains. For example, with four entries and the target
     * second, it pops twice.
     */
    fun popBackStackToFragmentWithClass(framentClass: Class<out Fragment?>) {
        val fm = supportFragmentManager
        val stackCounts = fm.backStackEntryCount
        if (stackCounts > 1) {
            // Keep popping until the fragment of the requested class is on top
            fm.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    val currentFragment = fm.fragments.lastOrNull()
                    if (fm.backStackEntryCount <= 1 || framentClass.isInstance(currentFragment)) {
                        fm.removeOnBackStackChangedListener(this)
                    } else {
                        fm.popBackStack()
                    }
                }
            })
            fm.popBackStack()
        }
    }

    // makes a home as up button available
    protected fun addHomeAsUpOnUiThread() {
        // Lets background callers show the up arrow by switching to the main thread.
        runOnUiThread { setHomeAsUp(true) }
    }

    protected fun addHomeAsUp() {
        setHomeAsUp(true)
    }

    protected fun removeHomeAsUp() {
        setHomeAsUp(false)
    }

    /**
     * Converts a livebox type into its display label
     */
    fun convertLiveboxTypeToString(liveboxType: LiveboxType?): String {
        // Returns "" for null or unlisted types. Paired step variants share one label.
        var liveboxTypeString = ""
        if (liveboxType != null) {
            when (liveboxType) {
                LiveboxType.LIVEBOX_2_STEP_4, LiveboxType.LIVEBOX_2_STEP_5 -> liveboxTypeString = getString(R.string.livebox_type__livebox_2__label)
                LiveboxType.LIVEBOX_3_STEP_4, LiveboxType.LIVEBOX_3_STEP_5 -> liveboxTypeString = getString(R.string.livebox_type__livebox_3__label)
                LiveboxType.LIVEBOX_MIB_4 -> liveboxTypeString = getString(R.string.livebox_type__livebox_mib4__label)
                LiveboxType.LIVEBOX_LB5 -> liveboxTypeString = getString(R.string.livebox_type__livebox_lb5__label)
                LiveboxType.FUNBOX_1 -> liveboxTypeString = getString(R.string.livebox_type__funbox_1__label)
                LiveboxType.FUNBOX_2_STEP_5, LiveboxType.FUNBOX_2_STEP_6 -> liveboxTypeString = getString(R.string.livebox_type__funbox_2__label)
                LiveboxType.FUNBOX_3, LiveboxType.FUNBOX_3_STEP_3 -> liveboxTypeString = getString(R.string.livebox_type__funbox_3__label)
                else -> {
                }
            }
        }
        return liveboxTypeString
    }

    /**
     * Displays at the right of the screen the name or the reference of the current opened activity.
     * The name/ref field is visible only in easter egg mode, which is switched with the
     * "Switch Easteregg mode" entry of the parameters / settings menu.
     * @param screenRef  The activity name or reference
     */
    fun showScreenRef(screenRef: String) {
        // The reference is stored even when hidden, so toggling easter egg mode can show it later.
        // The label view is added once to android.R.id.content and afterwards only its text
        // changes.
        Logger.v(LOG_TAG, String.format("Show screen ref: %s", screenRef))
        mScreenRef = screenRef
        if (mAppConfiguration.isInEasterEggMode) {
            if (mScreenRefLayout == null) {
                mScreenRefLayout = FrameLayout(this)
                val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.RIGHT
                mScreenRefLayout!!.layoutParams = layoutParams
                mScreenRefTextView = TextView(this)
                mScreenRefTextView!!.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                mScreenRefTextView!!.setTextColor(Color.CYAN)
                mScreenRefLayout!!.addView(mScreenRefTextView)
                (findViewById<View>(android.R.id.content) as ViewGroup).addView(mScreenRefLayout)
            }
            mScreenRefTextView!!.text = screenRef
        } else {
            hideScreenRef()
        }
    }

    /**
     * Hide the view that currently displays the activity reference in easter egg mode on screen reference
     */
    private fun hideScreenRef() {
        // Removing the layout and nulling it lets the next showScreenRef build a new label.
        if (mScreenRefLayout != null) {
            (findViewById<View>(android.R.id.content) as ViewGroup).removeView(mScreenRefLayout)
            mScreenRefLayout = null
        }
    }

    /**
     * Enables or disables both the up arrow and the home button; without an action bar it only
     * logs.
     */
    private fun setHomeAsUp(parSetOrRemove: Boolean) {
        val mTb = supportActionBar
        if (mTb != null) {
            mTb.setDisplayHomeAsUpEnabled(parSetOrRemove)
            mTb.setHomeButtonEnabled(parSetOrRemove)
        } else if (parSetOrRemove) {
            Logger.d(LOG_TAG, "Cancelled addition of homeasup as could not get title bar")
        } else {
            Logger.d(LOG_TAG, "Cancelled removal of homeasup as could not get title bar")
        }
    }

    /**
     * Phones are locked to sensor portrait; tablets keep the default orientation.
     */
    private fun changeScreenOrientation() {
        if (isRunningOnPhone) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * The topic id is passed under "com.orange.grd.intent.helpId" for the help activity to read.
     */
    fun showHelpTopicInActivity(helpTopicId: String) {
        val helpIntent = Intent(this, HelpActivity::class.java)
        helpIntent.putExtra("com.orange.grd.intent.helpId", helpTopicId)
        startActivity(helpIntent)
    }

    fun showHelpTopicInActivityWithResult(helpTopicId: String, requestCode: Int) {
        val helpIntent = Intent(this, HelpActivity::class.java)
        helpIntent.putExtra("com.orange.grd.intent.helpId", helpTopicId)
        startActivityForResult(helpIntent, requestCode)
    }

    /**
     * Toggles the toolbar spinner between VISIBLE and GONE; layouts without the spinner are left
     * unchanged.
     */
    open fun displayProgression(show: Boolean) {
        Logger.d(LOG_TAG, "entering show = $show")
        val v = findViewById<View>(R.id.grd_toolbar_progress_spinner)
        if (v != null) {
            if (show) {
                // Display spinner for progression
                v.visibility = View.VISIBLE
            } else {
                // Hide spinner after progression
                v.visibility = View.GONE
            }
        }
    }

    /**
     * The counters are read under keys suffixed with the app version name, and the map key also
     * includes the box id. A missing package info shows "Unable to comply".
     */
    private fun displayLaunchInfo() {
        try {
            val pInfo = application.packageManager.getPackageInfo(application.packageName, 0)
            val version = pInfo.versionName
            val numberLaunches = mStorage.getNumberForKey("com.orange.apprater.nbapplaunches" + version)
            val nbLaunchesText = "nb Launches : $numberLaunches"
            val numberMapLaunches = mStorage.getNumberForKey("com.orange.map.nbdisplay" + mConnectivityInstance.liveboxId + version)
            val numberMapLaunchesText = "nb Map Launches for this box : $numberMapLaunches"
            val numberNPSLaunches = mStorage.getNumberForKey("com.orange.npsrater.nbdisplay" + version)
            val numberNPSLaunchesText = "nb NPS displays : $numberNPSLaunches"
            val numberStoreLaunches = mStorage.getNumberForKey("com.orange.apprater.nbdisplay" + version)
            val numberStoreLaunchesText = "nb Store displays : $numberStoreLaunches"
            val completeMessage = StringBuilder()
            completeMessage.append(nbLaunchesText)
            completeMessage.append("\n")
            completeMessage.append(numberMapLaunchesText)
            completeMessage.append("\n\n")
            completeMessage.append(numberNPSLaunchesText)
            completeMessage.append("\n")
            completeMessage.append(numberStoreLaunchesText)
            Toast.makeText(this, completeMessage.toString(), Toast.LENGTH_LONG).show()
        } catch (e: PackageManager.NameNotFoundException) {
            Toast.makeText(this, "Unable to comply", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Submits a logout request that fits the access type. After 2000 ms it always disconnects and
     * forgets the box, whether or not the request finished. Without a box nothing happens.
     */
    fun doLogout() {
        val livebox = mConnectivityInstance.getLivebox()
        if (livebox != null) {
            val connectivityAccessType = mConnectivityInstance.getLiveboxAccessType()
            val request = this.getLogoutRequest(livebox, connectivityAccessType)
            request.setPriority(0)

            request.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(pRequest: ILiveboxRequest<Boolean>, pStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    // Only the FINISHED status is logged; success or failure does not change the
                    // flow, which the delayed task drives.
                    if (pStatus != ILiveboxRequest.LiveboxRequestStatus.FINISHED) return
                    if (pRequest.hasSucceeded()) {
                        Logger.i(LOG_TAG, "logout request executed with success")
                    } else {
                        Logger.i(LOG_TAG, "logout request : failed to execute request: ${pRequest.error}")
                    }
                }

                override fun onLiveboxRequestProgressUpdate(pRequest: ILiveboxRequest<Boolean>, pProgress: Int) {
                }
            })

            // The progress dialog is shown only when the request is ready and accepted; any
            // previous logout dialog is dismissed first.
            if (request.isReady && livebox.submitRequest(request)) {
                if (mLogoutProgressDialog != null) {
                    mLogoutProgressDialog!!.dismiss()
                }
                mLogoutProgressDialog = GrdProgressDialog()
                mLogoutProgressDialog!!.setMessageResource(R.string.dashboard__admin_mode_disabled__progress)
                mLogoutProgressDialog!!.setIndeterminate(true)
                mLogoutProgressDialog!!.show(supportFragmentManager, GrdProgressDialog::class.java.name + "-logout")
                Logger.i(LOG_TAG, "logout request launched")
            } else {
                Logger.i(LOG_TAG, "logout request : failed to launch request.")
            }

            // A Handler built without arguments uses the calling thread's Looper, so doLogout must
            // be called on a thread that has one, such as the main thread.
            Handler().postDelayed({
                if (mLogoutProgressDialog != null && mLogoutProgressDialog != null) {
                    mLogoutProgressDialog!!.dismiss()
                    mLogoutProgressDialog = null
                }
                disconnectsAndForgetLivebox()
            }, 2000)
        }
    }

    /**
     * For non-remote access, it forgets the password and session credentials, then disconnects,
     * resets the service status data and shows a toast on the UI thread.
     */
    private fun disconnectsAndForgetLivebox() {
        Logger.d(LOG_TAG, "entering")

        if (AccessType.REMOTE != mConnectivityInstance.getLiveboxAccessType()) {
            // if access mode is not remote, then forget the password and reset the session credentials
            mLiveboxAuthenticationController.forgetCurrentPassword()
            mLiveboxAuthenticationController.resetLiveboxSessionCredentials()
        }

        mConnectivityInstance.disconnectCurrentLivebox()
        serviceStatusAggregator.resetData()
        runOnUiThread {
            // inform end user that current livebox is no more current one
            Toast.makeText(this@AbstractGrdToothpickFragmentActivity, R.string.dashboard__admin_mode_disabled__toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Remote access needs the remote logout request; every other access type uses the plain
     * logout.
     */
    private fun getLogoutRequest(livebox: ILivebox, accessType: AccessType): ILiveboxRequest<Boolean> {
        return if (AccessType.REMOTE == accessType) {
            livebox.logoutRemoteAccess()
        } else {
            livebox.logout()
        }
    }

    /**
     * Shows the next button with the given title when asked. The save and next titles also get an
     * accessibility description. A click disables the button before notifying the listener, so
     * repeated taps do nothing until it is enabled again.
     */
    fun displayNextButtonOnToolbar(displayNextIcon: Boolean, nextButtonTitleId: Int?, onNextButtonClickListener: IOnToolbarListener?) {
        if (supportActionBar != null) {
            val actionBarRootView = findViewById<TextView>(R.id.grd_toolbar_next_button)
            if (actionBarRootView != null) {
                if (displayNextIcon && nextButtonTitleId != null) {
                    actionBarRootView.visibility = View.VISIBLE
                    actionBarRootView.text = getString(nextButtonTitleId)
                    if (nextButtonTitleId == R.string.common_save) {
                        actionBarRootView.contentDescription = getString(R.string.accessibility_action_bar__done)
                    } else if (nextButtonTitleId == R.string.common_next) {
                        actionBarRootView.contentDescription = getString(R.string.accessibility_action_bar__next)
                    }
                    actionBarRootView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            enableNextButtonOnToolbar(false)
                            onNextButtonClickListener?.onToolbarNextButtonClicked()
                        }
                    })
                } else {
                    actionBarRootView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shows or hides the valid icon. Its click disables the next button before calling
     * onToolbarValidIconClicked.
     */
    fun displayValidIconOnToolbar(displayValidIcon: Boolean, onIconClickListener: IOnToolbarListener?) {
        if (supportActionBar != null) {
            val iconActionBarRootView = findViewById<ImageView>(R.id.grd_toolbar_valid_icon)
            if (iconActionBarRootView != null) {
                if (displayValidIcon) {
                    iconActionBarRootView.visibility = View.VISIBLE
                    iconActionBarRootView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            enableNextButtonOnToolbar(false)
                            onIconClickListener?.onToolbarValidIconClicked()
                        }
                    })
                } else {
                    iconActionBarRootView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Does nothing when there is no action bar or the layout lacks the next button.
     */
    fun enableNextButtonOnToolbar(enable: Boolean) {
        if (supportActionBar != null) {
            val actionBarRootView = findViewById<TextView>(R.id.grd_toolbar_next_button)
            if (actionBarRootView != null) {
                actionBarRootView.isEnabled = enable
            }
        }
    }


    /**
     * Runs on the UI thread, so background callers can enable or disable the icon.
     */
    fun enableValidIconOnToolbar(enable: Boolean) {
        if (supportActionBar != null) {
            runOnUiThread {
                val iconActionBarRootView = findViewById<ImageView>(R.id.grd_toolbar_valid_icon)
                if (iconActionBarRootView != null) {
                    iconActionBarRootView.isEnabled = enable
                }
            }
        }
    }

    /**
     * Callback for the toolbar next button and valid icon set up by the display methods above.
     */
    interface IOnToolbarListener {
        fun onToolbarNextButtonClicked()

        fun onToolbarValidIconClicked()
    }

    /**
     * Companion state is static, so every activity derived from this class shares the two flags
     * below.
     */
    companion object {
        val LOG_TAG = AbstractGrdToothpickFragmentActivity::class.java.name
        /**
         * Set through setShouldRunStartupOnResume, by onCreate or by other callers. The next
         * onPostResume of any subclass consumes it.
         */
        private var mShouldRunStartupOnResume = false

        /**
         * Cleared when a box callback is suppressed. onStart then forces onReturnFromBackground,
         * which sets it back to true.
         */
        private var appIsSynchronizedWithLBM = true

        fun setShouldRunStartupOnResume(shouldRunStartupOnResume: Boolean) {
            mShouldRunStartupOnResume = shouldRunStartupOnResume
        }

        /** Asks for a new box password before [listener] runs while the session uses the default one. */
        fun getLiveboxPasswordUpdateOnClickListenerDecorator(isPasswordDefault: Boolean, listener: View.OnClickListener, activity: Activity, requestCode: Int): View.OnClickListener =
            if (isPasswordDefault) LiveboxPasswordUpdateOnClickListenerDecorator(listener, activity, requestCode) else listener

        /**
         * Fragment overload of the decorator factory: wraps the listener only while the password
         * is the default one.
         */
        fun getLiveboxPasswordUpdateOnClickListenerDecorator(isPasswordDefault: Boolean, listener: View.OnClickListener, fragment: Fragment, requestCode: Int): View.OnClickListener =
            if (isPasswordDefault) LiveboxPasswordUpdateOnClickListenerDecorator(listener, fragment, requestCode) else listener
    }
}
