package me.garrera.garrera

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.model.Assets
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.MediaService

/**
 * GarreRa is the main class for the GarreRa library. It provides methods to start and manage GarreRa sessions.
 */
object GarreRa {
    interface AuthListener {
        fun onAuthenticated()
        fun onAuthenticationFailed(error: Throwable?)
    }
    
    /**
     * Held weakly so this singleton does not keep a destroyed Activity alive. Once it is
     * collected, every UI step below is skipped.
     */
    private var currentActivity: WeakReference<Activity>? = null

    internal var isAllowScreenSharePresented = false
    private var isReturnedFromBackground = false

    internal fun removeInternetConnectionFragment() {
        // Inform core that the app is back on the foreground
        broadcastForeground()
        isReturnedFromBackground = true

        val activity = currentActivity?.get()
        if (activity !== null) {
            activity.runOnUiThread(GarreRaRemoveInternetConnectionFragmentRunnable())
            val socketNotificationManager = SocketNotificationManager.getInstance()
            if (socketNotificationManager.getMediaServiceType() !== null && socketNotificationManager.getMediaServiceType() ==
                    MediaService.OPENTOK) {
                // If screen sharing was not approved, the whole session is rebuilt. Otherwise the
                // next start opens a new OpenTok session and sharing resumes.
                if (!OpenTokManager.getInstance().isScreenShareApprove()) {
                    refreshSession(activity)
                } else {
                    OpenTokManager.getInstance().setShouldStartNewSession(true)
                    startScreenSharing(activity)
                }
            }
        }
    }

    internal fun removeInternetConnectionFragmentView() {
        dismissAlert()
    }

    fun refreshSession(activity: Activity) {
        // Get the stored API credentials
        val apiKey = Storage.getApiKey(activity)
        val apiSecret = Storage.getApiSecret(activity)
        
        // Only reauthenticate if we have credentials
        if (apiKey != null && apiSecret != null) {
            // First clean up any existing OpenTok session
            if (SocketNotificationManager.getInstance().getMediaServiceType() == MediaService.OPENTOK) {
                // The old OpenTok session is cleared before re-authenticating so that it is not
                // carried into the refreshed one.
                OpenTokManager.getInstance().clearSession()
            }
            
            // Re-authenticate with stored credentials to refresh the session
            authenticate(apiKey, apiSecret, object : AuthListener {
                // Both outcomes are only logged. A failed refresh is not retried here.
                override fun onAuthenticated() {
                    Logger.d(TAG, "Session refreshed successfully")
                }
                override fun onAuthenticationFailed(error: Throwable?) {
                    Logger.e(TAG, "Failed to refresh session", error)
                }
            })
        }
    }

    internal fun addAllowAppScreenShareFragment() {
        isAllowScreenSharePresented = true
        if (SocketNotificationManager.getInstance().getMediaServiceType() == MediaService.TURN_SERVER) {
            // With terms already accepted, publishing starts at once and no dialog is shown. The
            // presented flag above is still set to true.
            if (TurnManager.getInstance().getAreTOSAccepted()) {
                TurnManager.getInstance().doPublish()
                return
            }
        } else {
            if (OpenTokManager.getInstance().getAreTOSAccepted()) {
                OpenTokManager.getInstance().doPublish()
                return
            }
        }

        checkAlertAndDismiss()
        val activity = currentActivity?.get()
        // The dialog is posted only for an AppCompatActivity; any other Activity gets no prompt.
        if (activity is AppCompatActivity) {
            activity.runOnUiThread(AddAllowAppScreenShareRunnable(activity))
        }
    }

    /**
     * Every branding value is optional; a missing one leaves the layout's default in place.
     * Color.parseColor throws IllegalArgumentException on a malformed color string.
     */
    internal fun setBrandingAllowAppScreenShareFragment(assets: Assets, view: View) {
        assets.mobileAssets?.allowApplicationSharingDialog?.logo?.let {
            imageLoading(assets.mobileAssets?.allowApplicationSharingDialog?.logo as String,
                view.findViewById<ImageView>(R.id.allowAppScreenShareImageView2))
        }
        assets.mobileAssets?.allowApplicationSharingDialog?.mainImage?.let {
            imageLoading(assets.mobileAssets?.allowApplicationSharingDialog?.mainImage as String,
                view.findViewById<ImageView>(R.id.allowAppScreenShareImageView3))
        }
        assets.mobileColors?.allowApplicationSharingDialog?.background?.let {
            view.findViewById<ConstraintLayout>(R.id.allowAppScreenShareLayout)
                .background = setDialogLayoutAssets(assets.mobileColors?.allowApplicationSharingDialog?.background)
        }
        assets.mobileColors?.allowApplicationSharingDialog?.cancelButtonText?.let {
            view.findViewById<Button>(R.id.allowAppScreenShareCancelButton).setTextColor(
                Color.parseColor(assets.mobileColors?.allowApplicationSharingDialog?.cancelButtonText))
        }
        assets.mobileColors?.allowApplicationSharingDialog?.description?.let {
            view.findViewById<TextView>(R.id.allowAppScreenShareTextView5).setTextColor(
                Color.parseColor(assets.mobileColors?.allowApplicationSharingDialog?.description))
        }
        assets.mobileColors?.allowApplicationSharingDialog?.title?.let {
            view.findViewById<TextView>(R.id.allowAppScreenShareTextView3).setTextColor(
                Color.parseColor(assets.mobileColors?.allowApplicationSharingDialog?.title))
        }
        // Without a topBar asset, the header uses the initiationBar color resource.
        if (assets.mobileColors?.allowApplicationSharingDialog?.topBar != null) {
            view.findViewById<ConstraintLayout>(R.id.allowAppScreenShareRelativeLayout)
                .background = setHeaderAssets(assets.mobileColors?.allowApplicationSharingDialog?.topBar)
        } else {
            view.findViewById<ConstraintLayout>(R.id.allowAppScreenShareRelativeLayout)
                .setBackgroundColor(ContextCompat.getColor(view.context, R.color.initiationBar))
        }
        assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.let {
            if (assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.text != null) {
                view.findViewById<TextView>(R.id.textAllowAppScreenShareAllowButton)
                    .setTextColor(Color.parseColor(assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.text))
            }
            if (assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.border != null &&
                assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.background != null) {
                // Button.layout is null until the text has been laid out, so the height passed
                // here may be null when branding runs before measurement.
                view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).background = setButtonAssets(
                    assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.border,
                    assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.background,
                    view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).layout?.height)
            } else {
                // When the allow button's border or background is missing, both fall back to the
                // same solid #1E99FD. The deny button below has no such fallback and keeps its
                // layout default.
                view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).background = setButtonAssets("#1E99FD", "#1E99FD",
                    view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).layout?.height)
            }
        }
        assets.mobileColors?.allowApplicationSharingDialog?.denyButton?.let {
            if (assets.mobileColors?.allowApplicationSharingDialog?.denyButton?.text != null) {
                view.findViewById<TextView>(R.id.textAllowAppScreenShareDenyButton)
                    .setTextColor(Color.parseColor(assets.mobileColors?.allowApplicationSharingDialog?.denyButton?.text))
            }
            if (assets.mobileColors?.allowApplicationSharingDialog?.denyButton?.border != null &&
                assets.mobileColors?.allowApplicationSharingDialog?.denyButton?.background != null) {
                view.findViewById<Button>(R.id.allowAppScreenShareDenyButton).background = setButtonAssets(
                    assets.mobileColors?.allowApplicationSharingDialog?.denyButton?.border,
                    assets.mobileColors?.allowApplicationSharingDialog?.denyButton?.background,
                    view.findViewById<Button>(R.id.allowAppScreenShareDenyButton).layout?.height)
            }
        }
    }

    internal fun addAllowScreenShareFragment() {
        // The waiting-for-agent screen is removed first, then any open alert, before the prompt is
        // posted.
        removeWaitingForAgentFragment()
        checkAlertAndDismiss()
        val activity = currentActivity?.get()
        if (activity is AppCompatActivity) {
            activity.runOnUiThread(AddAllowScreenShareRunnable(activity))
        }
    }
}
