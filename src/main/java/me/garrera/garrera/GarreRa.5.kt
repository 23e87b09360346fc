package me.garrera.garrera

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.SigSocketManager
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.IsSessionClosed
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.SessionMode
import me.garrera.garrera.utils.SessionState
import org.jetbrains.anko.runOnUiThread
import java.lang.ref.WeakReference
import java.net.URISyntaxException

object GarreRa {
    // Static variables ////////////////////////////////////////////////////////

    internal val TAG = GarreRa::class.java.name
    internal var isFirstTime = true
    /**
     * Held weakly so this object does not keep the context alive. Code that reads it does nothing
     * once the context is collected.
     */
    internal var context: WeakReference<Context>? = null
    /**
     * Compared with SessionMode values in endSession.
     */
    internal var startingWith = ""

    // Variables ///////////////////////////////////////////////////////////////

    private var handleIncomingMessage: BroadcastReceiver? = null
    private var setCursor: BroadcastReceiver? = null
    private var removeConnecting: BroadcastReceiver? = null
    private var hideCursor: BroadcastReceiver? = null
    private var sessionEndedRemotely: BroadcastReceiver? = null
    private var addWaitingForAgent: BroadcastReceiver? = null
    private var removeWaitingForAgent: BroadcastReceiver? = null
    private var addScreenTOS: BroadcastReceiver? = null
    private var allowScreenShareButton: BroadcastReceiver? = null
    private var denyScreenShareButton: BroadcastReceiver? = null
    private var allowAppScreenShareButton: BroadcastReceiver? = null
    private var denyAppScreenShareButton: BroadcastReceiver? = null

    private var mediaProjectionService: MediaProjectionService? = null
    private var sharedSessionView: WeakReference<View>? = null
    private var currentActivity: WeakReference<Activity>? = null

    private var sessionState: SessionState = SessionState.NotConnected

    // Methods /////////////////////////////////////////////////////////////////

    internal fun endMeeting() {
        // Both managers are marked closed, whichever media service is in use.
        OpenTokManager.instance.setClosed(IsSessionClosed.Closed.value)
        TurnManager.instance.setClosed(IsSessionClosed.Closed.value)

        this.context?.let {
            it.get()?.let { currentContext ->
                Storage.saveTosState(context = currentContext, value = false)

                currentContext.runOnUiThread {

                }
                handleIncomingMessage?.let { receiver ->
                    LocalBroadcastManager.getInstance(currentContext).unregisterReceiver(receiver)
                }
            }
        }

        this.endSession()
    }

    private fun endSession()
    {
        // Resetting this makes the next session count as the first one again.
        isFirstTime = true

        // The projection service is stopped only in screen mode, and only when the service
        // reference is set.
        if (this.startingWith == SessionMode.screen.value) {
            mediaProjectionService?.let {
                this.context?.get()?.apply {
                    this.stopService(Intent(this, MediaProjectionService::class.java))
                }
            }
        } else if (this.startingWith == SessionMode.application_sharing.value) {
        }

        // The media backend is chosen by mediaServiceType here and in moveCursor.
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            TurnManager.instance.finishCallAndCloseRoom(viewMode = true)
        } else {
            OpenTokManager.instance.finishCallAndCloseRoom(viewMode = true)
        }
    }

    /**
     * When state is true, a 10 px frame is drawn in the branding colour, or #ff002c when no frame
     * colour is set. When false, the decor view's padding and background are cleared and the
     * shared session view is removed.
     */
    fun setScreenShareAppearance(state: Boolean, view: View, mode: Boolean? = null) {
        if (state)
        {
            val stroke = GradientDrawable()
            stroke.setColor(Color.WHITE)

            // If the branding assets are null, no stroke is set, but the padding and the white
            // background are still applied. Nothing happens when the activity has been collected.
            currentActivity?.get()?.let { activity ->
                Storage.getBrandingAssets(context = activity)?.let { brandingAssets ->
                    brandingAssets.mobileColors?.screenShareIndicationFrame?.frame?.let {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse.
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

            val view: View? = currentActivity?.get()?.window?.decorView
            // Nothing is reset when the decor view is not a FrameLayout.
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
     * A null roomId returns before any logging, subscribing or connecting.
     */
    fun connectWithRoomID(roomId: String?, cameraModeOnly: Boolean) {
        if (roomId == null)
            return

        Log.d(TAG, "GarreRa connectWithRoomID method has been called with roomID: $roomId")

        val data = mapOf(
            "logBody" to "GarreRa connectWithRoomID method has been called with roomID: $roomId",
            "roomId" to roomId
        )

        // Throws if context is unset or has been collected.
        networkManager.sendSdkLog(type = LogLevel.DEBUG.value, data = data, context = this.context?.get()!!)

        // Receivers are registered before the socket connects, so notifications posted once
        // connected reach them.
        this.subscribe()

        val userSessionManager = UserSessionManager.instance
        userSessionManager.roomId = roomId
        // The room code is cleared because this session is joined by ID.
        userSessionManager.roomCode = null
        userSessionManager.createAnonymousUser()

        userSessionManager.currentUser?.cameraModeOnly = cameraModeOnly

        this.context?.get()?.let { context ->
            networkManager.sendUserAgent(context = context, RoomId = roomId, listener = object : NetworkManager.Listener {
            })

            val socketManager = SocketManager.instance
            val openTokManager = OpenTokManager.instance
            val turnManager = TurnManager.instance
            val dataSource = PhotoDataSource.instance

            try {
                // Every manager gets the context before connectSocket runs.
                openTokManager.setContext(context)
                turnManager.setContext(context)
                dataSource.setContext(context)
                dataSource.subscribe()

                socketManager.setContext(context)
                socketManager.connectSocket(UserSessionManager.instance.baseUrl())

                // Set only when connectSocket returns without throwing.
                sessionState = SessionState.StartSession

            } catch (exception: URISyntaxException) {
                print(exception)
            }
        }

    }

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
            // Safe calls skip the width argument when the view is gone, so the left side is null.
            // When the dashboard cursor position is also null, null == null holds and the method
            // returns. For example, x 100.7 truncates to 100, plus width 20 gives 120, which is
            // compared with cursor x 120.
            if (TurnManager.instance.imageView?.get()?.x?.toInt()?.plus(TurnManager.instance.imageView?.get()?.width!!) == TurnManager.instance.currentMeeting?.dashboard?.cursorPosition?.x
                    && TurnManager.instance.imageView?.get()?.y?.toInt()?.plus(TurnManager.instance.imageView?.get()?.height!!) == TurnManager.instance.currentMeeting?.dashboard?.cursorPosition?.y)
            {
                return
            }

            context?.get()?.runOnUiThread {

            }
        } else
        {
            // Same check as the TURN branch, made against the OpenTok manager's image view and
            // meeting.
            if (OpenTokManager.instance.imageView?.get()?.x?.toInt()?.plus(OpenTokManager.instance.imageView?.get()?.width!!) == OpenTokManager.instance.currentMeeting?.dashboard?.cursorPosition?.x
                    && OpenTokManager.instance.imageView?.get()?.y?.toInt()?.plus(OpenTokManager.instance.imageView?.get()?.height!!) == OpenTokManager.instance.currentMeeting?.dashboard?.cursorPosition?.y)
            {
                return
            }

            context?.get()?.runOnUiThread {

            }
        }
    }

    fun subscribe() {
        // initReceivers must assign every receiver, because each registration below uses !!.
        initReceivers()

        // No receiver is registered when the context is unset or has been collected.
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

}
