package me.garrera.garrera

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.ConnectivityStateReceiver
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.Responses
import me.garrera.garrera.utils.SessionMode

/**
 * Shared state for the SDK. Each field is used across calls, so a new authenticate or joinSession
 * reuses whatever an earlier call left here.
 */
object GarreRa {

    internal val TAG = GarreRa::class.java.name
    /**
     * Held weakly, so it may be cleared at any time. Each use re-reads it, and most steps are
     * skipped when it is gone.
     */
    internal var context: WeakReference<Context>? = null
    private var clientApiKey: String? = null
    private var mediaProjectionService: MediaProjectionService? = null
    internal var alert: Dialog? = null
    internal var subAlert: Dialog? = null
    internal var smsLink = ""
    internal var requestScreenShareResultCode: Int = 0
    internal var shouldShowWaitingForExpert = true
    private var connectivityStateReceiver: ConnectivityStateReceiver? = null
    private var noInternetConnection: BroadcastReceiver? = null
    private var internetConnection: BroadcastReceiver? = null
    private var setCursor: BroadcastReceiver? = null
    private var hideCursor: BroadcastReceiver? = null
    private var handleIncomingMessage: BroadcastReceiver? = null
    private var addWaitingForAgent: BroadcastReceiver? = null
    private var removeWaitingForAgent: BroadcastReceiver? = null
    private var removeConnecting: BroadcastReceiver? = null
    private var sessionEndedRemotely: BroadcastReceiver? = null
    private var addScreenTOS: BroadcastReceiver? = null
    private var allowScreenShareButton: BroadcastReceiver? = null
    private var denyScreenShareButton: BroadcastReceiver? = null
    private var allowAppScreenShareButton: BroadcastReceiver? = null
    private var denyAppScreenShareButton: BroadcastReceiver? = null

    interface AuthListener {

        fun onAuthenticated()

        fun onAuthenticationFailed(error: Throwable)
    }

    /**
     * Unregisters each receiver and nulls its field, so a second call does nothing. If the context
     * has been cleared, nothing is unregistered and the fields keep their receivers.
     */
    fun unsubscribe() {
        context?.get()?.let { context ->
            setCursor?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                setCursor = null
            }
            hideCursor?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                hideCursor = null
            }
            sessionEndedRemotely?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                sessionEndedRemotely = null
            }
            handleIncomingMessage?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                handleIncomingMessage = null
            }
            removeConnecting?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                removeConnecting = null
            }
            addWaitingForAgent?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                addWaitingForAgent = null
            }
            removeWaitingForAgent?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                removeWaitingForAgent = null
            }
            addScreenTOS?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                addScreenTOS = null
            }
            allowScreenShareButton?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                allowScreenShareButton = null
            }
            denyScreenShareButton?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                denyScreenShareButton = null
            }
            allowAppScreenShareButton?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                allowAppScreenShareButton = null
            }
            denyAppScreenShareButton?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                denyAppScreenShareButton = null
            }
            connectivityStateReceiver?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                connectivityStateReceiver = null
            }
            internetConnection?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                internetConnection = null
            }
            noInternetConnection?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
                noInternetConnection = null
            }
        }
    }

    fun authenticate(apiKey: String, apiSecret: String, listener: AuthListener) {
        Log.d(
            TAG,
            "\n\n********************************* GarreRa session has STARTED *********************************\n\n"
        )
        Log.d(
            TAG,
            "GarreRa authenticate method has been called with apiKey: $apiKey"
        )

        // The auth log is sent only when a context is present; with no context this step is
        // silently skipped.
        sendAuthLog(apiKey, apiSecret)
        shouldShowWaitingForExpert = true
        clientApiKey = apiKey
        setConnectivity()
        // With no context, this block is skipped and getSubmodules below throws
        // MissingContextException. sendClientLoading still runs before that.
        context?.get()?.let {
            val savedSmsLink = Storage.getSmsLink(it)
            val currentSmsLink = Storage.getCurrentSmsLink(it)
            // A session for the same link is already running: skip the connecting screen
            if ((OpenTokManager.getInstance().isSessionStarted || TurnManager.getInstance().isSessionStarted) && (savedSmsLink == currentSmsLink)) {
                removeConnectingFragment()
                shouldShowWaitingForExpert = false
                // Returning here skips authentication entirely, so the listener is never called on
                // this path.
                return
            } else {
                addConnectingFragment(apiKey)
            }
        }
        sendClientLoading()
        saveCurrentEnv(apiKey, apiSecret)
        checkConnectivity()
        getSubmodules(apiKey, apiSecret)
        getNetworkManager().authenticate(
            apiKey,
            apiSecret,
            authenticateListener(listener, apiKey, apiSecret)
        )
    }

    /**
     * A null url returns silently. Otherwise smsLink and the result code are stored before the
     * context check, so they persist even when MissingContextException is thrown.
     */
    fun joinSession(url: Uri?, requestScreenShareResultCode: Int, listener: JoinSessionListener) {

        Log.d(TAG, "GarreRa joinSession method has been called with sessionLink: $url")
        url ?: return
        smsLink = url.toString()
        saveEnvironment(smsLink)
        this.requestScreenShareResultCode = requestScreenShareResultCode
        context?.get()?.let {
            val savedSmsLink = Storage.getSmsLink(it)
            // The media service type decides whether TurnManager or OpenTokManager holds the
            // session state. Both branches otherwise follow the same rules.
            if (SocketNotificationManager.getInstance().mediaServiceType == MediaService.TURN_SERVER) {
                // With the same link and a live session, no version check is made. If the mode is
                // neither application sharing nor screen with a running projection service, the
                // call ends without invoking the listener.
                if (savedSmsLink == url.toString() && TurnManager.getInstance().isSessionStarted) {
                    if (TurnManager.getInstance().currentMode == SessionMode.application_sharing.value) {
                        shouldShowWaitingForExpert = false
                        return
                    } else if (TurnManager.getInstance().currentMode == SessionMode.screen.value && mediaProjectionService != null) {
                        return
                    }
                } else {
                    val guid = getGuid(url.toString())
                    val theme = getTheme(url.toString())
                    getNetworkManager().getVersionCheck(
                        it, guid,
                        joinSessionLambda1(it, guid, savedSmsLink, theme, url, listener)
                    )
                }
            } else {
                // Same handling as the TURN branch, applied to the OpenTok session.
                if (savedSmsLink == url.toString() && OpenTokManager.getInstance().isSessionStarted) {
                    if (OpenTokManager.getInstance().currentMode == SessionMode.application_sharing.value) {
                        shouldShowWaitingForExpert = false
                        return
                    } else if (OpenTokManager.getInstance().currentMode == SessionMode.screen.value && mediaProjectionService != null) {
                        return
                    }
                } else {
                    val guid = getGuid(url.toString())
                    val theme = getTheme(url.toString())
                    getNetworkManager().getVersionCheck(
                        it, guid,
                        joinSessionLambda2(it, guid, savedSmsLink, theme, url, listener)
                    )
                }
            }
        } ?: throw MissingContextException()
    }

    private fun sendAuthLog(apiKey: String, apiSecret: String) {
        context?.get()?.let {
            getNetworkManager().sendSdkLog(
                LogLevel.DEBUG.value, mapOf(
                    "logBody" to "GarreRa authenticate method has been called with apiKey: $apiKey",
                    "apiKey" to apiKey
                ), it
            )
        }
    }

    internal fun getTranslation(
        aContext: Context,
        guid: String,
        url: Uri,
        previousUrl: String,
        theme: String,
        listener: JoinSessionListener,
        sdkVersionStatus: String? = null,
        newSDKVersion: String? = null
    ) {
        getNetworkManager().getTranslation(
            aContext,
            guid,
            theme,
            getTranslationListener(aContext, guid, url, previousUrl, listener, sdkVersionStatus, newSDKVersion)
        )
    }

    private fun sendClientLoading() {
        getNetworkManager().sendClientLoadingEventLog(sendClientLoadingListener())
    }

    private fun saveCurrentEnv(apiKey: String, apiSecret: String) {
        context?.get()?.let {
            Storage.saveApiKeyAndSecret(it, apiKey, apiSecret)
            // A stored SMS link takes precedence and sets the environment from that link. The API
            // key only chooses the base URL when no link is stored.
            if (Storage.getSmsLink(it) != null) {
                smsLink = Storage.getSmsLink(it)!!
                saveEnvironment(smsLink)
            } else {
                UserSessionManager.getInstance().saveBaseUrlWithPrefix(it, getEnvByApiKey(apiKey))
            }
        }
    }

    private fun checkConnectivity() {
        // Nothing is shown when the receiver has not been created yet, since the check needs its
        // connected state.
        connectivityStateReceiver?.takeIf { !it.isConnected }?.let {
            addInternetConnectionFragment()
        }
    }

    private fun getSubmodules(apiKey: String, apiSecret: String) {
        context?.get()?.let {
            getNetworkManager().getSubdomains(it, getSubmodulesListener(apiKey, apiSecret))
        } ?: throw MissingContextException()
    }

    internal fun getFullUrl(
        aContext: Context,
        guid: String,
        url: Uri,
        previousUrl: String,
        listener: JoinSessionListener,
        sdkVersionStatus: String,
        newSDKVersion: String? = null
    ) {
        getNetworkManager().getFullUrlWithGuid(
            aContext,
            guid,
            getFullUrlListener(aContext, url, guid, sdkVersionStatus, newSDKVersion, listener, previousUrl)
        )
    }

    /**
     * Checks run in order: the token first, then a live session. An empty token counts as missing.
     * If the context has been cleared, the token check is skipped and only the session check
     * applies.
     */
    fun closeSession(): Responses {
        context?.get()?.let {
            val token = Storage.getToken(it)

            if (token == null || token == "") {
                return Responses.AUTH_ERR
            }
        }
        if (SocketNotificationManager.getInstance().mediaServiceType == MediaService.TURN_SERVER) {
            if (!TurnManager.getInstance().isSessionStarted) {
                return Responses.INVALID_REQUEST_NO_SESSION
            }
        } else {
            if (!OpenTokManager.getInstance().isSessionStarted) {
                return Responses.INVALID_REQUEST_NO_SESSION
            }
        }

        // Reached only when a session is running, so OK means the end flow was started.
        endMeetingButtonPressed()

        return Responses.OK
    }

    internal fun checkAlertAndDismiss() {
        // Dismisses only a dialog that is currently showing; a null alert is ignored.
        alert?.let { if (it.isShowing) dismissAlert() }
    }

    internal fun dismissAlert() {
        // A null alert throws NullPointerException from !!, which is caught and logged like any
        // dismiss failure, so callers never see an exception.
        try {
            alert!!.dismiss()
        } catch (e: Exception) {
            Log.d(TAG, "alert can not dismiss")
        }
    }

    internal fun dismissSubAlert() {
        // Same rule as dismissAlert: a null subAlert or a failed dismiss is only logged.
        try {
            subAlert!!.dismiss()
        } catch (e: Exception) {
            Log.d(TAG, "alert can not dismiss")
        }
    }

}
