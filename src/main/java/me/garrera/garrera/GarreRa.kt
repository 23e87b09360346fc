package me.garrera.garrera

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.initial_screens.AllowAppScreenShareFragment
import me.garrera.garrera.initial_screens.AllowScreenShareFragment
import me.garrera.garrera.initial_screens.ConnectingFragment
import me.garrera.garrera.initial_screens.ExitSessionFragment
import me.garrera.garrera.initial_screens.SessionExpiredFragment
import me.garrera.garrera.initial_screens.WaitingForAgentFragment
import me.garrera.garrera.network.ConnectivityStateReceiver
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.IsSessionClosed
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.SessionMode
import me.garrera.garrera.utils.SessionState

@SuppressLint("StaticFieldLeak")
object  GarreRa {

    @SuppressLint("StaticFieldLeak")
    internal lateinit var alert: Dialog
    @SuppressLint("StaticFieldLeak")
    internal lateinit var subAlert: Dialog
    @SuppressLint("StaticFieldLeak")
    internal lateinit var dialogBuilder: AlertDialog.Builder
    internal lateinit var mMediaProjectionManager: MediaProjectionManager
    internal var isAllowScreenSharePresented = false
    private var isBound = false
    /**
     * This object outlives activities, views and dialog fragments. Weak references let those be
     * collected, so every get() may return null.
     */
    internal var context: WeakReference<Context>? = null
    private var hostApp: Application? = null
    var currentActivity: WeakReference<Activity>? = null
    var previousActivity: WeakReference<Activity>? = null
    private var sharedSessionView: WeakReference<View>? = null
    private var sharedSessionViewPrevious: WeakReference<View>? = null
    internal var cameraModeOnly = false
    private var internetConnectionFragment: WeakReference<AlertDialog>? = null
    private var activityReferences = 0
    private var isActivityChangingConfigurations = false
    var isReturnedFromBackground = false
    private var areTosAccepted = false
    private var isInBackground = false
    internal var isWaitingForAgent = false
    private var connectivityStateReceiver: ConnectivityStateReceiver? = null

    /**
     * Created on first access only.
     */
    private val networkManager: NetworkManager by lazy { NetworkManager() }
    private var authListener: AuthListener? = null
    private var clientApiKey: String? = null
    internal var room: String? = null
    private var mediaProjectionService: MediaProjectionService? = null
    private var didTryToStartScreenShare = false
    private var didTOSFullScreenShare = false
    internal var isFirstTime = true
    internal var allowScreenShareFragment: WeakReference<AllowScreenShareFragment>? = null
    internal var allowAppScreenShareFragment: WeakReference<AllowAppScreenShareFragment>? = null
    private var connectingFragment: WeakReference<ConnectingFragment>? = null
    private var waitingforAgentFragment: WeakReference<WaitingForAgentFragment>? = null
    private var exitSessionFragment: WeakReference<ExitSessionFragment>? = null
    private var sessionExpiredFragment: WeakReference<SessionExpiredFragment>? = null
    private var shouldConnectToSocket = false
    private var isSwitchingToScreenShare = false
    /**
     * Remains RESULT_CANCELED until a screen share result is recorded.
     */
    internal var requestScreenShareResultCode = Activity.RESULT_CANCELED
    private var mResultCode = 0
    private var mResultData: Intent? = null
    private var screenWidth: Int? = null
    private var screenHeight: Int? = null
    private var sessionState = SessionState.NotConnected
    internal var smsLink = ""
    private val displayMetrics = DisplayMetrics()
    internal var shouldShowWaitingForExpert = true
    internal var startingWith = ""
    /**
     * The fully qualified class name is used as the log tag.
     */
    internal val TAG: String = GarreRa::class.java.name

    private var addScreenTOS: BroadcastReceiver? = null
    private var addWaitingForAgent: BroadcastReceiver? = null
    private var allowAppScreenShareButton: BroadcastReceiver? = null
    private var allowScreenShareButton: BroadcastReceiver? = null
    private var denyAppScreenShareButton: BroadcastReceiver? = null
    private var denyScreenShareButton: BroadcastReceiver? = null
    private var handleIncomingMessage: BroadcastReceiver? = null
    private var hideCursor: BroadcastReceiver? = null
    private var internetConnection: BroadcastReceiver? = null
    private var noInternetConnection: BroadcastReceiver? = null
    private var removeConnecting: BroadcastReceiver? = null
    private var removeWaitingForAgent: BroadcastReceiver? = null
    private var sessionEndedRemotely: BroadcastReceiver? = null
    private var setCursor: BroadcastReceiver? = null
    private var setSessionPausedByAgent: BroadcastReceiver? = null

    /**
     * Reports the outcome of authentication. On failure, the cause is passed as a Throwable.
     */
    interface AuthListener {
        fun onAuthenticated()
        fun onAuthenticationFailed(error: Throwable)
    }

    private val lifecycleCallbackListener = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, p1: Bundle?) {
            activity?.let {
                setCurrentActivity(it)
                getMarginTop(it)
            }
        }

        override fun onActivityResumed(activity: Activity?) {
            // Neither manager's image view may stay attached to the resumed activity's window.
            val layout = activity?.window?.decorView as? FrameLayout
            if (layout != null) {
                TurnManager.getInstance().getImageView()?.get()?.let {
                    layout.removeView(it)
                    Log.d("ACTCUR", "onActivityResumed removed from" + activity)
                }
                OpenTokManager.getInstance().getImageView()?.get()?.let {
                    layout.removeView(it)
                    Log.d("ACTCUR", "onActivityResumed removed from" + activity)
                }
            }
        }

        override fun onActivityStarted(activity: Activity?) {
            // Counts started minus stopped activities. A change from 0 to 1 means the app returned
            // to the foreground, unless the stop was part of a configuration change such as a
            // rotation.
            activityReferences++

            if (activityReferences == 1 && !isActivityChangingConfigurations) {
                activity?.let {
                    if (SocketNotificationManager.getInstance().getMediaServiceType() == MediaService.TURN_SERVER) {
                        // The foreground broadcast is sent only while application sharing is
                        // approved and active, and not for GarreRaActivity itself. The OpenTok
                        // branch below applies the same rule.
                        if (TurnManager.getInstance().currentMode == SessionMode.application_sharing.value && activity !is GarreRaActivity && TurnManager.getInstance().isScreenShareApprove) {
                            broadcastForeground()
                        }
                    } else {
                        if (OpenTokManager.getInstance().currentMode == SessionMode.application_sharing.value && activity !is GarreRaActivity && OpenTokManager.getInstance().isScreenShareApprove) {
                            broadcastForeground()
                        }
                    }
                }
            }

            activity?.let { ac ->
                // Window root of the activity that was current before this one started
                val layout = currentActivity?.get()?.window?.decorView as? FrameLayout ?: return

                // This must come after the layout above is read, because the layout has to belong
                // to the activity that was current before this one.
                setCurrentActivity(ac)

                // The single shared DisplayMetrics is overwritten on every start, so screenWidth
                // and screenHeight always reflect the most recently started activity.
                ac.windowManager.defaultDisplay.getMetrics(displayMetrics)
                screenWidth = displayMetrics.widthPixels
                screenHeight = displayMetrics.heightPixels

                if (SocketNotificationManager.getInstance().getMediaServiceType() == MediaService.TURN_SERVER) {
                    // With TOS accepted, sharing restarts in the newly started activity.
                    // Otherwise, a closed session only resets the appearance on the previous
                    // activity's root.
                    if (TurnManager.getInstance().areTOSAccepted) {
                        getMarginTop(ac)
                        startScreenSharing(ac)
                    } else if (TurnManager.getInstance().isClosed() == IsSessionClosed.Closed.value) {
                        getMarginTop(ac)
                        setScreenShareAppearance(false, layout)
                    }
                } else {
                    if (OpenTokManager.getInstance().areTOSAccepted) {
                        getMarginTop(ac)
                        startScreenSharing(ac)
                    } else if (OpenTokManager.getInstance().isClosed() == IsSessionClosed.Closed.value) {
                        getMarginTop(ac)
                        setScreenShareAppearance(false, layout)
                    }
                }

            }
        }

        override fun onActivityPaused(activity: Activity?) {
            // Keeps a snapshot of the pausing activity and its shared view so that
            // onActivityStopped can detach the views from the window that went away, even after
            // currentActivity has moved on.
            previousActivity = currentActivity
            sharedSessionViewPrevious = sharedSessionView
            (previousActivity?.get()?.window?.decorView as? FrameLayout)?.let { layout ->
                TurnManager.getInstance().getImageView()?.get()?.let { view ->
                    layout.removeView(view)
                    Log.d("ACTCUR", "onActivityStopped removed from" + activity)
                }
                OpenTokManager.getInstance().getImageView()?.get()?.let { view ->
                    layout.removeView(view)
                    Log.d("ACTCUR", "onActivityPaused removed from" + activity)
                }
            }
        }

        override fun onActivityStopped(activity: Activity?) {
            // There is nothing to detach unless onActivityPaused stored a previous activity or
            // view.
            if (previousActivity != null || sharedSessionViewPrevious != null) {
                previousActivity?.get()?.window?.decorView?.let {
                    (it as? FrameLayout)?.apply {
                        sharedSessionViewPrevious?.get()?.let { view ->
                            removeView(view)
                        }

                        TurnManager.getInstance().getImageView()?.get()?.let { view ->
                            removeView(view)
                            Log.d("ACTCUR", "onActivityStopped removed from" + activity)
                        }
                        OpenTokManager.getInstance().getImageView()?.get()?.let { view ->
                            removeView(view)
                            Log.d("ACTCUR", "onActivityStopped removed from" + activity)
                        }

                    }
                }
            }

            activity?.let {
                // This is read before the decrement so that the zero check below, and the next
                // onActivityStarted, both ignore configuration-change stops.
                isActivityChangingConfigurations = it.isChangingConfigurations
                activityReferences--
                if (activityReferences == 0 && !isActivityChangingConfigurations) {
                    if (SocketNotificationManager.getInstance().getMediaServiceType() == MediaService.TURN_SERVER) {
                        if (TurnManager.getInstance().currentMode == SessionMode.application_sharing.value && activity !is GarreRaActivity && TurnManager.getInstance().isScreenShareApprove) {
                            broadcastBackground()
                            // Set only when the background broadcast was actually sent.
                            isReturnedFromBackground = true
                        }
                    } else {
                        if (OpenTokManager.getInstance().currentMode == SessionMode.application_sharing.value && activity !is GarreRaActivity && OpenTokManager.getInstance().isScreenShareApprove) {
                            broadcastBackground()
                            isReturnedFromBackground = true
                        }
                    }
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity?, p1: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity?) {
            if (activityReferences == 0) {
                if (OpenTokManager.getInstance().currentMode == SessionMode.screen.value) {
                }
            }
        }

    }

    /**
     * Closes the room through whichever media service the socket manager reports: TurnManager for
     * TURN_SERVER, OpenTokManager for anything else.
     */
    private val closeMeeting = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SocketNotificationManager.getInstance()
                    .getMediaServiceType() == MediaService.TURN_SERVER
            ) {
                TurnManager.getInstance().finishCallAndCloseRoom(true)
            } else {
                OpenTokManager.getInstance().finishCallAndCloseRoom(true)
            }
        }

    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Nothing happens if the current activity is gone. In that case the service is not
            // stored and isBound stays false.
            currentActivity?.get()?.let {
                // Cast the IBinder and get the MediaProjectionService instance
                val binder = service as MediaProjectionService.LocalBinder
                // The service must be stored before the screen share and capture calls that
                // follow.
                mediaProjectionService = binder.getService()
                startScreenShareWithoutGarreraPermission(it)
                startScreenCapture()
                isBound = true
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the flag is cleared. mediaProjectionService keeps its last value.
            isBound = false
        }
    }

}
