/*
 * Runs remote sign-in to a Livebox. onCreate configures an authentication client and shows a
 * fragment whose OK action opens the client's sign-in UI. On success the identity is checked,
 * stored in the identity instance, and used to connect to the remote Livebox with its session
 * cookie and two headers. Connection callbacks either hand over to the authentication process or
 * pick one error dialog; a detection failure may first fetch notifications to choose between a
 * collective-events dialog and a detection error. Every display method defers itself through a
 * pending flag while fragment transactions are not allowed, and onResume replays it.
 */
package com.orange.mylivebox.fr.gui.remoteaccess

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFilterRule
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiSsoConfiguration
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.connectivity.impl.ILiveboxRemoteDetectionListener
import com.orange.grd.identity.IIdentity
import com.orange.grd.identity.impl.UserIdentityManager
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.notification.NotificationCenterActivity
import com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment
import com.orange.mylivebox.fr.gui.startup.dialogs.InformCollectiveEventsError
import com.orange.mylivebox.fr.gui.startup.dialogs.InformRemoteGenericError
import com.orange.mylivebox.fr.gui.startup.dialogs.InformRemoteLiveboxConnectionUserNotEnrolled
import com.orange.mylivebox.fr.gui.startup.dialogs.InformRemoteLiveboxDetectionError
import com.orange.mylivebox.fr.gui.startup.dialogs.InformRemoteLiveboxUnsupportedError
import com.orange.mylivebox.fr.process.authentication.FirebaseAnalyticsForAuthenticationComponent
import com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter
import com.orange.mylivebox.fr.process.notificationcenter.NotificationCenter
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

import java.util.Properties

import javax.inject.Inject

class RemoteAuthenticationActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        const val ARG_SSID = "ARG_SSID"

        /**
         * The ssid may be null; onCreate reads it back under ARG_SSID and passes it to the
         * fragment unchanged.
         */
        fun newIntent(context: Context, ssid: String?): Intent {
            val intent = Intent(context, RemoteAuthenticationActivity::class.java)
            intent.putExtra(ARG_SSID, ssid)
            return intent
        }

        private val LOG_TAG = RemoteAuthenticationActivity::class.java.name
    }

    private var remoteAuthenticationFragment: RemoteAuthenticationFragment? = null
    private var remoteAuthenticationProgressDialog: GrdProgressDialog? = null
    /**
     * Each show flag marks a dialog requested while transactions were not allowed. The matching
     * display method sets it, onResume calls that method again, and the method clears the flag
     * once the dialog is actually shown.
     */
    private var showRemoteAuthenticationProgressDialog = false
    private var showCollectiveEventsError = false
    private var showRemoteLiveboxDetectionError = false
    private var showRemoteLiveboxConnectiondUserNotEnrolledError = false
    private var showRemoteLiveboxConnectiondBoxNotSupportedError = false
    private var showRemoteGenericError = false
    /**
     * Starts true, so any display call made before the first onResume is deferred instead of
     * committing a fragment transaction. onResume sets it false and onSaveInstanceState sets it
     * back to true.
     */
    private var isAfterOnSaveInstanceState = true
    /**
     * Email of the last identity that passed checkIdentity, sent as the "name" argument of the
     * detection and not-enrolled dialogs. It is null if either dialog appears before such a
     * sign-in.
     */
    private var userLogin: String? = null

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var mNotificationCenter: INotificationCenter

    @Inject
    lateinit var storageInstance: IStorage

    @Inject
    lateinit var identityInstance: IIdentity

    @Inject
    lateinit var trackingManager: ITrackingManager

    @Inject
    lateinit var userIdentityManager: UserIdentityManager

    /**
     * Created in onCreate. The configuration is read from it, adjusted there, and assigned back to
     * it before every sign-in in onOk.
     */
    private var clientAuthenticationApi: ClientAuthenticationApi? = null
    private var clientAuthenticationApiConfiguration: ClientAuthenticationApiConfiguration? = null

    /**
     * Runs after the remote Livebox has been reached and startAuthenticationProcess has finished
     * globally. It saves the current identity before leaving for the normal home page.
     */
    override fun onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess()

        userIdentityManager.saveCurrentIdentity()

        goToNormalHomePage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client is created outside the try block. If a configuration step throws, the failure
        // is only logged, the steps after it are skipped, and the fragment is still shown at the
        // end of onCreate.
        clientAuthenticationApi = ClientAuthenticationApiImplTwoScreen(this)

        try {
            clientAuthenticationApiConfiguration = clientAuthenticationApi?.authenticationConfiguration
            clientAuthenticationApiConfiguration?.setServiceId(identityInstance.getWassupServiceId())
            clientAuthenticationApiConfiguration?.setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform.PROD_FREE_ROAMING)
            clientAuthenticationApiConfiguration?.addExtraAuthenticationParameter("id_tracking")
            clientAuthenticationApiConfiguration?.setFilterRule(ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED)
            clientAuthenticationApiConfiguration?.setSsoConfiguration(ClientAuthenticationApiSsoConfiguration.NO_RE_AUTHENTICATION)

            val firebaseAnalyticsForAuthenticationComponent =  FirebaseAnalyticsForAuthenticationComponent(this)
            clientAuthenticationApi?.setAnalyticsListener(firebaseAnalyticsForAuthenticationComponent)
            clientAuthenticationApi?.setTFFeaturesListener(firebaseAnalyticsForAuthenticationComponent)

        } catch (clientAuthenticationApiException: ClientAuthenticationApiException) {
            Logger.w(RemoteAuthenticationActivity.LOG_TAG, "Failed to initialise authentication configuration instance.", clientAuthenticationApiException)
        }

        showAuthenticationFragment(intent.getStringExtra(ARG_SSID))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is set before super so that any display call made from here on is deferred
        // rather than shown.
        isAfterOnSaveInstanceState = true
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        // The flag is cleared before replaying, so the replayed method shows its dialog instead of
        // deferring again. Only the first pending flag in this order is handled per resume. For
        // example, with both the detection-error and progress flags set, only the detection dialog
        // appears, and the progress flag stays true for a later resume.
        isAfterOnSaveInstanceState = false
        if (showRemoteLiveboxDetectionError) {
            displayInformRemoteLiveboxDetectionError()
        } else if (showRemoteLiveboxConnectiondUserNotEnrolledError) {
            displayInformRemoteLiveboxConnectiondUserNotEnrolledError()
        } else if (showRemoteLiveboxConnectiondBoxNotSupportedError) {
            displayInformBoxNotSupportedError()
        } else if (showRemoteGenericError) {
            displayInformRemoteGenericError()
        } else if (showRemoteAuthenticationProgressDialog) {
            displayRemoteAuthenticationProgressDialog()
        } else if (showCollectiveEventsError) {
            displayInformCollectiveEvents()
        }
        super.onResume()
    }

    override fun onPause() {
        // The remote detection listener is removed while paused, so connection results arriving
        // meanwhile are not delivered here. The progress dialog is dismissed but its pending flag
        // is not set, so onResume does not bring it back by itself.
        mConnectivityInstance.unsetRemoteDetectionListener()
        dismissRemoteAuthenticationProgressDialog()
        super.onPause()
    }

    //===============================================================================================
    //  Display
    //===============================================================================================

    private fun showAuthenticationFragment(ssid: String?) {
        // Kept in a field because the detection and authentication failure callbacks show dialogs
        // only while it is non-null.
        val fragment = RemoteAuthenticationFragment()
        remoteAuthenticationFragment = fragment
        fragment.apply {
            init(this@RemoteAuthenticationActivity, ssid)
            setListener(object : RemoteAuthenticationFragment.RemoteAuthenticationFragmentListener {
                override fun onOk() {
                    // proceed to authentication
                    try {
                        // The stored configuration is assigned again right before each
                        // signInWithUI. A ClientAuthenticationApiException is only logged, and the
                        // fragment stays in place so the user can press OK again.
                        clientAuthenticationApi?.apply {
                            authenticationConfiguration = clientAuthenticationApiConfiguration
                        }
                        clientAuthenticationApi?.signInWithUI(mClientAuthenticationApiListener)
                    } catch (clientAuthenticationApiException: ClientAuthenticationApiException) {
                        Logger.w(LOG_TAG, "Failed to start explicit authentication.", clientAuthenticationApiException)
                    }
                }
            })
        }
        // Layout and title are set before the fragment is placed into its container view, under a
        // tag equal to the fragment class name.
        initLayoutAndActionbar(R.layout.remote_authentication_activity)

        setTitle(R.string.lb_remote_credentials__title)
        replaceCurrentFragment(fragment, R.id.remote_authentication_dialog_root, RemoteAuthenticationFragment::class.java.name)
    }

    fun displayRemoteAuthenticationProgressDialog() {
        // Same deferral rule as every other display method: after state save, or once the fragment
        // manager is destroyed, only the pending flag is recorded.
        if (isAfterOnSaveInstanceState || supportFragmentManager.isDestroyed) {
            showRemoteAuthenticationProgressDialog = true
        } else {
            // Created once and reused on later calls. It is indeterminate and not cancelable, so
            // the user cannot close it while the connection is in progress.
            if (remoteAuthenticationProgressDialog == null) {
                remoteAuthenticationProgressDialog = GrdProgressDialog()
                remoteAuthenticationProgressDialog?.setMessageResource(R.string.lb_remote_credentials__progress_dialog)
                remoteAuthenticationProgressDialog?.setIndeterminate(true)
                remoteAuthenticationProgressDialog?.setCancelable(false)
            }
            remoteAuthenticationProgressDialog?.show(supportFragmentManager, GrdProgressDialog::class.java.name)
            showRemoteAuthenticationProgressDialog = false
        }
    }

    private fun dismissRemoteAuthenticationProgressDialog() {
        // dismissAllowingStateLoss lets this run from onPause and from the error paths without
        // failing after state save. It does nothing if the dialog was never created.
        remoteAuthenticationProgressDialog?.dismissAllowingStateLoss()
    }

    /**
     * OK opens the notification center on top of this activity. Cancel disconnects the current
     * Livebox and returns to the home page.
     */
    private fun displayInformCollectiveEvents() {
        if (isAfterOnSaveInstanceState || supportFragmentManager.isDestroyed) {
            showCollectiveEventsError = true
        } else {
            val informCollectiveEventsError = InformCollectiveEventsError()
            informCollectiveEventsError.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                override fun onOk() {
                    startActivity(Intent(this@RemoteAuthenticationActivity, NotificationCenterActivity::class.java))
                }

                override fun onCancel() {
                    mConnectivityInstance.disconnectCurrentLivebox()
                    goToHomePage()
                }
            })
            // Every error dialog first dismisses the progress dialog so the two never overlap.
            dismissRemoteAuthenticationProgressDialog()
            informCollectiveEventsError.show(supportFragmentManager, null)
            showCollectiveEventsError = false
        }
    }

    fun displayInformRemoteLiveboxDetectionError() {
        if (isAfterOnSaveInstanceState || supportFragmentManager.isDestroyed) {
            showRemoteLiveboxDetectionError = true
        } else {
            val arguments = Bundle()
            // Passes the signed-in email to the dialog under the key "name".
            arguments.putString("name", userLogin)
            val informRemoteLiveboxDetectionError = InformRemoteLiveboxDetectionError()
            informRemoteLiveboxDetectionError.arguments = arguments
            informRemoteLiveboxDetectionError.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {

                // Every error dialog except collective events ends the same way: closing it
                // disconnects the current Livebox and returns to the home page.
                override fun onDialogClosed() {
                    mConnectivityInstance.disconnectCurrentLivebox()
                    goToHomePage()
                }
            })
            dismissRemoteAuthenticationProgressDialog()
            // Tracked under the same page as the generic error, REMOTE_AUTH_ERROR_UNKNOWN.
            trackingManager.track(TrackingPage.REMOTE_AUTH_ERROR_UNKNOWN)
            informRemoteLiveboxDetectionError.show(supportFragmentManager, null)
            showRemoteLiveboxDetectionError = false
        }
    }

    fun displayInformRemoteLiveboxConnectiondUserNotEnrolledError() {
        if (isAfterOnSaveInstanceState || supportFragmentManager.isDestroyed) {
            showRemoteLiveboxConnectiondUserNotEnrolledError = true
        } else {
            val arguments = Bundle()
            arguments.putString("name", userLogin)
            val informRemoteLiveboxConnectionUserNotEnrolled = InformRemoteLiveboxConnectionUserNotEnrolled()
            informRemoteLiveboxConnectionUserNotEnrolled.arguments = arguments
            informRemoteLiveboxConnectionUserNotEnrolled.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {

                override fun onDialogClosed() {
                    mConnectivityInstance.disconnectCurrentLivebox()
                    goToHomePage()
                }
            })
            dismissRemoteAuthenticationProgressDialog()
            // This is the only dialog tracked as REMOTE_AUTH_UNAUTHORIZED. It is reached when the
            // Livebox answers AUTHENT_REJECTED.
            trackingManager.track(TrackingPage.REMOTE_AUTH_UNAUTHORIZED)
            informRemoteLiveboxConnectionUserNotEnrolled.show(supportFragmentManager, null)
            showRemoteLiveboxConnectiondUserNotEnrolledError = false
        }
    }

    fun displayInformRemoteGenericError() {
        if (isAfterOnSaveInstanceState || supportFragmentManager.isDestroyed) {
            showRemoteGenericError = true
        } else {
            val informRemoteGenericError = InformRemoteGenericError()
            informRemoteGenericError.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {

                override fun onDialogClosed() {
                    mConnectivityInstance.disconnectCurrentLivebox()
                    goToHomePage()
                }
            })
            dismissRemoteAuthenticationProgressDialog()
            trackingManager.track(TrackingPage.REMOTE_AUTH_ERROR_UNKNOWN)
            informRemoteGenericError.show(supportFragmentManager, null)
            showRemoteGenericError = false
        }
    }

    /**
     * Reached only from a detection failure whose reason is NOT_SUPPORTED.
     */
    fun displayInformBoxNotSupportedError() {
        if (isAfterOnSaveInstanceState || supportFragmentManager.isDestroyed) {
            showRemoteLiveboxConnectiondBoxNotSupportedError = true
        } else {
            val informRemoteLiveboxUnsupportedError = InformRemoteLiveboxUnsupportedError()
            informRemoteLiveboxUnsupportedError.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {

                override fun onDialogClosed() {
                    mConnectivityInstance.disconnectCurrentLivebox()
                    goToHomePage()
                }
            })
            dismissRemoteAuthenticationProgressDialog()
            trackingManager.track(TrackingPage.REMOTE_AUTH_INCOMPATIBLE_LIVEBOX)
            informRemoteLiveboxUnsupportedError.show(supportFragmentManager, null)
            showRemoteLiveboxConnectiondBoxNotSupportedError = false
        }
    }

    //===============================================================================================
    //  Behaviour
    //===============================================================================================

    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        // Returns a fixed value; the base class decides what it allows.
        return true
    }

    /**
     * Coming back from background and internet availability changes trigger no action on this
     * screen.
     */
    override fun onReturnFromBackground() {
        // do nothing
    }

    override fun onInternetServiceAvailable(eventReceived: Boolean) {
        // do nothing
    }

    override fun onInternetServiceUnavailable(eventReceived: Boolean) {
        // do nothing
    }

    override fun isWanStatusMonitored(): Boolean {
        // WAN status is not monitored while this screen is shown.
        return false
    }

    //========================================================
    //  mNotificationCenter handler
    //========================================================

    private fun handleNotificationsResult(forReceived: Boolean) {
        // The collective-events dialog is shown only when the fetch reports received notifications
        // and the list is non-empty. For example, forReceived true with an empty or null list
        // still leads to the detection error.
        if (forReceived && !mNotificationCenter.getNotifications().isNullOrEmpty()) {
            displayInformCollectiveEvents()
        } else {
            displayInformRemoteLiveboxDetectionError()
        }
    }

    //========================================================
    //  NotificationCenter listener
    //========================================================

    private val notificationsListener = object : NotificationCenter.NotificationsListener {

        // Called when fetchNotifications, started from onRemoteLiveboxDetectionFailed, finishes.
        override fun notifyFinish(forReceived: Boolean) {
            handleNotificationsResult(forReceived)
        }
    }

    //========================================================
    //  Remote Live Box Detection listener
    //========================================================

    private val mLiveboxRemoteDetectionListener = object : ILiveboxRemoteDetectionListener {

        // On success the event is recorded and a boolean is stored under
        // REMOTE_AUTHENTICATION_WORKED_ONCE. The progress dialog is then dismissed before
        // startAuthenticationProcess runs, and the speed test result is reset afterwards.
        override fun onRemoteLiveboxAuthenticated() {
            trackingManager.trackEvent(TrackingEvent.REMOTE_LOGIN_SUCCESS)
            storageInstance.setBooleanForKey("REMOTE_AUTHENTICATION_WORKED_ONCE", true)
            dismissRemoteAuthenticationProgressDialog()
            startAuthenticationProcess(true, false, true)
            eventManager.resetSpeedTestResult()
        }

        // Ignored while no fragment has been created. Causes are checked in order: NOT_SUPPORTED
        // first; then a notification fetch when notifications are enabled and no static stub is
        // configured; then a stub treated as received; otherwise the detection error.
        override fun onRemoteLiveboxDetectionFailed(reasonFailure: ILiveboxRequest.LiveboxRequestError?) {
            if (remoteAuthenticationFragment != null) {
                if (reasonFailure === ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED) {
                    displayInformBoxNotSupportedError()
                } else if (mNotificationCenter.isEnabled && mAppConfiguration.notificationsStaticStub == null) {
                    // The fetch is asynchronous, and its result comes back through
                    // notificationsListener.
                    mNotificationCenter.fetchNotifications("evco", false, notificationsListener)
                } else if (mAppConfiguration.notificationsStaticStub != null) {
                    // notifications come from a static stub
                    handleNotificationsResult(true)
                } else {
                    displayInformRemoteLiveboxDetectionError()
                }
            }
        }

        // AUTHENT_REJECTED maps to the not-enrolled dialog, and every other reason maps to the
        // generic error.
        override fun onRemoteLiveboxAuthenticationFailed(reasonFailure: ILiveboxRequest.LiveboxRequestError) {
            if (remoteAuthenticationFragment != null) {
                if (reasonFailure === ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED) {
                    displayInformRemoteLiveboxConnectiondUserNotEnrolledError()
                } else {
                    displayInformRemoteGenericError()
                }
            }

        }
    }

    //========================================================
    //  Authentication Flow
    //========================================================

    private fun checkIdentity(authenticatedIdentity: LowLevelAuthenticationIdentity): Boolean {

        // The conditions are checked in order and only the first failure is logged. The identity
        // passes only with a login/password or Mobile Connect origin, a non-blank email, and a
        // non-null, non-blank cookie value.
        if (!authenticatedIdentity.isLoginPasswordAuthenticationOrigin() && !authenticatedIdentity.isMobileConnectAuthenticationOrigin()) {
            Logger.w(LOG_TAG, "Error : account has neither Login/Password AuthenticationOrigin nor Mobile connect origin")
        } else if (authenticatedIdentity.email.isBlank()) {
            Logger.w(LOG_TAG, "Error : missing email")
        } else if (authenticatedIdentity.cookieValue.isNullOrBlank()) {
            Logger.w(LOG_TAG, "Error : missing cookie value")
        } else {
            return true
        }
        return false
    }

    private val mClientAuthenticationApiListener = object : ClientAuthenticationApiListener {

        // The account name is only logged. The rest of the flow uses the session identity read
        // back from the client.
        override fun OnAuthenticationSuccess(orangeAccountName: String) {
            Logger.i(LOG_TAG, "Authenticated account : " + orangeAccountName)

            try {
                val authenticatedIdentity = clientAuthenticationApi?.currentSessionIdentity
                // A null session identity and a failed check both end in the generic error.
                if (authenticatedIdentity != null && checkIdentity(authenticatedIdentity)) {
                    // Display Progress while connecting to remote Livebox
                    displayRemoteAuthenticationProgressDialog()

                    // The progress dialog is requested just above this call. The identity is then
                    // stored and its data reset before userLogin is taken from it.
                    identityInstance.setIdentity(authenticatedIdentity)
                    identityInstance.resetData()
                    userLogin = authenticatedIdentity.email
                    // Must run before the user agent and device identifier are read for the
                    // headers below.
                    identityInstance.initUserAgentAndDeviceIdentifier()

                    // Start connectToRemoteLivebox
                    val headers = Properties()
                    headers.setProperty("X_AMP_UA", identityInstance.getUserAgent())
                    headers.setProperty("X_AMP_MID", identityInstance.getDeviceIdentifier())

                    // The session cookie and both headers go with the proxy URL. The outcome
                    // arrives asynchronously through mLiveboxRemoteDetectionListener.
                    connectivityInstance.connectToRemoteLivebox(identityInstance.getRemoteAccessProxyUrl(),
                            authenticatedIdentity.cookieValue,
                            headers,
                            mLiveboxRemoteDetectionListener)
                } else {
                    displayInformRemoteGenericError()
                }
            } catch (clientAuthenticationApiException: ClientAuthenticationApiException) {
                Logger.w(LOG_TAG, "Cannot set identity.", clientAuthenticationApiException)
                // Clears a deferred progress request so a later onResume does not show progress
                // for a connection that never started.
                showRemoteAuthenticationProgressDialog = false
                displayInformRemoteGenericError()
            }
        }

        // Only logged; no dialog is shown and the fragment stays in place.
        override fun OnAuthenticationError(errorMsg: String) {
            Logger.i(LOG_TAG, "Authentication error : " + errorMsg)
        }
    }


}
