package me.garrera.garrera

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.media.projection.MediaProjectionManager
import android.view.View
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference
import java.net.URL
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.initial_screens.AllowAppScreenShareFragment
import me.garrera.garrera.initial_screens.AllowScreenShareFragment
import me.garrera.garrera.initial_screens.ConnectingFragment
import me.garrera.garrera.initial_screens.ExitSessionFragment
import me.garrera.garrera.initial_screens.SessionExpiredFragment
import me.garrera.garrera.initial_screens.WaitingForAgentFragment
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.ConnectivityStateReceiver
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.SessionState

/**
 * Manager class for the GarreRa SDK
 */
object GarreRa {

  /**
   * Set application context for the GarreRa SDK to use
   * @param context
   */
  fun setContext(context: Context) {
    // Held weakly so this object never keeps the context alive. Every later context?.get() block
    // is silently skipped once it is collected.
    this.context = WeakReference(context)
    // Grab's MediaProjection manager from context, used for screen-sharing
    mMediaProjectionManager =
      context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
  }

  // only registers the lifecycle callbacks, the application itself is not kept
  var hostApp: Application? = null
    set(value) {
        value?.registerActivityLifecycleCallbacks(lifecycleCallbackListener)
    }

  var authListener: AuthListener? = null

  /**
   * Interface for on authentication failed event
   */
  interface AuthListener {
    fun onAuthenticated()
    fun onAuthenticationFailed(error: Throwable)
  }

  var sessionState: SessionState = SessionState.NotConnected
  var didTOSFullScreenShare: Boolean = false
  var didTryToStartScreenShare: Boolean = false
  var areTosAccepted: Boolean = false
  var isReturnedFromBackground: Boolean = false
  var isInBackground: Boolean = false
  var isSwitchingToScreenShare: Boolean = false

  private var sharedSessionView: WeakReference<View>? = null
  private var sharedSessionViewPrevious: WeakReference<View>? = null

  private var handleIncomingMessage: BroadcastReceiver? = null
  private var hideCursor: BroadcastReceiver? = null
  private var setCursor: BroadcastReceiver? = null
  private var sessionEndedRemotely: BroadcastReceiver? = null
  private var removeConnecting: BroadcastReceiver? = null
  private var addWaitingForAgent: BroadcastReceiver? = null
  private var removeWaitingForAgent: BroadcastReceiver? = null
  private var addScreenTOS: BroadcastReceiver? = null
  private var allowScreenShareButton: BroadcastReceiver? = null
  private var denyScreenShareButton: BroadcastReceiver? = null
  private var allowAppScreenShareButton: BroadcastReceiver? = null
  private var denyAppScreenShareButton: BroadcastReceiver? = null
  private var internetConnection: BroadcastReceiver? = null
  private var noInternetConnection: BroadcastReceiver? = null

  private var connectivityStateReceiver: ConnectivityStateReceiver? = null
  private var mMediaProjectionManager: MediaProjectionManager? = null
  private var mediaProjectionService: MediaProjectionService? = null
  private var requestScreenShareResultCode: Int = 0
  private var room: String? = null
  private var screenHeight: Int? = null
  private var screenWidth: Int? = null
  private var shouldConnectToSocket: Boolean = false
  private var subAlert: Dialog? = null
  private var isWaitingForAgent: Boolean = false
  private var smsLink: String = ""
  private var shouldShowWaitingForExpert: Boolean = true
  private var startingWith: String = ""
  private var isFirstTime: Boolean = true

  private fun setConnectivity(){
    // receiver to handle changes in connection status
    context?.get()?.let {
      connectivityStateReceiver = ConnectivityStateReceiver.registerReceiver(it, object : ConnectivityStateReceiver.Listener {
        override fun onConnectivityChanged(isConnected: Boolean, isInitPhase: Boolean) {
          // The first callback only reports the current state at registration; acting on it would
          // emit a reconnect that no connectivity change caused.
          if (isInitPhase) //receiver initialized and called the callback
            return
          //connectivity changed
          if (isConnected && isWaitingForAgent) // user is waiting for agent, reconnect to expert
            SocketNotificationManager.getInstance().emitReconnectToAgent()
        }
      })
    }

    internetConnection = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // connection is back, hide the no-connection alert
        internetConnectionFragment?.get()?.dismiss()
      }
    }

    noInternetConnection = object: BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // Only sessions meant to use the socket fall back to Connecting; URLs ending in "end" keep
        // their state.
        if (shouldConnectToSocket) {
          // go to connecting
          sessionState = SessionState.Connecting
        }
      }
    }

    // Both receivers are registered only if the context is still alive. The !! holds because both
    // were assigned just above.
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
    // Throws MalformedURLException when urlString is not a valid URL. A URL with an empty host
    // changes nothing, including shouldConnectToSocket.
    val url = URL(urlString)
    if (url.host.isNotEmpty()) {
        val domain = url.host.split(".")
        val segment = url.path
        // Only a path whose last segment is exactly "end" turns socket connection off. An empty
        // path or a trailing slash ("/x/end/") gives an empty last segment, so it stays on.
        shouldConnectToSocket = segment.split("/").last() != "end"
        // The first host label is the environment. For host "preprod-app.a.b", env is
        // "preprod-app" and the prefix is "preprod-api"; for host "qa.a.b", the prefix is
        // "qa-api".
        val env = domain.first()
        val enviroments = listOf("app", "app1", "preprod-app", "preprod-app1")
        context?.get()?.let {c ->
            if (enviroments.filter { f -> f == env }.size == 1) {
                if (env == "app") {
                    UserSessionManager.getInstance().saveBaseUrlWithPrefix(c, "api")
                } else if (env == "app1") {
                    UserSessionManager.getInstance().saveBaseUrlWithPrefix(c, "api1")
                } else if (env == "preprod-app") {
                    UserSessionManager.getInstance().saveBaseUrlWithPrefix(c, "preprod-api")
                } else if (env == "preprod-app1") {
                    UserSessionManager.getInstance().saveBaseUrlWithPrefix(c, "preprod-api1")
                }
            } else {
                UserSessionManager.getInstance().saveBaseUrlWithPrefix(c, "$env-api")
            }
            // Skipped with the prefix when the context has been collected, so both values are
            // saved or neither is.
            Storage.saveEnvironment(c, env)
        }
    }
  }

  private var context: WeakReference<Context>? = null

  var currentActivity: WeakReference<Activity>? = null
  var previousActivity: WeakReference<Activity>? = null

  private fun setCurrentActivity(currentActivity: Activity) {
    this.currentActivity = WeakReference(currentActivity)
  }

  /**
   * Fragments and dialogs are held weakly so this object does not outlive them; each use must
   * handle a collected reference.
   */
  private var connectingFragment: WeakReference<ConnectingFragment>? = null
  private var waitingforAgentFragment: WeakReference<WaitingForAgentFragment>? = null
  private var sessionExpiredFragment: WeakReference<SessionExpiredFragment>? = null
  private var allowScreenShareFragment: WeakReference<AllowScreenShareFragment>? = null
  private var allowAppScreenShareFragment: WeakReference<AllowAppScreenShareFragment>? = null
  private var exitSessionFragment: WeakReference<ExitSessionFragment>? = null

  private fun setConnectingFragment(connectingFragment: ConnectingFragment) {
    this.connectingFragment = WeakReference(connectingFragment)
  }

  private fun setWaitingForAgentFragment(waitingForAgentFragment: WaitingForAgentFragment) {
    this.waitingforAgentFragment = WeakReference(waitingForAgentFragment)
  }

  private fun setSessionExpiredFragment(sessionExpiredFragment: SessionExpiredFragment) {
    this.sessionExpiredFragment = WeakReference(sessionExpiredFragment)
  }

  private var internetConnectionFragment: WeakReference<AlertDialog>? = null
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

  private fun initReceivers() {
    handleIncomingMessage = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
      }
    }

    hideCursor = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
      }
    }

    setCursor = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
      }
    }

    sessionEndedRemotely = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        sessionState = SessionState.NotConnected
      }
    }

    removeConnecting = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
      }
    }

    addWaitingForAgent = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        isWaitingForAgent = true
      }
    }

    removeWaitingForAgent = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        removeWaitingForAgentFragment()
      }
    }

    addScreenTOS = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        didTryToStartScreenShare = true
      }
    }

    // START SCREEN SHARE ---> Allow AppScreenShare Fragment
    allowScreenShareButton = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
      }
    }

    // DENY SCREEN SHARE
    denyScreenShareButton = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // Cancels only a dialog that is showing; otherwise it does nothing.
        if (subAlert != null && subAlert!!.isShowing)
          subAlert?.cancel()
      }
    }

    // start APP screen share
    allowAppScreenShareButton = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        if (shouldShowWaitingForExpert) {
          // Marks the user as waiting, so a regained connection emits a reconnect to the agent.
          isWaitingForAgent = true
        }
        // Without a MediaProjectionManager (setContext never called) or a live activity, no
        // capture permission is requested. The result comes back to that activity with request
        // code requestScreenShareResultCode.
        mMediaProjectionManager?.let { manager ->
          currentActivity?.get()?.startActivityForResult(
            manager.createScreenCaptureIntent(),
            requestScreenShareResultCode
          )
        }
      }
    }

    // cancel APP screen share (after allowed and with fragment)
    denyAppScreenShareButton = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        currentActivity?.get()?.let { activity ->
          activity.finish()
          // Cleared after finish so later calls do not reach the finished activity.
          currentActivity?.clear()
        }
      }
    }
  }

  fun startScreenSharing(activity: Activity) {
    removeWaitingForAgentFragment()
    // Taken only when none of the three flags is set. It just points the active capture at the new
    // activity and does not republish.
    if (!isFirstTime && !isReturnedFromBackground && !isSwitchingToScreenShare) {
      activity.window?.decorView?.let { decorView ->
        setScreenShareAppearance(true, decorView)
        // Only the service chosen for the socket session gets the activity; the other branch
        // checks both services' sessions instead.
        if (SocketNotificationManager.getInstance().mediaServiceType == MediaService.TURN_SERVER) {
          TurnManager.getInstance().screenCapture?.setActivity(activity)
        } else {
          OpenTokManager.getInstance().screenCapture.setActivity(activity)
        }
        addScreenSharedView(activity)
      }
    } else {
      // Resets all three flags so the next call from a plain activity switch takes the rebind
      // branch above.
      isFirstTime = false
      isReturnedFromBackground = false
      isSwitchingToScreenShare = false
      activity.window?.decorView?.let { decorView ->
        setScreenShareAppearance(true, decorView)
        addScreenSharedView(activity)
      }
      if (!OpenTokManager.getInstance().isSessionConnected && !TurnManager.getInstance().isSessionConnected) {
        // no session yet, screen share starts once connected
        didTryToStartScreenShare = true
      } else {
        if (OpenTokManager.getInstance().isSessionConnected) {
          // The publisher is stopped before publishing again so the new stream picks up this
          // activity's view.
          OpenTokManager.getInstance().stopPublishing()
          OpenTokManager.getInstance().doPublish()
        }
        if (TurnManager.getInstance().isSessionConnected) {
          TurnManager.getInstance().doPublish()
        }
      }
    }
  }

  fun addImageGallery() {
    OpenTokManager.getInstance().setImageGallery(true)
    TurnManager.getInstance().setImageGallery(true)
    context?.get()?.let {
      val intent = Intent(it, ImageGalleryActivity::class.java)
      // Needed when the context is not an Activity; Android refuses to start an activity from such
      // a context without a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      it.startActivity(intent)
    }
  }

  fun getMarginTop(activity: Activity?) {
    val rect = Rect()
    // A null activity makes this cast throw, so callers must pass a live activity.
    val layout = activity?.window?.decorView as FrameLayout
    layout.getWindowVisibleDisplayFrame(rect)
    val top = rect.top
    // A top of 0 means there is no inset above the window, and nothing is saved. The value is
    // stored against currentActivity, not the activity passed in.
    if (top > 0) {
      currentActivity?.get()?.let {
        Storage.saveStatusBarHeight(it, top)
      }
    }
  }
}
