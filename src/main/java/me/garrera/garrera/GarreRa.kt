/*
 * Runs a remote support session inside a host app from one process-wide object. It authenticates,
 * joins a session from a link, connects the media managers and the socket, and shows the
 * connecting, waiting, consent, expired and no-connection dialogs. Activity lifecycle callbacks
 * track the current and previous activity, count started activities to send foreground and
 * background broadcasts, and move the sharing frame and indicator bar onto whichever window is
 * current. Local broadcast receivers registered in subscribe and setConnectivity turn events into
 * dialog changes, and unsubscribe releases them. Most branches check SocketNotificationManager's
 * media service type and use TurnManager for TURN_SERVER or OpenTokManager otherwise, and
 * setContext must run first because nearly every method reads context.
 */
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
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.squareup.picasso.Picasso
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.OpenTok.ScreensharingCapturer
import me.garrera.garrera.initial_screens.AllowAppScreenShareFragment
import me.garrera.garrera.initial_screens.AllowScreenShareFragment
import me.garrera.garrera.initial_screens.ConnectingFragment
import me.garrera.garrera.initial_screens.ExitSessionFragment
import me.garrera.garrera.initial_screens.SessionExpiredFragment
import me.garrera.garrera.initial_screens.WaitingForAgentFragment
import me.garrera.garrera.model.Assets
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.ConnectivityStateReceiver
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.network.socketManager.SigSocketManager
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.ApiKey
import me.garrera.garrera.utils.IsSessionClosed
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.Responses
import me.garrera.garrera.utils.SessionMode
import me.garrera.garrera.utils.SessionState
import org.jetbrains.anko.runOnUiThread
import java.lang.ref.WeakReference
import java.net.URISyntaxException
import java.net.URL


@SuppressLint("StaticFieldLeak")
object  GarreRa {

    /**
     * Dialog shown right after presentDialog in addConnectingFragment and closed through
     * dismissAlert or checkAlertAndDismiss. Because it is lateinit, it is read only after an
     * ::alert.isInitialized check or inside a try block, so a dialog that was never built causes
     * no crash.
     */
    @SuppressLint("StaticFieldLeak")
    internal lateinit var alert: Dialog
    /**
     * Second dialog slot, closed only through dismissSubAlert, so a sub-dialog can be dismissed
     * without touching alert.
     */
    @SuppressLint("StaticFieldLeak")
    internal lateinit var subAlert: Dialog
    @SuppressLint("StaticFieldLeak")
    internal lateinit var dialogBuilder: AlertDialog.Builder
    /**
     * Assigned in setContext. allowScreenShareButtonPressed asks it for the screen-capture intent,
     * so setContext must run before the user can allow full screen sharing.
     */
    internal lateinit var mMediaProjectionManager: MediaProjectionManager
    /**
     * Set to true by addAllowAppScreenShareFragment and addScreenShareTOS once a consent flow has
     * been started. Nothing in this object sets it back to false.
     */
    internal var isAllowScreenSharePresented = false
    /**
     * True only after onServiceConnected ran with a current activity.
     * unBindeMediaProjectionService unbinds only while this is true, so it never unbinds a
     * connection twice.
     */
    private var isBound = false
    /**
     * Held weakly so this object does not keep the context from being collected. Every use goes
     * through get(), and a cleared reference makes most methods skip their work.
     */
    internal var context: WeakReference<Context>? = null
    /**
     * Updated in onActivityCreated, onActivityStarted and setCurrentActivity. Dialogs, fragments
     * and the sharing indicator are always placed on this activity's window.
     */
    var currentActivity: WeakReference<Activity>? = null
    /**
     * Copy of currentActivity taken in onActivityPaused, so onActivityStopped can still reach the
     * window being left and detach the indicator and cursor views from it.
     */
    var previousActivity: WeakReference<Activity>? = null
    /**
     * Indicator bar inflated by addScreenSharedView. Its parent is compared with the current
     * window root to avoid adding the bar twice.
     */
    private var sharedSessionView: WeakReference<View>? = null
    /**
     * Snapshot of sharedSessionView taken on pause, so that onActivityStopped removes the bar from
     * the window being left even after a new bar has been inflated for the next activity.
     */
    private var sharedSessionViewPrevious: WeakReference<View>? = null
    internal var cameraModeOnly = false
    private var internetConnectionFragment: WeakReference<AlertDialog>? = null
    /**
     * Number of activities between onActivityStarted and onActivityStopped. A change from 0 to 1
     * means the app came to the foreground; a drop to 0 means it went to the background.
     */
    private var activityReferences = 0
    /**
     * Taken from the stopping activity's isChangingConfigurations. It keeps a rotation, which
     * stops and restarts an activity, from counting as a trip to the background and back.
     */
    private var isActivityChangingConfigurations = false
    /**
     * Set when the app goes to the background during approved application sharing, and by
     * removeInternetConnectionFragment. It makes the next startScreenSharing take the
     * reset-and-republish branch, which clears it again.
     */
    var isReturnedFromBackground = false
    internal var areTosAccepted = false
    internal var isInBackground = false
    /**
     * True while the waiting-for-agent fragment is meant to be on screen. The connectivity
     * listener reconnects the socket only while it is true, and removeWaitingForAgentFragment
     * clears it only after it actually removes the fragment.
     */
    internal var isWaitingForAgent = false
    private var connectivityStateReceiver: ConnectivityStateReceiver? = null

    /**
     * Read-only view of networkManagerLazy, so the network manager is built on first use and not
     * when this object loads.
     */
    internal val networkManager: NetworkManager
        get() { return networkManagerLazy }
    internal var authListener: AuthListener? = null
    private var clientApiKey: String? = null
    internal var room: String? = null
    private var mediaProjectionService: MediaProjectionService? = null
    /**
     * Set by startScreenSharing when sharing is asked for before either the TURN or the OpenTok
     * session is connected.
     */
    internal var didTryToStartScreenShare = false
    /**
     * Guard for the system capture prompt. It is set just before the prompt opens and cleared in
     * onActivityResult, so a second tap cannot open a second prompt.
     */
    internal var didTOSFullScreenShare = false
    /**
     * Makes the first startScreenSharing call take the reset-and-publish branch. endSession sets
     * it back to true so the next session starts the same way.
     */
    internal var isFirstTime = true
    internal var allowScreenShareFragment: WeakReference<AllowScreenShareFragment>? = null
    internal var allowAppScreenShareFragment: WeakReference<AllowAppScreenShareFragment>? = null
    private var connectingFragment: WeakReference<ConnectingFragment>? = null
    private var waitingforAgentFragment: WeakReference<WaitingForAgentFragment>? = null
    private var exitSessionFragment: WeakReference<ExitSessionFragment>? = null
    private var sessionExpiredFragment: WeakReference<SessionExpiredFragment>? = null
    /**
     * Derived in saveEnvironment from the last path segment of the session link: false when that
     * segment is "end". The no-internet receiver moves sessionState to Connecting only while this
     * is true.
     */
    private var shouldConnectToSocket = false
    internal var isSwitchingToScreenShare = false
    /**
     * Request code passed to startActivityForResult for the capture prompt. onActivityResult
     * ignores any result whose request code differs from it.
     */
    internal var requestScreenShareResultCode = Activity.RESULT_CANCELED
    private var mResultCode = 0
    private var mResultData: Intent? = null
    /**
     * Screen size in pixels, refreshed in onActivityStarted. addScreenSharedView reads screenWidth
     * to center the indicator bar, so it relies on at least one activity having started first.
     */
    private var screenWidth: Int? = null
    private var screenHeight: Int? = null
    /**
     * Session progress flag. It moves to StartSession after connectWithRoomID opens the socket and
     * to Connecting when connectivity is lost during a link that should connect.
     */
    internal var sessionState = SessionState.NotConnected
    internal var smsLink = ""
    /**
     * One DisplayMetrics object refilled on every activity start instead of allocating a new one
     * each time.
     */
    private val displayMetrics = DisplayMetrics()
    /**
     * Reset to true at each authenticate call. It is set to false when a running session is
     * resumed or the consent dialog is shown, so the waiting screen is not put back up.
     */
    internal var shouldShowWaitingForExpert = true
    /**
     * Mode the session started in. endSession compares it with SessionMode.screen to decide
     * whether the media projection service has to be stopped.
     */
    internal var startingWith = ""
    internal val TAG: String = GarreRa::class.java.name

    /**
     * Local broadcast receivers. They are created by initReceivers or setConnectivity, registered
     * by subscribe or setConnectivity, and set back to null by unsubscribe.
     */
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

    interface AuthListener {
        fun onAuthenticated()
        fun onAuthenticationFailed(error: Throwable)
    }

    /**
     * Lifecycle hooks registered through hostApp. They keep currentActivity in step with the
     * screen, keep the started-activity count, and move the sharing frame, indicator bar and
     * cursor views along as activities change.
     */
    private val lifecycleCallbackListener = object : Application.ActivityLifecycleCallbacks {
        // A new activity becomes current immediately, and its visible frame is measured so the
        // status bar height is stored before any indicator bar is placed.
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            activity?.let {
                setCurrentActivity(it)
                getMarginTop(it)
            }
        }

        // Detaches the TURN and OpenTok cursor image views from the window root of the resuming
        // activity, so a cursor view still attached there from an earlier visit is removed.
        override fun onActivityResumed(activity: Activity?) {
            val layout = activity?.window?.decorView as? FrameLayout
            if (layout != null) {
                TurnManager.instance.imageView?.get()?.let {
                    layout.removeView(it)
                    Log.d("ACTCUR", "onActivityResumed removed from" + activity)
                }
                OpenTokManager.instance.imageView?.get()?.let {
                    layout.removeView(it)
                    Log.d("ACTCUR", "onActivityResumed removed from" + activity)
                }
            }
        }

        override fun onActivityStarted(activity: Activity?) {
            // The count goes up first. A value of 1 that is not caused by a configuration change
            // means the app has just come to the foreground.
            activityReferences++

            if (activityReferences == 1 && !isActivityChangingConfigurations) {
                // When returning to the foreground during approved application sharing, on any
                // activity other than GarreRaActivity, a foreground broadcast is sent through
                // broadcastForeground.
                activity?.let {
                    if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
                        // The foreground broadcast is sent only while application sharing is
                        // approved and active, and not for GarreRaActivity itself. The OpenTok
                        // branch below applies the same rule.
                        if (TurnManager.instance.currentMode == SessionMode.application_sharing.value && activity !is GarreRaActivity && TurnManager.instance.isScreenShareApprove) {
                            broadcastForeground()
                        }
                    } else {
                        if (OpenTokManager.instance.currentMode == SessionMode.application_sharing.value && activity !is GarreRaActivity && OpenTokManager.instance.isScreenShareApprove) {
                            broadcastForeground()
                        }
                    }
                }
            }

            // This return exits onActivityStarted entirely because let is inline. When the
            // previously current activity is gone or has no FrameLayout root, the new activity is
            // not made current here and no frame work happens.
            activity?.let { ac ->
                // Window root of the activity that was current before this one started
                val layout = currentActivity?.get()?.window?.decorView as? FrameLayout ?: return

                setCurrentActivity(ac)

                // Screen size is read from the starting activity's display each time, so the
                // indicator can be centered again after rotation or a display change.
                ac.windowManager.defaultDisplay.getMetrics(displayMetrics)
                screenWidth = displayMetrics.widthPixels
                screenHeight = displayMetrics.heightPixels

                // With terms accepted, sharing follows the user to the new activity, which gets
                // the frame, the indicator and the capturer target. With a closed session, the
                // frame and bar are stripped from the previous window instead.
                if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
                    if (TurnManager.instance.areTOSAccepted) {
                        getMarginTop(ac)
                        startScreenSharing(ac)
                    } else if (TurnManager.instance.isClosed == IsSessionClosed.Closed.value) {
                        getMarginTop(ac)
                        setScreenShareAppearance(false, layout)
                    }
                } else {
                    if (OpenTokManager.instance.areTOSAccepted) {
                        getMarginTop(ac)
                        startScreenSharing(ac)
                    } else if (OpenTokManager.instance.isClosed == IsSessionClosed.Closed.value) {
                        getMarginTop(ac)
                        setScreenShareAppearance(false, layout)
                    }
                }

            }
        }

        // The current activity becomes previous before the next one starts. Cursor views are
        // detached from its window so they can be attached to the next window.
        override fun onActivityPaused(activity: Activity?) {
            previousActivity = currentActivity
            sharedSessionViewPrevious = sharedSessionView
            (previousActivity?.get()?.window?.decorView as? FrameLayout)?.let { layout ->
                TurnManager.instance.imageView?.get()?.let { view ->
                    layout.removeView(view)
                    Log.d("ACTCUR", "onActivityStopped removed from" + activity)
                }
                OpenTokManager.instance.imageView?.get()?.let { view ->
                    layout.removeView(view)
                    Log.d("ACTCUR", "onActivityPaused removed from" + activity)
                }
            }
        }

        override fun onActivityStopped(activity: Activity?) {
            // Works on the snapshot taken in onActivityPaused. This way the indicator bar and
            // cursor views of the window being left are removed even when a newer bar now sits in
            // sharedSessionView.
            if (previousActivity != null || sharedSessionViewPrevious != null) {
                previousActivity?.get()?.window?.decorView?.let {
                    (it as? FrameLayout)?.apply {
                        sharedSessionViewPrevious?.get()?.let { view ->
                            removeView(view)
                        }

                        TurnManager.instance.imageView?.get()?.let { view ->
                            removeView(view)
                            Log.d("ACTCUR", "onActivityStopped removed from" + activity)
                        }
                        OpenTokManager.instance.imageView?.get()?.let { view ->
                            removeView(view)
                            Log.d("ACTCUR", "onActivityStopped removed from" + activity)
                        }

                    }
                }
            }

            activity?.let {
                // The configuration flag is read before the count drops, so that the
                // onActivityStarted call that follows a rotation sees it and skips the foreground
                // broadcast.
                isActivityChangingConfigurations = it.isChangingConfigurations
                activityReferences--
                if (activityReferences == 0 && !isActivityChangingConfigurations) {
                    if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
                        if (TurnManager.instance.currentMode == SessionMode.application_sharing.value && activity !is GarreRaActivity && TurnManager.instance.isScreenShareApprove) {
                            broadcastBackground()
                            isReturnedFromBackground = true
                        }
                    } else {
                        if (OpenTokManager.instance.currentMode == SessionMode.application_sharing.value && activity !is GarreRaActivity && OpenTokManager.instance.isScreenShareApprove) {
                            broadcastBackground()
                            isReturnedFromBackground = true
                        }
                    }
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity?) {
            if (activityReferences == 0) {
                if (OpenTokManager.instance.currentMode == SessionMode.screen.value) {
                }
            }
        }

    }

    /**
     * Receiver that closes the room on whichever media service is active. Passing true to
     * finishCallAndCloseRoom asks for the room to be closed as well as the call ended.
     */
    private val closeMeeting = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SocketNotificationManager.instance
                    .mediaServiceType == MediaService.TURN_SERVER
            ) {
                TurnManager.instance.finishCallAndCloseRoom(true)
            } else {
                OpenTokManager.instance.finishCallAndCloseRoom(true)
            }
        }

    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private val serviceConnection = object : ServiceConnection {

        // Keeps the bound service, marks screen sharing approved and starts sharing on the current
        // activity, then sets up the virtual display. All of this, isBound included, happens only
        // when a current activity still exists.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            currentActivity?.get()?.let {
                // Cast the IBinder and get the MediaProjectionService instance
                val binder = service as MediaProjectionService.LocalBinder
                mediaProjectionService = binder.service
                startScreenShareWithoutGarreraPermission(it)
                startScreenCapture()
                isBound = true
            }
        }

        // The system calls this when the service connection is lost, so the flag is cleared to
        // keep unBindeMediaProjectionService from unbinding again.
        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }


  /**
   * Set application context for the GarreRa SDK to use
   * @param context
   */
  fun setContext(context: Context) {
    // Stored weakly, so passing the application context keeps this reference valid for the life of
    // the process. An activity context would clear the reference when that activity is collected.
    this.context = WeakReference(context)
    // Grab's MediaProjection manager from context, used for screen-sharing
    mMediaProjectionManager =
      context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
  }

  // only registers the lifecycle callbacks, the application itself is not kept
  var hostApp: Application? = null
    set(value) {
        // A null value is ignored. Every non-null assignment registers the callbacks again, so
        // assigning more than once adds the same listener more than once.
        value?.registerActivityLifecycleCallbacks(lifecycleCallbackListener)
    }







  /**
   * Called from authenticate. It sets up the connectivity listener and the internet-restored and
   * internet-lost receivers that checkConnectivity, the retry button and the no-connection dialog
   * depend on.
   */
  private fun setConnectivity(){
    // receivers left from an earlier call are released before new ones are registered
    context?.get()?.let { c ->
      connectivityStateReceiver?.let { LocalBroadcastManager.getInstance(c).unregisterReceiver(it) }
      internetConnection?.let { LocalBroadcastManager.getInstance(c).unregisterReceiver(it) }
      noInternetConnection?.let { LocalBroadcastManager.getInstance(c).unregisterReceiver(it) }
    }
    // receiver to handle changes in connection status
    context?.get()?.let {
      connectivityStateReceiver = ConnectivityStateReceiver.registerReceiver(it, object : ConnectivityStateReceiver.Listener {
        override fun onConnectivityStateChanged(isConnected: Boolean) {
          //connectivity changed
          if (isConnected && isWaitingForAgent) // user is waiting for agent, reconnect to expert
            // A connection that comes back while the user is waiting for an agent triggers a
            // socket reconnect. At any other time connectivity changes are ignored here.
            SocketManager.instance.reconnectSocketIfNeeded()
        }
      })
    }

    // Dismisses the no-connection dialog through its weak reference when the InternetConnection
    // event arrives. Nothing happens if that dialog was never recorded.
    internetConnection = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // connection is back, hide the no-connection alert
        internetConnectionFragment?.get()?.dismiss()
      }
    }

    noInternetConnection = object: BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // Only a link whose last path segment is not "end" moves the session back to Connecting
        // when the connection drops.
        if (shouldConnectToSocket) {
          // go to connecting
          sessionState = SessionState.Connecting
        }
      }
    }

    // Receivers are registered only when a context exists. Without one, the receiver objects are
    // still created but never hear an event.
    context?.get()?.let {
      LocalBroadcastManager.getInstance(it)
        .registerReceiver(internetConnection!!,
          IntentFilter(LocalNotification.InternetConnection.event))
      LocalBroadcastManager.getInstance(it)
        .registerReceiver(noInternetConnection!!,
          IntentFilter(LocalNotification.NoInternetConnection.event))
    }
  }

  /**
  * Saves environment-specific data in the Utils layer
  *
  * @param urlString signifying the current environment
  */
  private fun saveEnvironment(urlString: String) {
    // java.net.URL throws MalformedURLException for a link it cannot parse. A parsed link with an
    // empty host changes nothing, and shouldConnectToSocket keeps its old value.
    val url = URL(urlString)
    if (url.host.isNotEmpty()) {
        val domain = url.host.split(".")
        val segment = url.path
        // For example, path "/x/end" splits into "", "x", "end", whose last part is "end", so the
        // flag is false. A path "/x/end/" ends with "", so the flag is true.
        shouldConnectToSocket = segment.split("/").last() != "end"
        // The environment is the first label of the host. For example, host "app1.example.org"
        // gives env "app1".
        val env = domain.first()
        val enviroments = listOf("app", "app1", "preprod-app", "preprod-app1")
        context?.get()?.let {c ->
            if (enviroments.filter { f -> f == env }.size == 1) {
                if (env == "app") {
                    UserSessionManager.instance.saveBaseUrlWithPrefix(c, "api")
                } else if (env == "app1") {
                    UserSessionManager.instance.saveBaseUrlWithPrefix(c, "api1")
                } else if (env == "preprod-app") {
                    UserSessionManager.instance.saveBaseUrlWithPrefix(c, "preprod-api")
                } else if (env == "preprod-app1") {
                    UserSessionManager.instance.saveBaseUrlWithPrefix(c, "preprod-api1")
                }
            } else {
                // Any other environment gets its name plus "-api". For example, env "qa" gives
                // prefix "qa-api".
                UserSessionManager.instance.saveBaseUrlWithPrefix(c, "$env-api")
            }
            // The raw env label is stored as well, and startSession later reads it back to build
            // the start link.
            Storage.saveEnvironment(c, env)
        }
    }
  }



  private fun setCurrentActivity(currentActivity: Activity) {
    this.currentActivity = WeakReference(currentActivity)
  }


  private fun setConnectingFragment(connectingFragment: ConnectingFragment) {
    this.connectingFragment = WeakReference(connectingFragment)
  }

  private fun setWaitingForAgentFragment(waitingForAgentFragment: WaitingForAgentFragment) {
    this.waitingforAgentFragment = WeakReference(waitingForAgentFragment)
  }

  private fun setSessionExpiredFragment(sessionExpiredFragment: SessionExpiredFragment) {
    this.sessionExpiredFragment = WeakReference(sessionExpiredFragment)
  }

  private fun setInternetConnectionFragment(internetConnectionFragment: AlertDialog) {
    this.internetConnectionFragment = WeakReference(internetConnectionFragment)
  }

  private fun setAllowScreenShareFragment(allowScreenShareFragment: AllowScreenShareFragment) {
    this.allowScreenShareFragment = WeakReference(allowScreenShareFragment)
  }

  private fun setAllowAppScreenShareFragment(allowAppScreenShareFragment: AllowAppScreenShareFragment) {
    this.allowAppScreenShareFragment = WeakReference(allowAppScreenShareFragment)
  }

  private fun setExitSessionFragment(exitSessionFragment: ExitSessionFragment) {
    this.exitSessionFragment = WeakReference(exitSessionFragment)
  }

  private fun setSharedSessionView(view: View) {
    this.sharedSessionView = WeakReference(view)
  }

  /**
   * Creates fresh receiver instances without registering them; subscribe registers them right
   * after. Each call replaces the fields, so unsubscribe can only unregister the instances from
   * the latest call.
   */
  private fun initReceivers() {
    handleIncomingMessage = PhotoChatUpdatedReceiver()

    hideCursor = HideCursorReceiver()

    setCursor = SetCursorReceiver()

    sessionEndedRemotely = SessionEndedRemotelyReceiver()

    removeConnecting = RemoveConnectingReceiver()

    addWaitingForAgent = AddWaitingForAgentReceiver()

    removeWaitingForAgent = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        removeWaitingForAgentFragment()
      }
    }

    addScreenTOS = AddScreenTOSReceiver()

    // START SCREEN SHARE ---> Allow AppScreenShare Fragment
    allowScreenShareButton = AllowScreenShareButtonReceiver()

    // DENY SCREEN SHARE
    denyScreenShareButton = DenyScreenShareButtonReceiver()

    // start APP screen share
    allowAppScreenShareButton = AllowAppScreenShareButtonReceiver()

    // cancel APP screen share (after allowed and with fragment)
    denyAppScreenShareButton = DenyAppScreenShareButtonReceiver()
  }

  /**
   * Clears any waiting screen, then takes one of two paths. A plain activity change only puts the
   * frame and bar on the new window and repoints the capturer. A first start, return from
   * background or switch resets those flags and republishes the stream.
   */
  fun startScreenSharing(activity: Activity) {
    removeWaitingForAgentFragment()
    if (!isFirstTime && !isReturnedFromBackground && !isSwitchingToScreenShare) {
      activity.window?.decorView?.let { decorView ->
        setScreenShareAppearance(true, decorView)
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
          // The capturer of the active media service is pointed at the new activity, so the frames
          // it captures come from the screen the user now sees.
          TurnManager.instance.screenCapture.activity = activity
        } else {
          OpenTokManager.instance.screenCapture.activity = activity
        }
        addScreenSharedView(activity)
      }
    } else {
      // All three trigger flags are cleared together, so the next call, such as the one made on
      // the next activity start, takes the cheaper first branch.
      isFirstTime = false
      isReturnedFromBackground = false
      isSwitchingToScreenShare = false
      activity.window?.decorView?.let { decorView ->
        setScreenShareAppearance(true, decorView)
        addScreenSharedView(activity)
      }
      // When neither service has a connected session there is nothing to publish yet, so only the
      // attempt is recorded.
      if (!OpenTokManager.instance.isSessionConnected && !TurnManager.instance.isSessionConnected) {
        // no session yet, screen share starts once connected
        didTryToStartScreenShare = true
      } else {
        // OpenTok publishing is stopped before publishing again so the stream starts from the
        // current activity. TURN only publishes again, with no stop first.
        if (OpenTokManager.instance.isSessionConnected) {
          OpenTokManager.instance.stopPublishing()
          OpenTokManager.instance.doPublish()
        }
        if (TurnManager.instance.isSessionConnected) {
          TurnManager.instance.doPublish()
        }
      }
    }
  }

  /**
   * Both managers are flagged for the image gallery before it opens. FLAG_ACTIVITY_NEW_TASK is
   * needed because the activity is started from the stored context, which need not be an activity.
   */
  fun addImageGallery() {
    OpenTokManager.instance.isImageGallery = true
    TurnManager.instance.isImageGallery = true
    context?.get()?.let {
      val intent = Intent(it, ImageGalleryActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      it.startActivity(intent)
    }
  }

  /**
   * The top of the window's visible display frame is the height of whatever covers the top of the
   * screen, usually the status bar. A value of 0, as in full screen, is not stored, so an earlier
   * positive value is kept.
   */
  fun getMarginTop(activity: Activity?) {
    val rect = Rect()
    val layout = activity?.window?.decorView as FrameLayout
    layout.getWindowVisibleDisplayFrame(rect)
    val top = rect.top
    if (top > 0) {
      currentActivity?.get()?.let {
        Storage.saveStatusBarHeight(it, top)
      }
    }
  }



    /**
     * Inflates the indicator bar, centers it horizontally under the status bar on the current
     * window root, applies dictionary text and branding, and wires its exit button. The ifPaused
     * argument is not read.
     */
    fun addScreenSharedView(activity: Activity, ifPaused: Boolean? = null) {
        var decorView = currentActivity?.get()?.window?.decorView as? FrameLayout ?: return

        // When the bar is already a child of this window root, the method stops so the same window
        // never gets two bars.
        if (decorView == sharedSessionView?.get()?.parent) {
            return
        }

        val mInflater = LayoutInflater.from(activity)
        // Inflated with a null parent, so the view gets no layout params from the XML root and its
        // size is known only after the explicit measure below.
        val screenShareView = mInflater.inflate(R.layout.screen_shared_view, null)
        setSharedSessionView(screenShareView)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // An UNSPECIFIED spec of size 0 lets the bar measure to its natural size in both
        // directions before it is attached.
        val width= View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )

        (sharedSessionView?.get() as View).measure(width, width)
        // Left margin that centers the bar. For example, a screen width of 1080 and a bar width of
        // 300 give 540 - 150 = 390. This needs screenWidth, which onActivityStarted sets.
        val centerStartMargin = (screenWidth?.div(2))!! - ((sharedSessionView?.get() as View).measuredWidth / 2)

        // The status bar height is refreshed from this activity first, so the top margin read
        // below uses the latest value.
        getMarginTop(activity)
        currentActivity?.get()?.let {
            params.setMargins(
                centerStartMargin,
                Storage.getStatusBarHeight(it),
                0,
                0
            )
        }

        currentActivity?.get()?.let {
            // The label text comes from the stored dictionary's screen_shared entry when one
            // exists; otherwise the layout's own text stays.
            Storage.getDictionary(it)?.also { dict ->
                dict.screen_shared?.also { text ->
                    sharedSessionView?.get()?.findViewById<AppCompatTextView>(R.id.screenSharedTextView)?.text = text
                }
            }

            Storage.getBrandingAssets(it)?.let { assets ->
                setAssetsScreenSharedView(assets, sharedSessionView?.get() as View)
            }

            // The bar is attached only when a current activity exists. The exit button listener is
            // set after attaching, on the same view.
            decorView.addView(sharedSessionView?.get(), params)

            sharedSessionView?.get()?.findViewById<ImageView>(R.id.exitImageButton)
                ?.setOnClickListener(ScreenSharedEndClick)
        }

    }

    /**
     * Applies branding to the indicator bar: the exit button image, a background that is square at
     * the top and rounded at the bottom, and the label color. When no branded background is given,
     * the initiationBar color resource is used.
     */
    fun setAssetsScreenSharedView(assets: Assets, sharedSessionView: View?) {
        sharedSessionView?.findViewById<ImageView>(R.id.exitImageButton)?.let {
            assets.mobileAssets?.screenShareIndicationFrame?.endSessionButton?.let { logo ->
                imageLoading(logo, it)
            }
        }

        assets.mobileColors?.screenShareIndicationFrame?.view?.background?.let {
            // setScreenShareAssets builds a rectangle with square top corners and bottom corners
            // of radius 10, so the bar hangs from the top edge.
            sharedSessionView?.background = setScreenShareAssets(it)
        } ?: kotlin.run {
            sharedSessionView?.setBackgroundResource(R.color.initiationBar)
        }

        assets.mobileColors?.screenShareIndicationFrame?.view?.text?.let {
            if (sharedSessionView?.findViewById<AppCompatTextView>(R.id.screenSharedTextView) != null) {
                sharedSessionView.findViewById<AppCompatTextView>(R.id.screenSharedTextView)
                    .setTextColor(Color.parseColor(it))
            }
        }
    }


    /**
     * Hands the dialog view to PresentDialogAction and runs it on the UI thread of the stored
     * context. Nothing happens when that context is gone.
     */
    internal fun presentDialog(view: View) {
        this.context?.get()?.runOnUiThread(
            PresentDialogAction(view)
        )

    }

    internal fun presentSubDialog(view: View) {
        this.context?.get()?.runOnUiThread(
            PresentSubDialogAction(view)
        )
    }

    /**
     * Runs EndMeetingButtonPressed on the UI thread, and closeSession relies on this. Without a
     * context the request is dropped.
     */
    internal fun endMeetingButtonPressed() {
        this.context?.get()?.runOnUiThread(
            EndMeetingButtonPressed
        )
    }

    /**
     * Brands the exit-session dialog with the colors and logo of denyScreenShareDialog. Each value
     * that is present is applied alone; a missing allow button gets a fixed fill and border, while
     * a missing deny button keeps the layout default.
     */
    internal fun setBrandingEndScreenShareDialog(assets: Assets, view: View) {
        assets?.mobileAssets?.denyScreenShareDialog?.logo?.let { logo ->
            imageLoading(logo, view.findViewById(R.id.exitSessionImageView2))
        }

        assets?.mobileColors?.denyScreenShareDialog?.background?.let {
            view.findViewById<ConstraintLayout>(R.id.exitDialogLayout).background =
                setDialogLayoutAssets(it)
        }

        assets?.mobileColors?.denyScreenShareDialog?.cancelButtonText?.let {
            view.findViewById<Button>(R.id.exitSessionCancelButtonDialog)
                .setTextColor(Color.parseColor(it))
        }

        assets?.mobileColors?.denyScreenShareDialog?.description?.let {
            view.findViewById<TextView>(R.id.exitSessionSubheaderDialogText)
                .setTextColor(Color.parseColor(it))
        }

        assets?.mobileColors?.denyScreenShareDialog?.title?.let {
            view.findViewById<TextView>(R.id.exitSessionHeaderDialogText)
                .setTextColor(Color.parseColor(it))
        }

        assets?.mobileColors?.denyScreenShareDialog?.topBar?.let {
            view.findViewById<ConstraintLayout>(R.id.exitSessionHeaderLayout).background =
                setHeaderAssets(it)
        } ?: kotlin.run {
            view.findViewById<ConstraintLayout>(R.id.exitSessionHeaderLayout)
                .setBackgroundResource(R.drawable.dialog_header_rounded_corners)
        }


        // Both border and background must be present to restyle the button. With only one of them
        // set, only the text color changes.
        assets?.mobileColors?.denyScreenShareDialog?.allowButton?.run {
            text?.let {
                view.findViewById<TextView>(R.id.textExitSessionContinueButton)
                    .setTextColor(Color.parseColor(it))
            }
            if (border != null && background != null) {
                view.findViewById<Button>(R.id.exitSessionContinueButton).background =
                    setButtonAssets(border, background, view.findViewById<Button>(R.id.exitSessionContinueButton).layout?.height)
            }
        } ?: kotlin.run {
            view.findViewById<Button>(R.id.exitSessionContinueButton).background =
                setButtonAssets("#1E99FD", "#1E99FD", view.findViewById<Button>(R.id.exitSessionContinueButton).layout?.height)
        }

        assets?.mobileColors?.denyScreenShareDialog?.denyButton?.run {
            text?.let {
                view.findViewById<TextView>(R.id.textExitSessionEndNowButton)
                    .setTextColor(Color.parseColor(it))
            }
            if (border != null && background != null) {
                view.findViewById<Button>(R.id.exitSessionEndNowButton).background =
                    setButtonAssets(border, background, view.findViewById<Button>(R.id.exitSessionEndNowButton).layout?.height)
            }
        }
    }

    internal fun denyScreenSharingButtonPressed() {
        this.context?.get()?.runOnUiThread(
            DenyScreenSharingButtonPressedAction
        )
    }

    /**
     * Two-button callback contract for the share consent step: one callback when the user agrees
     * to share and one when the user denies.
     */
    interface ApplicationInterface {

        fun shareScreenPressed()

        fun denyScreenSharePressed()

    }



    /**
     * Called when the deny application sharing button is pressed; runs on the UI thread.
     */
    internal fun denyApplicationSharingButtonPressed() {
        // Runs DenyApplicationSharingButtonPressedAction on the UI thread; without a context,
        // nothing happens.
        context?.get()?.runOnUiThread(DenyApplicationSharingButtonPressedAction)
    }


    /**
     *  Method used to brand the deny share screen dialog.
     */
    internal fun setBrandingDenyScreenShareDialogLayout(assets: Assets, view: View) {

        // Brands the deny screen-share dialog from the denyScreenShareDialog assets. Here the
        // fixed allow-button colors are used only when an allowButton entry exists but lacks a
        // border or background; with no entry at all, the layout default stays.
        assets.mobileAssets?.denyScreenShareDialog?.logo?.let { logo ->
            val imageView = view.findViewById<ImageView>(R.id.imageView2)
            imageLoading(logo, imageView)
        }

        // Background
        assets.mobileColors?.denyScreenShareDialog?.background?.let { background ->
            val denyHeaderLayout = view.findViewById<ConstraintLayout>(R.id.denyDialogLayout)
            denyHeaderLayout.background =
                setDialogLayoutAssets(background)
        }

        // Cancel Button text
        assets.mobileColors?.denyScreenShareDialog?.cancelButtonText?.let { cancelButtonText ->
            view.findViewById<Button>(R.id.cancel_button_deny_dialog)
                .setTextColor(Color.parseColor(cancelButtonText))
        }

        // Description
        assets.mobileColors?.denyScreenShareDialog?.description?.let { description ->
            view.findViewById<TextView>(R.id.subheader_dialog_text_deny)
                .setTextColor(Color.parseColor(description))
        }

        // Title
        assets.mobileColors?.denyScreenShareDialog?.title?.let { title ->
            view.findViewById<TextView>(R.id.header_dialog_text_deny)
                .setTextColor(Color.parseColor(title))
        }

        // TopBar
        assets.mobileColors?.denyScreenShareDialog?.topBar?.let { topBar ->
            val denyHeaderLayout = view.findViewById<ConstraintLayout>(R.id.header_layout_deny_dialog)
            // The top bar gets branded top-rounded corners when a color is given, and the drawable
            // resource otherwise, so the header is never left without a background.
            denyHeaderLayout.background =
                setHeaderAssets(topBar)
        }
            ?: run {
                view.findViewById<ConstraintLayout>(R.id.header_layout_deny_dialog)
                    .setBackgroundResource(R.drawable.dialog_header_rounded_corners)
            }


        // Allow button
        assets.mobileColors?.denyScreenShareDialog?.allowButton?.let { allowButton ->
            allowButton.text?.let { textColor ->
                view.findViewById<TextView>(R.id.textDenyDialogAllowButton)
                    .setTextColor(Color.parseColor(textColor))
            }
            val allowBorderColor = allowButton.border
            val allowButtonBackgroundColor = allowButton.background
            if (allowBorderColor != null && allowButtonBackgroundColor != null) {
                view.findViewById<Button>(R.id.allow_button_dialog).background =
                    setButtonAssets(
                        allowBorderColor,
                        allowButtonBackgroundColor,
                        view.findViewById<Button>(R.id.allow_button_dialog)?.layout?.height
                    )
            } else {
                view.findViewById<Button>(R.id.allow_button_dialog).background =
                    setButtonAssets("#1E99FD", "#1E99FD", view.findViewById<Button>(R.id.allow_button_dialog)?.layout?.height)
            }
        }

        // Deny button
        assets.mobileColors?.denyScreenShareDialog?.denyButton?.let { denyButton ->
            denyButton.text?.let { textColor ->
                view.findViewById<TextView>(R.id.textDenyDialogDenyButton)
                    .setTextColor(Color.parseColor(textColor))
            }
            val denyBorderColor = denyButton.border
            val denyButtonBackgroundColor = denyButton.background
            if (denyBorderColor != null && denyButtonBackgroundColor != null) {
                view.findViewById<Button>(R.id.deny_button_dialog).background =
                    setButtonAssets(
                        denyBorderColor,
                        denyButtonBackgroundColor,
                        view.findViewById<Button>(R.id.deny_button_dialog)?.layout?.height
                    )
            }
        }
    }

    /**
     *  Method used to brand the deny application sharing dialog.
     */
    internal fun setBrandingDenyApplicationSharing(assets: Assets, view: View) {
        // Same branding as setBrandingDenyScreenShareDialogLayout, with one difference: the fixed
        // allow-button colors apply only when the allowButton entry is missing entirely. An entry
        // without a border or background changes only the text color.
        assets.mobileAssets?.denyScreenShareDialog?.logo?.let { logo ->
            val imageView = view.findViewById<ImageView>(R.id.imageView2)
            imageLoading(logo, imageView)
        }

        // Background
        assets.mobileColors?.denyScreenShareDialog?.background?.let { background ->
            val denyHeaderLayout = view.findViewById<ConstraintLayout>(R.id.denyDialogLayout)
            denyHeaderLayout.background =
                setDialogLayoutAssets(background)
        }

        // Cancel Button text
        assets.mobileColors?.denyScreenShareDialog?.cancelButtonText?.let { cancelButtonText ->
            view.findViewById<Button>(R.id.cancel_button_deny_dialog)
                .setTextColor(Color.parseColor(cancelButtonText))
        }

        // Description
        assets.mobileColors?.denyScreenShareDialog?.description?.let { description ->
            view.findViewById<TextView>(R.id.subheader_dialog_text_deny)
                .setTextColor(Color.parseColor(description))
        }

        // Title
        assets.mobileColors?.denyScreenShareDialog?.title?.let { title ->
            view.findViewById<TextView>(R.id.header_dialog_text_deny)
                .setTextColor(Color.parseColor(title))
        }

        // TopBar
        assets.mobileColors?.denyScreenShareDialog?.topBar?.let { topBar ->
            val denyHeaderLayout = view.findViewById<ConstraintLayout>(R.id.header_layout_deny_dialog)
            denyHeaderLayout.background =
                setHeaderAssets(topBar)
        }
            ?: run {
                view.findViewById<ConstraintLayout>(R.id.header_layout_deny_dialog).setBackgroundResource(R.drawable.dialog_header_rounded_corners)
            }

        // Allow button
        assets.mobileColors?.denyScreenShareDialog?.allowButton?.let { allowButton ->
            allowButton.text?.let { textColor ->
                view.findViewById<TextView>(R.id.textDenyDialogAllowButton)
                    .setTextColor(Color.parseColor(textColor))
            }
            val allowBorderColor = allowButton.border
            val allowButtonBackgroundColor = allowButton.background
            if (allowBorderColor != null && allowButtonBackgroundColor != null) {
                view.findViewById<Button>(R.id.allow_button_dialog).background =
                    setButtonAssets(
                        allowBorderColor,
                        allowButtonBackgroundColor,
                        view.findViewById<Button>(R.id.allow_button_dialog)?.layout?.height
                    )
            }
        }
            ?: run {
                view.findViewById<Button>(R.id.allow_button_dialog).background =
                    setButtonAssets("#1E99FD", "#1E99FD",
                        view.findViewById<Button>(R.id.allow_button_dialog)?.layout?.height
                    )
            }

        // Deny button
        assets.mobileColors?.denyScreenShareDialog?.denyButton?.let { denyButton ->
            denyButton.text?.let { textColor ->
                view.findViewById<TextView>(R.id.textDenyDialogDenyButton)
                    .setTextColor(Color.parseColor(textColor))
            }
            val denyBorderColor = denyButton.border
            val denyButtonBackgroundColor = denyButton.background
            if (denyBorderColor != null && denyButtonBackgroundColor != null) {
                view.findViewById<Button>(R.id.deny_button_dialog).background =
                    setButtonAssets(
                        denyBorderColor,
                        denyButtonBackgroundColor,
                        view.findViewById<Button>(R.id.deny_button_dialog)?.layout?.height
                    )
            }
        }
    }

    // Static variables ////////////////////////////////////////////////////////


    // Variables ///////////////////////////////////////////////////////////////




    // Methods /////////////////////////////////////////////////////////////////

    internal fun endMeeting() {
        // Both managers are marked closed regardless of which one is active, so lifecycle
        // callbacks for either service treat the session as over.
        OpenTokManager.instance.isClosed = IsSessionClosed.Closed.value
        TurnManager.instance.isClosed = IsSessionClosed.Closed.value

        // Terms acceptance is reset in storage and the photo chat receiver is unregistered. Both
        // happen only while a context exists; endSession below runs either way.
        this.context?.let {
            it.get()?.let { currentContext ->
                Storage.saveTosState(context = currentContext, tosState = false)

                currentContext.runOnUiThread {

                }
                handleIncomingMessage?.let { receiver ->
                    LocalBroadcastManager.getInstance(currentContext).unregisterReceiver(receiver)
                }
            }
        }

        this.endSession()
    }

    /**
     * Makes the next session start like a first one, stops the media projection service for
     * sessions started in screen mode, and closes the room of the active media service.
     */
    private fun endSession()
    {
        isFirstTime = true

        // The service is stopped only when it was bound during this process. A session started in
        // application sharing mode has no service to stop.
        if (this.startingWith == SessionMode.screen.value) {
            mediaProjectionService?.let {
                this.context?.get()?.apply {
                    this.stopService(Intent(this, MediaProjectionService::class.java))
                }
            }
        } else if (this.startingWith == SessionMode.application_sharing.value) {
        }

        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            TurnManager.instance.finishCallAndCloseRoom(shouldCloseRoom = true)
        } else {
            OpenTokManager.instance.finishCallAndCloseRoom(shouldCloseRoom = true)
        }
    }

    /**
     * With state true, the window gets a white fill with a 10-pixel stroke in the branding frame
     * color or a fallback, plus 10-pixel padding. With false, padding, background and the
     * indicator bar are removed. The mode argument is not read.
     */
    fun setScreenShareAppearance(state: Boolean, view: View, mode: Boolean? = null) {
        if (state)
        {
            val stroke = GradientDrawable()
            stroke.setColor(Color.WHITE)

            // The frame is applied only when a current activity exists. Without stored branding
            // assets, no stroke is set, so the padding and plain white fill are still applied.
            currentActivity?.get()?.let { activity ->
                Storage.getBrandingAssets(context = activity)?.let { brandingAssets ->
                    brandingAssets.mobileColors?.screenShareIndicationFrame?.frame?.let {
                        stroke.setStroke(10, Color.parseColor(brandingAssets.mobileColors?.screenShareIndicationFrame?.frame))
                    } ?: kotlin.run {
                        stroke.setStroke(10, Color.parseColor("#ff002c"))
                    }
                }

                view.setPadding(10, 10, 10, 10)
                view.background = stroke
            }
        } else {
            val stroke = GradientDrawable()
            stroke.setColor(Color.WHITE)
            stroke.setStroke(0, Color.GREEN)

            val view: View? = view
            // Only a FrameLayout can be reset. Any other view is left as it is, including any
            // indicator bar it holds.
            val frameLayout = view as? FrameLayout

            frameLayout?.let { layout ->

                layout.setPadding(0, 0, 0, 0)
                layout.background = stroke

                sharedSessionView?.get()?.let { currentView ->
                    layout.removeView(currentView)
                }
            }
        }
    }

    /**
     * A null room id does nothing. Otherwise the call logs, registers receivers, creates an
     * anonymous user for the room, gives the media managers and data source the context, and
     * connects the socket to the stored base URL.
     */
    fun connectWithRoomID(roomId: String?, cameraModeOnly: Boolean) {
        if (roomId == null)
            return

        Log.d(TAG, "GarreRa connectWithRoomID method has been called with roomID: $roomId")

        val data = mapOf(
            "logBody" to "GarreRa connectWithRoomID method has been called with roomID: $roomId",
            "roomId" to roomId
        )

        networkManager.sendSdkLog(logLevel = LogLevel.DEBUG.value, logBodyMap = data, context = this.context?.get()!!)

        // Receivers are registered before the socket connects, so no local event sent during
        // connection setup is missed.
        this.subscribe()

        val userSessionManager = UserSessionManager.instance
        userSessionManager.roomId = roomId
        // The room code is cleared so the user is identified by room id alone.
        userSessionManager.roomCode = null
        userSessionManager.createAnonymousUser()

        // The camera-only choice is stored on the user just created. If no current user exists, it
        // is dropped.
        userSessionManager.currentUser?.cameraModeOnly = cameraModeOnly

        this.context?.get()?.let { context ->
            networkManager.sendUserAgent(context = context, roomId = roomId, listener = object : NetworkManager.Listener {
                override fun onRequestComplete(response: String) = Unit
                override fun onRequestFailed(error: Throwable) = Unit
            })

            val socketManager = SocketManager.instance
            val openTokManager = OpenTokManager.instance
            val turnManager = TurnManager.instance
            val dataSource = PhotoDataSource.instance

            // Each manager gets its context before connectSocket. A URISyntaxException from a bad
            // base URL stops the sequence, so sessionState moves to StartSession only after the
            // connect call returns normally.
            try {
                openTokManager.setContext(context)
                turnManager.setContext(context)
                dataSource.setContext(context)
                dataSource.subscribe()

                socketManager.setContext(context)
                socketManager.connectSocket(UserSessionManager.instance.baseUrl())

                sessionState = SessionState.StartSession

            } catch (exception: URISyntaxException) {
                print(exception)
            }
        }

    }

    /**
     * Passes the stored context to SigSocketManager when one exists; without one the call does
     * nothing.
     */
    fun setSigSocketManagerContext() {
        this.context?.get()?.apply {
            val sigSocketManager = SigSocketManager.instance
            sigSocketManager.setContext(this)
        }
    }

    // Skips the UI update when the cursor image already sits at the dashboard's cursor position
    internal fun moveCursor()
    {
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER)
        {
            // Compares the cursor image's right and bottom edges with the dashboard cursor
            // position. For example, x 100 with width 40 gives 140, which matches a cursor x of
            // 140, so when both axes match, nothing moves.
            if (TurnManager.instance.imageView?.get()?.x?.toInt()?.plus(TurnManager.instance.imageView?.get()?.width!!) == TurnManager.instance.currentMeeting?.dashboard?.cursorPosition?.x
                    && TurnManager.instance.imageView?.get()?.y?.toInt()?.plus(TurnManager.instance.imageView?.get()?.height!!) == TurnManager.instance.currentMeeting?.dashboard?.cursorPosition?.y)
            {
                return
            }

            context?.get()?.runOnUiThread {

            }
        } else
        {
            if (OpenTokManager.instance.imageView?.get()?.x?.toInt()?.plus(OpenTokManager.instance.imageView?.get()?.width!!) == OpenTokManager.instance.currentMeeting?.dashboard?.cursorPosition?.x
                    && OpenTokManager.instance.imageView?.get()?.y?.toInt()?.plus(OpenTokManager.instance.imageView?.get()?.height!!) == OpenTokManager.instance.currentMeeting?.dashboard?.cursorPosition?.y)
            {
                return
            }

            context?.get()?.runOnUiThread {

            }
        }
    }

    /**
     * Creates new receivers and registers each one with LocalBroadcastManager under its own event
     * name. Calling this twice without unsubscribe in between leaves the first set registered.
     */
    fun subscribe() {
        initReceivers()

        context?.get()?.let { context ->
            LocalBroadcastManager.getInstance(context).registerReceiver(handleIncomingMessage!!,
                IntentFilter(LocalNotification.PhotoChatUpdatedLocalNotification.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(setCursor!!,
                IntentFilter(LocalNotification.ScreenShareCursorMovedLocalNotification.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(hideCursor!!,
                IntentFilter(LocalNotification.VideoCursorHiddenLocalNotification.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(sessionEndedRemotely!!,
                IntentFilter(LocalNotification.OpenTokSessionDidEndedRemotely.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(removeConnecting!!,
                IntentFilter(LocalNotification.RemoveConnecting.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(addWaitingForAgent!!,
                IntentFilter(LocalNotification.AddWaitingForAgent.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(removeWaitingForAgent!!,
                IntentFilter(LocalNotification.RemoveWaitingForAgent.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(addScreenTOS!!,
                IntentFilter(LocalNotification.AddScreenTOS.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(allowScreenShareButton!!,
                IntentFilter(LocalNotification.AllowScreenShareButton.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(denyScreenShareButton!!,
                IntentFilter(LocalNotification.DenyScreenShareButton.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(allowAppScreenShareButton!!,
                IntentFilter(LocalNotification.AllowAppScreenShareButton.event))

            LocalBroadcastManager.getInstance(context).registerReceiver(denyAppScreenShareButton!!,
                IntentFilter(LocalNotification.DenyAppScreenShareButton.event))
        }
    }




    /**
     * Unregisters every receiver that is set, both those from subscribe and those from
     * setConnectivity, and sets each field back to null. Without a context nothing is released and
     * the fields keep their values.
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

    /**
     * Logs the call, records the key, sets up connectivity, and either resumes a session already
     * running for the same link or shows the connecting dialog. It then stores credentials and
     * environment and starts the subdomain, client-loading and authentication requests.
     */
    fun authenticate(apiKey: String, apiSecret: String, listener: AuthListener) {
        Log.d(
            TAG,
            "\n\n********************************* GarreRa session has STARTED *********************************\n\n"
        )
        Log.d(
            TAG,
            "GarreRa authenticate method has been called with apiKey: $apiKey"
        )

        sendAuthLog(apiKey, apiSecret)
        shouldShowWaitingForExpert = true
        clientApiKey = apiKey
        // setConnectivity has to run before checkConnectivity, which reads the receiver it
        // creates.
        setConnectivity()
        context?.get()?.let {
            val savedSmsLink = Storage.getSmsLink(it)
            val currentSmsLink = Storage.getCurrentSmsLink(it)
            // A session for the same link is already running: skip the connecting screen
            if ((OpenTokManager.instance.isSessionStarted || TurnManager.instance.isSessionStarted) && (savedSmsLink == currentSmsLink)) {
                // When a session is already running for the saved link, the method returns here,
                // so no network request is made and the listener is never called.
                removeConnectingFragment()
                shouldShowWaitingForExpert = false
                return
            } else {
                addConnectingFragment(apiKey)
            }
        }
        sendClientLoading()
        // saveCurrentEnv stores the API base prefix before getSubmodules and
        // networkManager.authenticate are called.
        saveCurrentEnv(apiKey, apiSecret)
        checkConnectivity()
        getSubmodules(apiKey, apiSecret)
        networkManager.authenticate(
            apiKey,
            apiSecret,
            AuthenticateListener(listener, apiKey, apiSecret)
        )
    }

    /**
     * Saves the link and environment, then either returns early for a session already running on
     * that link or starts the version check. The version-check listener continues through
     * getTranslation and getFullUrl to the caller's listener. MissingContextException is thrown
     * only when no context is set.
     */
    fun joinSession(url: Uri?, requestScreenShareResultCode: Int, listener: JoinSessionListener) {

        Log.d(TAG, "GarreRa joinSession method has been called with sessionLink: $url")
        url ?: return
        smsLink = url.toString()
        // The environment is parsed from the new link before anything else, so all later requests
        // use the base URL for this link.
        saveEnvironment(smsLink)
        this.requestScreenShareResultCode = requestScreenShareResultCode
        context?.get()?.let {
            val savedSmsLink = Storage.getSmsLink(it)
            if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
                // The same link with a started session is resumed. Application sharing returns at
                // once with the waiting screen turned off; screen mode returns only when the
                // projection service exists; any other mode does nothing more.
                if (savedSmsLink == url.toString() && TurnManager.instance.isSessionStarted) {
                    if (TurnManager.instance.currentMode == SessionMode.application_sharing.value) {
                        shouldShowWaitingForExpert = false
                        return
                    } else if (TurnManager.instance.currentMode == SessionMode.screen.value && mediaProjectionService != null) {
                        return
                    }
                } else {
                    // The GUID and theme are cut from path segments of the link; see getGuid and
                    // getTheme for a worked example.
                    val guid = getGuid(url.toString())
                    val theme = getTheme(url.toString())
                    networkManager.getVersionCheck(
                        it, guid,
                        JoinSessionVersionListenerTurn(it, guid, savedSmsLink ?: "", theme, url, listener)
                    )
                }
            } else {
                if (savedSmsLink == url.toString() && OpenTokManager.instance.isSessionStarted) {
                    if (OpenTokManager.instance.currentMode == SessionMode.application_sharing.value) {
                        shouldShowWaitingForExpert = false
                        return
                    } else if (OpenTokManager.instance.currentMode == SessionMode.screen.value && mediaProjectionService != null) {
                        return
                    }
                } else {
                    val guid = getGuid(url.toString())
                    val theme = getTheme(url.toString())
                    networkManager.getVersionCheck(
                        it, guid,
                        JoinSessionVersionListenerOpenTok(it, guid, savedSmsLink ?: "", theme, url, listener)
                    )
                }
            }
        } ?: throw MissingContextException()
    }

    private fun sendAuthLog(apiKey: String, apiSecret: String) {
        context?.get()?.let {
            networkManager.sendSdkLog(
                LogLevel.DEBUG.value, mapOf(
                    "logBody" to "GarreRa authenticate method has been called with apiKey: $apiKey",
                    "apiKey" to apiKey
                ), it
            )
        }
    }

    /**
     * Requests translations for the session GUID and theme. TranslationRequestListener carries the
     * link, previous link and version status forward to the join listener.
     */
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
        networkManager.getTranslation(
            aContext,
            guid,
            theme,
            TranslationRequestListener(aContext, guid, url, previousUrl, listener, sdkVersionStatus, newSDKVersion)
        )
    }

    private fun sendClientLoading() {
        networkManager.sendClientLoadingEventLog(SendClientLoadingListener())
    }

    /**
     * Credentials are stored first. A saved session link sets the environment. Without a link, the
     * prefix comes from getEnvByApiKey, a parity rule over the key's characters.
     */
    private fun saveCurrentEnv(apiKey: String, apiSecret: String) {
        context?.get()?.let {
            Storage.saveApiKeyAndSecret(it, apiKey, apiSecret)
            if (Storage.getSmsLink(it) != null) {
                smsLink = Storage.getSmsLink(it)!!
                saveEnvironment(smsLink)
            } else {
                UserSessionManager.instance.saveBaseUrlWithPrefix(it, getEnvByApiKey(apiKey))
            }
        }
    }

    /**
     * Shows the no-connection dialog only when the receiver from setConnectivity reports no
     * connection. Without a receiver, nothing happens.
     */
    private fun checkConnectivity() {
        connectivityStateReceiver?.takeIf { !it.isConnected }?.let {
            addInternetConnectionFragment()
        }
    }

    /**
     * Fetches the subdomains with a listener that keeps the credentials. MissingContextException
     * is thrown when no context is set.
     */
    private fun getSubmodules(apiKey: String, apiSecret: String) {
        context?.get()?.let {
            networkManager.getSubdomains(it, SubdomainsRequestListener(apiKey, apiSecret))
        } ?: throw MissingContextException()
    }

    /**
     * Asks for the full session URL for a GUID. FullUrlRequestListener receives the link, version
     * status and previous link to finish the join.
     */
    internal fun getFullUrl(
        aContext: Context,
        guid: String,
        url: Uri,
        previousUrl: String?,
        listener: JoinSessionListener,
        sdkVersionStatus: String?,
        newSDKVersion: String? = null
    ) {
        networkManager.getFullUrlWithGuid(
            aContext,
            guid,
            FullUrlRequestListener(aContext, url, guid, sdkVersionStatus, newSDKVersion, listener, previousUrl)
        )
    }

    /**
     * Returns AUTH_ERR for a null or empty stored token, and INVALID_REQUEST_NO_SESSION when the
     * active media service has no started session. Otherwise it queues the end-meeting action and
     * returns OK without waiting for it.
     */
    fun closeSession(): Responses {
        context?.get()?.let {
            val token = Storage.getToken(it)

            // The token is checked only when a context exists. Without one, the checks go straight
            // to the session test.
            if (token == null || token == "") {
                return Responses.AUTH_ERR
            }
        }
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            if (!TurnManager.instance.isSessionStarted) {
                return Responses.INVALID_REQUEST_NO_SESSION
            }
        } else {
            if (!OpenTokManager.instance.isSessionStarted) {
                return Responses.INVALID_REQUEST_NO_SESSION
            }
        }

        endMeetingButtonPressed()

        return Responses.OK
    }

    internal fun checkAlertAndDismiss() {
        // Dismisses only a dialog that is currently showing; an alert never created is ignored.
        if (::alert.isInitialized && alert.isShowing) dismissAlert()
    }

    /**
     * Any exception from dismiss, including reading the lateinit alert before it was set, is
     * caught and logged, so callers can dismiss without checking state.
     */
    internal fun dismissAlert() {
        try {
            alert!!.dismiss()
        } catch (e: Exception) {
            Log.d(TAG, "alert can not dismiss")
        }
    }

    internal fun dismissSubAlert() {
        try {
            subAlert!!.dismiss()
        } catch (e: Exception) {
            Log.d(TAG, "alert can not dismiss")
        }
    }






    /**
     * Does nothing while a dialog is already showing. Otherwise it inflates the connecting layout
     * on the current activity, brands it by API key, presents it and shows alert.
     */
    internal fun addConnectingFragment(apiKey: String) {
        if (::alert.isInitialized && alert.isShowing) return
        currentActivity?.get()?.let {
            val layoutInflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.connecting_fragment, null)

            // A key equal to ApiKey.ClientApiKey gets the "_of" images, the orange loader and its
            // own header color. Any other key gets the default logo, robot image, default loader
            // and a different header color.
            if (apiKey == ApiKey.ClientApiKey.value) {
                val image: ImageView = view.findViewById(R.id.connectingFragmentImageView3)
                imageLoading("loading_transparent_image_of", image)

                val image2: ImageView = view.findViewById(R.id.connectingFragmentImageView2)
                imageLoading("logo_of", image2)

                view.findViewById<LottieAnimationView>(R.id.connectingFragmentAnimationLoader)
                    .setAnimation("loading_orange.json")
                view.findViewById<ConstraintLayout>(R.id.connectingFragmentLayout)
                    .background = setDialogLayoutAssets("#ffffff")
                view.findViewById<ConstraintLayout>(R.id.connectingFragmentRelativeLayout)
                    .background = setHeaderAssets("#000000")
            } else {
                val image: ImageView = view.findViewById(R.id.connectingFragmentImageView2)
                imageLoading("garrera", image)

                val image2: ImageView = view.findViewById(R.id.connectingFragmentImageView3)
                imageLoading("robot", image2)

                view.findViewById<LottieAnimationView>(R.id.connectingFragmentAnimationLoader)
                    .setAnimation("loading.json")
                view.findViewById<ConstraintLayout>(R.id.connectingFragmentLayout)
                    .background = setDialogLayoutAssets("#ffffff")
                view.findViewById<ConstraintLayout>(R.id.connectingFragmentRelativeLayout)
                    .background = setHeaderAssets("#282F39")
            }

            presentDialog(view)

            // A failure to show the dialog is caught and only logged, so the connecting screen may
            // simply not appear.
            try {
                alert.show()
            } catch (e: Exception) {
                Log.d(TAG, e.message)
            }
        }
    }

    /**
     * Dismisses the connecting dialog, sets the waiting flag and adds WaitingForAgentFragment
     * under its tag. The fragment is added only when the current activity is an AppCompatActivity,
     * but the flag is set either way.
     */
    internal fun addWaitingForAgentFragment() {
        checkAlertAndDismiss()

        isWaitingForAgent = true
        currentActivity?.get()?.let { waitingForAgentActivity ->
            if (waitingForAgentActivity is AppCompatActivity) {
                waitingForAgentActivity.runOnUiThread {
                    waitingForAgentActivity.supportFragmentManager.beginTransaction()
                        .add(WaitingForAgentFragment(), WaitingForAgentFragment.TAG)
                        .commit()
                }
            }
        }
    }

    /**
     * Applies waitingForAgentDialog branding field by field, so each missing value leaves the
     * layout default in place.
     */
    internal fun setBrandingWaitingForAgentFragment(assets: Assets, view: View) {
        assets.mobileAssets?.waitingForAgentDialog?.logo?.let {
            val image: ImageView = view.findViewById(R.id.waitingForAgentImageView2)
            imageLoading(assets.mobileAssets?.waitingForAgentDialog?.logo as String, image)
        }

        assets.mobileAssets?.waitingForAgentDialog?.mainImage?.let {
            val image: ImageView = view.findViewById(R.id.waitingForAgentImageView3)
            imageLoading(assets.mobileAssets?.waitingForAgentDialog?.mainImage as String, image)
        }

        assets.mobileAssets?.waitingForAgentDialog?.spinner?.let {
            val spinner = view.findViewById<LottieAnimationView>(R.id.waitingForAgentAnimationLoader)
            spinner.setAnimation(assets.mobileAssets?.waitingForAgentDialog?.spinner)
        }

        assets.mobileColors?.waitingForAgentDialog?.background?.let {
            val layout = view.findViewById<ConstraintLayout>(R.id.waitingForAgentLayout)
            layout.background = setDialogLayoutAssets(assets.mobileColors?.waitingForAgentDialog?.background)
        }

        assets.mobileColors?.waitingForAgentDialog?.cancelButtonText?.let {
            view.findViewById<Button>(R.id.waitingForAgentCancelButton)
                .setTextColor(Color.parseColor(assets.mobileColors?.waitingForAgentDialog?.cancelButtonText))
        }

        assets.mobileColors?.waitingForAgentDialog?.description?.let {
            view.findViewById<TextView>(R.id.waitingForAgentTextView3)
                .setTextColor(Color.parseColor(assets.mobileColors?.waitingForAgentDialog?.description))
        }

        assets.mobileColors?.waitingForAgentDialog?.title?.let {
            view.findViewById<TextView>(R.id.waitingForAgentTextView5)
                .setTextColor(Color.parseColor(assets.mobileColors?.waitingForAgentDialog?.title))
        }

        assets.mobileColors?.waitingForAgentDialog?.topBar?.let {
            val layout = view.findViewById<ConstraintLayout>(R.id.waitingForAgentRelativeLayout)
            layout.background = setHeaderAssets(assets.mobileColors?.waitingForAgentDialog?.topBar)
        }
    }

    /**
     * A path containing "/" is loaded by Picasso as a URL or file path. Any other string is looked
     * up as a bundled drawable name, and an unknown name loads nothing.
     */
    internal fun imageLoading(imagePath: String, view: ImageView) {
        if (imagePath.contains("/")) {
            val picasso: Picasso = Picasso.get()
            picasso.load(imagePath).into(view)
        } else {
            getImageIdByImageResource(imagePath)?.let {
                val picasso: Picasso = Picasso.get()
                picasso.load(it).into(view)
            }
        }
    }

    /**
     * Builds a button background with the given fill and a 2-pixel border. The corner radius is
     * half the button height, so a height of 120 gives 60; when the layout is not ready yet and
     * the height is null, the 80 set before is kept.
     */
    private fun setButtonAssets(
        borderColor: String?,
        background: String?,
        height: Int?
    ): GradientDrawable {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.cornerRadius = 80f
        height?.let { gd.cornerRadius = (it / 2).toFloat() }
        gd.setColor(Color.parseColor(background))
        gd.setStroke(2, Color.parseColor(borderColor))
        return gd
    }

    /**
     * GradientDrawable takes corner radii as x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left, so this shape has square top corners and bottom corners of radius
     * 10.
     */
    private fun setScreenShareAssets(background: String?): GradientDrawable {
        val gd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                0f,
                0f,
                0f,
                0f,
                10f,
                10f,
                10f,
                10f
            )
        }
        gd.setColor(Color.parseColor(background))
        return gd
    }

    /**
     * A transparent rectangle with all corners rounded to 30, used as a dialog window background
     * so the rounded layout inside shows its own corners.
     */
    internal fun setDialogAssets(): GradientDrawable {
        val gd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                30f,
                30f,
                30f,
                30f,
                30f,
                30f,
                30f,
                30f
            )
        }
        gd.setColor(Color.TRANSPARENT)
        return gd
    }

    /**
     * A filled rectangle with all four corners rounded to 30, used for dialog bodies.
     * Color.parseColor throws for a null or malformed color string.
     */
    private fun setDialogLayoutAssets(background: String?): GradientDrawable {
        val gd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                30f,
                30f,
                30f,
                30f,
                30f,
                30f,
                30f,
                30f
            )
        }
        gd.setColor(Color.parseColor(background))
        return gd
    }

    /**
     * Top corners rounded to 30 and bottom corners square, so a header fits over the rounded
     * dialog body below it.
     */
    private fun setHeaderAssets(background: String?): GradientDrawable {
        val gd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                30f,
                30f,
                30f,
                30f,
                0f,
                0f,
                0f,
                0f
            )
        }
        gd.setColor(Color.parseColor(background))
        return gd
    }

    /**
     * Maps the short image names used in branding and in the default dialogs to bundled drawables.
     * Any unknown name gives null, which imageLoading skips.
     */
    private fun getImageIdByImageResource(imagePath: String): Int? {
        return when (imagePath) {
            "loading_transparent_image_of" -> R.drawable.loading_transparent_image_of
            "garrera" -> R.drawable.ic_logo
            "robot" -> R.drawable.ic_robot
            "session_expired_image_of" -> R.drawable.session_expired_image_of
            "customer_application_icon_of" -> R.drawable.customer_application_icon_of
            "allow_app_sharing_of" -> R.drawable.allow_app_sharing_of
            "internetConnection" -> R.drawable.ic_internet_connection
            "sessionExp" -> R.drawable.ic_session_exp
            "allowApplicationSharing" -> R.drawable.ic_allow_app_screen_share
            "allowScreenShare" -> R.drawable.ic_allow_screen_share
            "endSession" -> R.drawable.ic_exit
            "cursor" -> R.drawable.ic_pointer_icon
            "logo_of" -> R.drawable.logo_of
            "cursor_of" -> R.drawable.cursor_of
            else -> null
        }
    }

    /**
     * Runs only while the waiting flag is set. On the UI thread it looks up the fragment by tag
     * and removes it, and the flag is cleared only when the fragment was found.
     */
    private fun removeWaitingForAgentFragment() {
        if (isWaitingForAgent) {
            currentActivity?.get()?.let {
                it.runOnUiThread {
                    val transaction: FragmentTransaction? =
                        (currentActivity?.get() as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()
                    (currentActivity?.get() as? AppCompatActivity)?.supportFragmentManager?.findFragmentByTag(
                        WaitingForAgentFragment.TAG
                    )?.let { dialog ->
                        if (transaction != null) {
                            transaction.remove(dialog)
                            transaction.commit()
                            isWaitingForAgent = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismisses the connecting dialog on the current activity's UI thread. Without a current
     * activity, nothing happens.
     */
    internal fun removeConnectingFragment() {
        currentActivity?.get()?.let {
            it.runOnUiThread {
                checkAlertAndDismiss()
            }
        }
    }

    /**
     * Clears the connecting dialog and the waiting screen first, so only the expired fragment
     * remains. It is added only on an AppCompatActivity.
     */
    internal fun addSessionExpiredFragment() {
        checkAlertAndDismiss()
        removeWaitingForAgentFragment()

        currentActivity?.get()?.let { sessionExpiredActivity ->
            if (sessionExpiredActivity is AppCompatActivity) {
                sessionExpiredActivity.runOnUiThread {
                    sessionExpiredActivity.supportFragmentManager.beginTransaction()
                        .add(SessionExpiredFragment(), SessionExpiredFragment.TAG)
                        .commit()
                }
            }
        }
    }




    /**
     * Applies sessionExpiredDialog branding one field at a time, with no fallback for missing
     * values.
     */
    internal fun setBrandingSessionExpiredFragment(assets: Assets, view: View) {
        assets.mobileAssets?.sessionExpiredDialog?.logo?.let { imageLoading(assets.mobileAssets?.sessionExpiredDialog?.logo as String, view.findViewById(R.id.sessionExpiredImageView2)) }
        assets.mobileAssets?.sessionExpiredDialog?.mainImage?.let { imageLoading(assets.mobileAssets?.sessionExpiredDialog?.mainImage as String, view.findViewById(R.id.sessionExpiredImageView3)) }
        assets.mobileColors?.sessionExpiredDialog?.background?.let { view.findViewById<ConstraintLayout>(R.id.sessionExpiredLayout).background = setDialogLayoutAssets(assets.mobileColors?.sessionExpiredDialog?.background) }
        assets.mobileColors?.sessionExpiredDialog?.cancelButtonText?.let { view.findViewById<Button>(R.id.sessionExpiredCancelButton).setTextColor(Color.parseColor(assets.mobileColors?.sessionExpiredDialog?.cancelButtonText)) }
        assets.mobileColors?.sessionExpiredDialog?.description?.let { view.findViewById<TextView>(R.id.sessionExpiredTextView5).setTextColor(Color.parseColor(assets.mobileColors?.sessionExpiredDialog?.description)) }
        assets.mobileColors?.sessionExpiredDialog?.title?.let { view.findViewById<TextView>(R.id.sessionExpiredTextView3).setTextColor(Color.parseColor(assets.mobileColors?.sessionExpiredDialog?.title)) }
        assets.mobileColors?.sessionExpiredDialog?.topBar?.let { view.findViewById<ConstraintLayout>(R.id.sessionExpiredRelativeLayout).background = setHeaderAssets(assets.mobileColors?.sessionExpiredDialog?.topBar) }
    }

    internal fun loadDefaultSessionExpiredAssetsAndColors(view: View) {
        // Used when no branding exists. The client key gets its own logo, header, body and text
        // colors; other keys get only the default header and body colors.
        if (clientApiKey.equals(ApiKey.ClientApiKey.value)) {
            imageLoading("logo_of", view.findViewById(R.id.sessionExpiredImageView2))
            view.findViewById<ConstraintLayout>(R.id.sessionExpiredRelativeLayout).background = setHeaderAssets("#000000")
            view.findViewById<ConstraintLayout>(R.id.sessionExpiredLayout).background = setDialogLayoutAssets("#ffffff")
            view.findViewById<TextView>(R.id.sessionExpiredTextView3).setTextColor(Color.parseColor("#FF7900"))
            view.findViewById<TextView>(R.id.sessionExpiredTextView5).setTextColor(Color.parseColor("#000000"))
        } else {
            view.findViewById<ConstraintLayout>(R.id.sessionExpiredRelativeLayout).background = setHeaderAssets("#282F39")
            view.findViewById<ConstraintLayout>(R.id.sessionExpiredLayout).background = setDialogLayoutAssets("#ffffff")
        }
    }

    /**
     * Clears the connecting dialog and the waiting screen, then builds the no-connection dialog on
     * the UI thread of the stored context.
     */
    internal fun addInternetConnectionFragment() {
        GarreRa.checkAlertAndDismiss()
        GarreRa.removeWaitingForAgentFragment()
        context?.get()?.runOnUiThread(AddInternetConnectionFragmentCallback)
    }

    /**
     * Callback run on the UI thread that builds the no-connection dialog. Any exception is logged
     * instead of crashing the app.
     */
    private object AddInternetConnectionFragmentCallback : (Context) -> Unit {
        override fun invoke(uiContext: Context) {
            try {
                // The dialog goes on the current activity; a failure is caught and logged, so the
                // dialog is just not shown.
                InternetConnectionFragmentAction(uiContext)
            } catch (e: Exception) {
                Log.e(TAG, "exception: $e")
            }
        }
    }

    internal fun setBrandingInternetConnection(assets: Assets, view: View) {
        // Every branding step, the color steps included, runs only when mobileAssets is present;
        // mobileColors alone changes nothing here.
        if (assets.mobileAssets != null) {
            assets.mobileAssets?.internetConnectionDialog?.logo?.let { imageLoading(assets.mobileAssets?.internetConnectionDialog?.logo as String, view.findViewById(R.id.internetConnectionImageView2)) }
            assets.mobileAssets?.internetConnectionDialog?.mainImage?.let { imageLoading(assets.mobileAssets?.internetConnectionDialog?.mainImage as String, view.findViewById(R.id.internetConnectionImageView3)) }
            assets.mobileColors?.internetConnectionDialog?.background?.let { view.findViewById<ConstraintLayout>(R.id.internetConnectionLayout).background = setDialogLayoutAssets(assets.mobileColors?.internetConnectionDialog?.background) }
            assets.mobileColors?.internetConnectionDialog?.cancelButtonText?.let { view.findViewById<Button>(R.id.cancelInternetFragmentButton).setTextColor(Color.parseColor(assets.mobileColors?.internetConnectionDialog?.cancelButtonText)) }
            assets.mobileColors?.internetConnectionDialog?.description?.let { view.findViewById<TextView>(R.id.internet_connection_sub_title).setTextColor(Color.parseColor(assets.mobileColors?.internetConnectionDialog?.description)) }
            assets.mobileColors?.internetConnectionDialog?.title?.let { view.findViewById<TextView>(R.id.internet_connection_title).setTextColor(Color.parseColor(assets.mobileColors?.internetConnectionDialog?.title)) }
            assets.mobileColors?.internetConnectionDialog?.topBar?.let { view.findViewById<ConstraintLayout>(R.id.internetConnectionRelativeLayout).background = setHeaderAssets(assets.mobileColors?.internetConnectionDialog?.topBar) }
            assets.mobileColors?.internetConnectionDialog?.retryButton?.let {
                assets.mobileColors?.internetConnectionDialog?.retryButton?.text?.let { view.findViewById<Button>(R.id.internet_connection_retry_button).setTextColor(Color.parseColor(assets.mobileColors?.internetConnectionDialog?.retryButton?.text)) }
                // The retry button background changes only when both a border and a background
                // color are given.
                assets.mobileColors?.internetConnectionDialog?.retryButton?.border?.let { border ->
                    assets.mobileColors?.internetConnectionDialog?.retryButton?.background?.let { background ->
                        view.findViewById<Button>(R.id.internet_connection_retry_button).background = setButtonAssets(border, background, view.findViewById<Button>(R.id.internet_connection_retry_button).layout?.height)
                    }
                }
            }
        }
    }

    /**
     * Chooses one accent color by API key and uses it for both the fill and the border of the
     * retry button, along with the default header and body.
     */
    internal fun loadDefaultNoInternetConnectionAssetsAndColors(view: View) {
        val replaceColor: String
        if (clientApiKey.equals(ApiKey.ClientApiKey.value)) {
            imageLoading("logo_of", view.findViewById(R.id.internetConnectionImageView2))
            view.findViewById<ConstraintLayout>(R.id.internetConnectionRelativeLayout).background = setHeaderAssets("#000000")
            view.findViewById<ConstraintLayout>(R.id.internetConnectionLayout).background = setDialogLayoutAssets("#ffffff")
            replaceColor = "#FF7900"
        } else {
            view.findViewById<ConstraintLayout>(R.id.internetConnectionRelativeLayout).background = setHeaderAssets("#282F39")
            view.findViewById<ConstraintLayout>(R.id.internetConnectionLayout).background = setDialogLayoutAssets("#ffffff")
            replaceColor = "#1E99FD"
        }

        view.findViewById<Button>(R.id.internet_connection_retry_button).background = setButtonAssets(replaceColor, replaceColor, view.findViewById<Button>(R.id.internet_connection_retry_button).layout?.height)
    }
    


    /**
     * Broadcasts a foreground event and flags a return from background, so the next
     * startScreenSharing republishes. The dialog is then dismissed on the UI thread.
     */
    internal fun removeInternetConnectionFragment() {
        // Inform core that the app is back on the foreground
        broadcastForeground()
        isReturnedFromBackground = true

        val activity = currentActivity?.get()
        if (activity !== null) {
            activity.runOnUiThread(RemoveInternetConnectionFragmentRunnable)
            val socketNotificationManager = SocketNotificationManager.instance
            // Only OpenTok sessions recover here. Without approved sharing, the session is
            // refreshed by authenticating again; with approved sharing, a new session is requested
            // and sharing restarts on the current activity. TURN sessions only get the dialog
            // dismissed.
            if (socketNotificationManager.mediaServiceType !== null && socketNotificationManager.mediaServiceType ==
                    MediaService.OPENTOK) {
                if (!OpenTokManager.instance.isScreenShareApprove) {
                    refreshSession(activity)
                } else {
                    OpenTokManager.instance.shouldStartNewSession = true
                    startScreenSharing(activity)
                }
            }
        }
    }

    internal fun removeInternetConnectionFragmentView() {
        dismissAlert()
    }

    /**
     * Does nothing without both stored credentials. Otherwise it clears the OpenTok session when
     * OpenTok is active and then runs authenticate again, whose listener only logs the outcome.
     */
    fun refreshSession(activity: Activity) {
        // Get the stored API credentials
        val apiKey = Storage.getApiKey(activity)
        val apiSecret = Storage.getApiSecret(activity)
        
        // Only reauthenticate if we have credentials
        if (apiKey != null && apiSecret != null) {
            // First clean up any existing OpenTok session
            if (SocketNotificationManager.instance.mediaServiceType == MediaService.OPENTOK) {
                OpenTokManager.instance.clearSession()
            }
            
            // Re-authenticate with stored credentials to refresh the session
            authenticate(apiKey, apiSecret, object : AuthListener {
                override fun onAuthenticated() {
                    Log.d(TAG, "Session refreshed successfully")
                }
                override fun onAuthenticationFailed(error: Throwable) {
                    Log.e(TAG, "Failed to refresh session", error)
                }
            })
        }
    }

    /**
     * Marks the consent flow as presented. When terms were already accepted, it publishes straight
     * away and skips the dialog; otherwise it dismisses the current alert and shows the
     * app-sharing consent on an AppCompatActivity.
     */
    internal fun addAllowAppScreenShareFragment() {
        isAllowScreenSharePresented = true
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            if (TurnManager.instance.areTOSAccepted) {
                TurnManager.instance.doPublish()
                return
            }
        } else {
            if (OpenTokManager.instance.areTOSAccepted) {
                OpenTokManager.instance.doPublish()
                return
            }
        }

        checkAlertAndDismiss()
        val activity = currentActivity?.get()
        if (activity is AppCompatActivity) {
            activity.runOnUiThread(AllowAppScreenShareRunnable(activity))
        }
    }

    /**
     * Applies allowApplicationSharingDialog branding. The top bar falls back to the initiationBar
     * color, and the allow button falls back to fixed colors when its entry lacks a border or
     * background.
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
                view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).background = setButtonAssets(
                    assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.border,
                    assets.mobileColors?.allowApplicationSharingDialog?.allowButton?.background,
                    view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).layout?.height)
            } else {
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

    /**
     * Clears the waiting screen and any alert, then shows the full-screen sharing consent on an
     * AppCompatActivity.
     */
    internal fun addAllowScreenShareFragment() {
        removeWaitingForAgentFragment()
        checkAlertAndDismiss()
        val activity = currentActivity?.get()
        if (activity is AppCompatActivity) {
            activity.runOnUiThread(AllowScreenShareRunnable(activity))
        }
    }


    /**
     * Applies allowScreenShareDialog branding field by field. The allow button gets the fixed fill
     * and border when its entry lacks a border or background; the deny button has no fallback.
     */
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
                view.findViewById<Button>(R.id.screen_share_allow_button).background =
                    setButtonAssets(
                        "#1E99FD",
                        "#1E99FD",
                        view.findViewById<Button>(R.id.screen_share_allow_button).layout?.height
                    )
            }
        }

        sessionAssets.mobileColors?.allowScreenShareDialog?.denyButton?.let {
            if (it.text != null) {
                view.findViewById<TextView>(R.id.textAllowScreenShareDenyButton).setTextColor(
                    Color.parseColor(it.text)
                )
            }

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
     * Marks the consent flow as presented, hides the waiting screen and keeps it from coming back.
     * It then opens the consent that matches the active manager's mode; any other mode shows
     * nothing.
     */
    internal fun addScreenShareTOS() {
        isAllowScreenSharePresented = true
        removeWaitingForAgentFragment()
        shouldShowWaitingForExpert = false
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            if (TurnManager.instance.currentMode == SessionMode.screen.value) {
                requestScreenTOS()
            } else if (TurnManager.instance.currentMode == SessionMode.application_sharing.value) {
                requestAppScreenTOS()
            }
        } else {
            if (OpenTokManager.instance.currentMode == SessionMode.screen.value) {
                requestScreenTOS()
            } else if (OpenTokManager.instance.currentMode == SessionMode.application_sharing.value) {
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
        // The receiver from setConnectivity must exist here, so authenticate has to have run. A
        // live connection closes the dialog and resumes; otherwise the dialog is rebuilt.
        if (connectivityStateReceiver!!.isConnected) {
            removeInternetConnectionFragment()
        } else {
            addInternetConnectionFragment()
        }
    }

    /**
     * Opens the system capture prompt from the current activity. Its result comes back to that
     * activity's onActivityResult, which must pass it to onActivityResult here to bind the
     * projection service.
     */
    internal fun allowScreenShareButtonPressed() {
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

    /**
     * Forgets the consent fragment and starts application sharing on the current activity; no
     * system prompt is needed for this mode.
     */
    internal fun allowAppScreenShareButtonPressed() {
        allowAppScreenShareFragment = null
        currentActivity?.get()?.let { startScreenShareWithoutGarreraPermission(it) }
    }

    internal fun denyAppScreenShareButtonPressed() {
        denyScreenShareTOS()
    }

    /**
     * Logs the rejection, clears the sharing flags of the active manager, stores terms as not
     * accepted, and closes the room, which ends the session.
     */
    private fun denyScreenShareTOS() {
        LogsToServerSender.sendEventLogTOSRejected()
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            TurnManager.instance.isScreenShare = false
            TurnManager.instance.isScreenShareApprove = false
            context?.get()?.let {
                Storage.saveTosState(
                    it,
                    false
                )
            }
            TurnManager.instance.finishCallAndCloseRoom(true)
        } else {
            OpenTokManager.instance.isScreenShare = false
            OpenTokManager.instance.isScreenShareApprove = false
            context?.get()?.let {
                Storage.saveTosState(
                    it,
                    false
                )
            }
            OpenTokManager.instance.finishCallAndCloseRoom(true)
        }
    }

    /**
     * Marks sharing approved and terms accepted on the active manager, sends the acceptance and
     * permission logs, hides the terms, stores the acceptance and starts sharing. Without a
     * context nothing happens.
     */
    fun startScreenShareWithoutGarreraPermission(activity: Activity) {
        context?.get()?.let { ctx ->
            if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
                TurnManager.instance.isScreenShareApprove = true
                TurnManager.instance.areTOSAccepted = true
            } else {
                OpenTokManager.instance.isScreenShareApprove = true
                OpenTokManager.instance.areTOSAccepted = true
            }
            LogsToServerSender.sendEventLogTOSAccepted()
            SocketManager.instance.sendWebRTCSupportedLog()
            UserSessionManager.instance.currentUser?.displayTerms = false
            Storage.saveTosState(ctx, true)
            LogsToServerSender.sendEventLogMediaPermissionAllow()
            startScreenSharing(activity)
        }
    }

    /**
     * The counter starts after the first segment equal to "app" or "#" and rises on each segment
     * after it. The GUID is the second segment after that marker, with dots removed. For example,
     * "/app/join/ab.cd/dark" gives "abcd"; too few segments give "".
     */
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

    /**
     * Uses the same marker count as getGuid but takes the third segment after "app" or "#", with
     * dots removed. For example, "/app/join/ab.cd/dark" gives "dark".
     */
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
     * Adds up the character codes of the key and picks a prefix by parity. For example, "ab" gives
     * 97 + 98 = 195, which is odd, so the prefix is "api1"; an empty key sums to 0 and gives
     * "api".
     */
    private fun getEnvByApiKey(apiKey: String): String {
        var sum = 0
        for (i in apiKey.indices) {
            sum += apiKey[i].toInt()
        }
        return if (sum % 2 == 0) {
            "api"
        } else {
            "api1"
        }
    }

    /**
     * Needs a context, a stored token and a stored environment, and throws a distinct exception
     * when any of them is missing. It then opens GarreRaActivity in a new task with a start link
     * built from the environment and the token as an extra.
     */
    fun startSession() {
        val ctx = context?.get() ?: throw MissingContextException()

        val token = Storage.getToken(ctx) ?: throw NotAuthenticatedException()
        val environment = Storage.getEnvironment(ctx) ?: throw NoEnvironmentException()

        val url = "https://${environment}.support-host.example/app/start?waitForExpert=1"
        val uri = Uri.parse(url)
        val intent = Intent(ctx, GarreRaActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = uri
        intent.putExtra("EXTRA_TOKEN", token)

        ctx.startActivity(intent)
    }

    /**
     * Sends the ApplicationBackground local event that the lifecycle callbacks use when the app
     * leaves the foreground.
     */
    fun broadcastBackground() {
        val intent = Intent(LocalNotification.ApplicationBackground.event)
        LocalBroadcastManager.getInstance(context?.get()!!).sendBroadcast(intent)
    }
    private var websiteId: String? = null
    private var websiteCode: String? = null

    var translationListener: TranslationListener? = null
    var joinSessionListener: JoinSessionListener? = null
    var startSessionListener: StartSessionListener? = null

    private var token: String? = null

    private var uniqeId: String? = null



    /**
     * Built by GarreRaNetworkManagerProvider on first access to networkManager, then reused for
     * the life of the process.
     */
    private val networkManagerLazy by lazy(GarreRaNetworkManagerProvider)

    //Service
    fun broadcastForeground() {
        // Sends the Unsubscribe local event; without a context nothing is sent. It is called on
        // return to the foreground and when connectivity comes back.
        val intent = Intent(me.garrera.garrera.utils.LocalNotification.Unsubscribe.event)
        context?.get()?.let { currentContext ->
            LocalBroadcastManager.getInstance(currentContext).sendBroadcast(intent)
        }
    }

    //send logs to service
    fun sendLog(logBodyMap: Map<String, String>){
        // Sends the map as a DEBUG SDK log through the network manager; without a context the log
        // is dropped.
        context?.get()?.let {
            networkManager.sendSdkLog(LogLevel.DEBUG.value, logBodyMap,it)
        }
    }

    //answer screen share Tos
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code are left to the host. For the capture prompt, the
        // guard is cleared first, so the prompt can be opened again whatever the outcome.
        if (requestScreenShareResultCode != requestCode) {
            return
        }

        didTOSFullScreenShare = false
        // Null data means the user declined the prompt, so the deny path closes the session.
        // Otherwise the service is bound with the result; BIND_AUTO_CREATE creates it if needed,
        // and onServiceConnected continues the start.
        if(data != null) {
            context?.get()?.let {
                val intent = Intent(it, MediaProjectionService::class.java)
                intent.putExtra("resultCode", resultCode)
                intent.putExtra("resultData", data)
                it.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                mResultCode = resultCode
                mResultData = data
            }
        }else{
            denyScreenShareTOS()
        }
    }

    private fun startScreenCapture() {
        setupVirtualDisplay()
    }

    private fun setupVirtualDisplay() {
        mediaProjectionService?.setupVirtualDisplay()
    }

    // passes the latest bitmap to the screen-sharing capturer
    fun setImage(lastBmp: Bitmap?){
        ScreensharingCapturer.setImage(lastBmp)
    }

    //unbind media projection service
    fun unBindeMediaProjectionService(){
        if(SocketNotificationManager.instance.mediaServiceType ==
            me.garrera.garrera.utils.MediaService.TURN_SERVER) {
            if(TurnManager.instance.currentMode == SessionMode.screen.value){
                context?.get()?.let {
                    if (isBound) {
                        it.unbindService(serviceConnection);
                        isBound = false;
                    }
                }
            }
        }else if(OpenTokManager.instance.currentMode == SessionMode.screen.value) {
            context?.get()?.let {
                if (isBound) {
                    it.unbindService(serviceConnection);
                    isBound = false;
                }
            }
        }
    }


    interface StartSessionListener {
        fun onSessionStarted()
    }

    /**
     * Both callbacks default every argument to null, so implementations get version status, new
     * version and error only when the join flow provides them.
     */
    interface JoinSessionListener {
        fun onJoinedFailed(sdkVersionStatus:String? = null, newSDKVersion:String? = null, error: Throwable? = null)

        fun onJoinedSession(sdkVersionStatus:String? = null, newSDKVersion:String? = null)
    }

    interface TranslationListener {
        fun onTranslationReceived()
        fun onTranslationFailed(error: Throwable)
    }
}
