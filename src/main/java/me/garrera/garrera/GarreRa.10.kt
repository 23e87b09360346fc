package me.garrera.garrera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.initial_screens.AllowAppScreenShareFragment
import me.garrera.garrera.initial_screens.AllowScreenShareFragment
import me.garrera.garrera.model.Assets
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.ConnectivityStateReceiver
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.SessionMode

object GarreRa {
    lateinit var mMediaProjectionManager: MediaProjectionManager
    /**
     * Held weakly so this object does not keep it alive; callers must keep the context referenced
     * themselves.
     */
    var context: WeakReference<Context>? = null
    private var currentActivity: WeakReference<Activity>? = null

    var allowScreenShareFragment: WeakReference<AllowScreenShareFragment>? = null
    var allowAppScreenShareFragment: WeakReference<AllowAppScreenShareFragment>? = null
    /**
     * Passed as the request code to startActivityForResult, so the result handler must compare
     * against this same value.
     */
    var requestScreenShareResultCode = 0
    private var didTOSFullScreenShare = false
    var isAllowScreenSharePresented = false
    var shouldShowWaitingForExpert = true
    private var connectivityStateReceiver: ConnectivityStateReceiver? = null

    internal fun setBrandingAllowScreenShareFragment(sessionAssets: Assets, view: View) {
        sessionAssets.mobileAssets?.allowScreenShareDialog?.logo?.let {
            imageLoading(it, view.findViewById(R.id.allowScreenShareImageView2))
        }

        sessionAssets.mobileAssets?.allowScreenShareDialog?.mainImage?.let {
            imageLoading(it, view.findViewById(R.id.allowScreenShareImageView3))
        }

        sessionAssets.mobileColors?.allowScreenShareDialog?.background?.let {
            view.findViewById<ConstraintLayout>(R.id.allowScreenShareLayout).background =
                setDialogLayoutAssets(it)
        }

        // Color.parseColor throws on a string it cannot parse, which aborts every branding step
        // after it.
        sessionAssets.mobileColors?.allowScreenShareDialog?.cancelButtonText?.let {
            view.findViewById<Button>(R.id.allowScreenShareCancelButton)
                .setTextColor(Color.parseColor(it))
        }

        sessionAssets.mobileColors?.allowScreenShareDialog?.description?.let {
            view.findViewById<TextView>(R.id.allowScreenShareTextView5).setTextColor(
                Color.parseColor(it)
            )
        }

        sessionAssets.mobileColors?.allowScreenShareDialog?.title?.let {
            view.findViewById<TextView>(R.id.allowScreenShareTextView3).setTextColor(
                Color.parseColor(it)
            )
        }

        sessionAssets.mobileColors?.allowScreenShareDialog?.topBar?.let {
            view.findViewById<ConstraintLayout>(R.id.allowScreenShareRelativeLayout).background =
                setHeaderAssets(it)
        }

        sessionAssets.mobileColors?.allowScreenShareDialog?.allowButton?.let {
            if (it.text != null) {
                view.findViewById<TextView>(R.id.textAllowScreenShareAllowButton).setTextColor(
                    Color.parseColor(it.text)
                )
            }
            if (it.border != null && it.background != null) {
                view.findViewById<Button>(R.id.screen_share_allow_button).background =
                    setButtonAssets(
                        it.border,
                        it.background,
                        view.findViewById<Button>(R.id.screen_share_allow_button).layout?.height
                    )
            } else {
                // When border or background is missing, one fallback color is used for both.
                view.findViewById<Button>(R.id.screen_share_allow_button).background =
                    setButtonAssets(
                        "#1E99FD",
                        "#1E99FD",
                        view.findViewById<Button>(R.id.screen_share_allow_button).layout?.height
                    )
            }
        }

        sessionAssets.mobileColors?.allowApplicationSharingDialog?.denyButton?.let {
            if (it.text != null) {
                view.findViewById<TextView>(R.id.textAllowScreenShareDenyButton).setTextColor(
                    Color.parseColor(it.text)
                )
            }

            // The deny button has no fallback: without both colors it keeps its existing
            // background.
            if (it.border != null && it.background != null) {
                view.findViewById<Button>(R.id.screen_share_deny_button).background =
                    setButtonAssets(
                        it.border,
                        it.background,
                        view.findViewById<Button>(R.id.screen_share_deny_button).layout?.height
                    )
            }
        }
    }

    /**
     * The flags are set and the waiting fragment is removed even when the mode matches neither
     * sharing type; in that case no dialog is shown.
     */
    internal fun addScreenShareTOS() {
        isAllowScreenSharePresented = true
        removeWaitingForAgentFragment()
        shouldShowWaitingForExpert = false
        if (SocketNotificationManager.getInstance().mediaServiceType == MediaService.TURN_SERVER) {
            if (TurnManager.getInstance().currentMode == SessionMode.screen.value) {
                requestScreenTOS()
            } else if (TurnManager.getInstance().currentMode == SessionMode.application_sharing.value) {
                requestAppScreenTOS()
            }
        } else {
            if (OpenTokManager.getInstance().currentMode == SessionMode.screen.value) {
                requestScreenTOS()
            } else if (OpenTokManager.getInstance().currentMode == SessionMode.application_sharing.value) {
                requestAppScreenTOS()
            }
        }
    }

    private fun requestScreenTOS() {
        addAllowScreenShareFragment()
    }

    private fun requestAppScreenTOS() {
        addAllowAppScreenShareFragment()
    }

    internal fun internetConnectionRetryButtonPressed() {
        // Throws if connectivityStateReceiver was never assigned.
        if (connectivityStateReceiver!!.isConnected) {
            removeInternetConnectionFragment()
        } else {
            addInternetConnectionFragment()
        }
    }

    internal fun allowScreenShareButtonPressed() {
        // didTOSFullScreenShare makes the capture prompt launch at most once; nothing shown ever
        // resets it. The flag is set before the activity is checked, so if the activity is gone
        // the prompt is never shown and never retried.
        allowScreenShareFragment = null
        //this box make screenShare only one time
        if (!didTOSFullScreenShare) {
            didTOSFullScreenShare = true
            val intent = mMediaProjectionManager.createScreenCaptureIntent()
            currentActivity?.get()
                ?.startActivityForResult(intent, requestScreenShareResultCode)
        }
    }

    internal fun denyScreenShareButtonPressed() {
        denyScreenShareTOS()
    }

    internal fun allowAppScreenShareButtonPressed() {
        allowAppScreenShareFragment = null
        currentActivity?.get()?.let { startScreenShareWithoutGarreraPermission(it) }
    }

    internal fun denyAppScreenShareButtonPressed() {
        denyScreenShareTOS()
    }

    private fun denyScreenShareTOS() {
        LogsToServerSender.sendEventLogTOSRejected()
        if (SocketNotificationManager.getInstance().mediaServiceType == MediaService.TURN_SERVER) {
            TurnManager.getInstance().screenShare = false
            TurnManager.getInstance().screenShareApprove = false
            // The rejection is saved only while the context is still held, but the room is closed
            // either way.
            context?.get()?.let {
                Storage.saveTosState(
                    it,
                    false
                )
            }
            TurnManager.getInstance().finishCallAndCloseRoom(true)
        } else {
            OpenTokManager.getInstance().screenShare = false
            OpenTokManager.getInstance().screenShareApprove = false
            context?.get()?.let {
                Storage.saveTosState(
                    it,
                    false
                )
            }
            OpenTokManager.getInstance().finishCallAndCloseRoom(true)
        }
    }

    fun startScreenShareWithoutGarreraPermission(activity: Activity) {
        // If the context has been collected, nothing runs, including startScreenSharing. Approval
        // and TOS state are recorded before sharing starts.
        context?.get()?.let { ctx ->
            if (SocketNotificationManager.getInstance().mediaServiceType == MediaService.TURN_SERVER) {
                TurnManager.getInstance().screenShareApprove = true
                TurnManager.getInstance().areTOSAccepted = true
            } else {
                OpenTokManager.getInstance().screenShareApprove = true
                OpenTokManager.getInstance().areTOSAccepted = true
            }
            LogsToServerSender.sendEventLogTOSAccepted()
            SocketManager.getInstance().sendWebRTCSupportedLog()
            UserSessionManager.getInstance().currentUser?.displayTerms = false
            Storage.saveTosState(ctx, true)
            LogsToServerSender.sendEventLogMediaPermissionAllow()
            startScreenSharing(activity)
        }
    }

    private fun getGuid(url: String): String {
        var iter = 0
        var guid = ""
        var skip = false
        for (str in url.split("/")) {
            if (iter == 2) {
                guid = str.replace(".", "")
            }
            if (str == "app" || str == "#" || skip) {
                iter++
                skip = true
            }
        }
        return guid
    }

    private fun getTheme(url: String): String {
        var iter = 0
        var theme = ""
        var skip = false
        for (str in url.split("/")) {
            if (iter == 3) {
                theme = str.replace(".", "")
            }
            if (str == "app" || str == "#" || skip) {
                iter++
                skip = true
            }
        }
        Log.d("THEME: ", theme)
        return theme
    }

    /**
     * Adds up the UTF-16 code of every character and picks by parity. For "ab", 97 + 98 = 195 is
     * odd, so the result is "api1".
     */
    private fun getEnvByApiKey(apiKey: String): String {
        var sum = 0
        for (i in apiKey.indices) {
            sum += apiKey[i].code
        }
        return if (sum % 2 == 0) {
            "api"
        } else {
            "api1"
        }
    }

    fun startSession() {
        // Checks fail in this order: context, then token, then environment.
        val ctx = context?.get() ?: throw MissingContextException()

        val token = Storage.getToken(ctx) ?: throw NotAuthenticatedException()
        val environment = Storage.getEnvironment(ctx) ?: throw NoEnvironmentException()

        val url = "https://${environment}.support-host.example/app/start?waitForExpert=1"
        val uri = Uri.parse(url)
        val intent = Intent(ctx, GarreRaActivity::class.java)
        // NEW_TASK is required because ctx may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = uri
        intent.putExtra("EXTRA_TOKEN", token)

        ctx.startActivity(intent)
    }

    fun broadcastBackground() {
        val intent = Intent(LocalNotification.ApplicationBackground.event)
        // Throws if the context was never set or has been collected.
        LocalBroadcastManager.getInstance(context?.get()!!).sendBroadcast(intent)
    }
}
