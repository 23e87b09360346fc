/*
 * Singleton that runs one OpenTok video session: it stores a session id and token, builds and
 * connects a Session, and reacts to session, connection, subscriber and publisher callbacks.
 * Control usually enters through setupSessionWithId or tryToRestoreSession and reaches
 * opentokConnectionAttempt. It resumes in onConnected and onConnectionCreated, where
 * showProperMode routes to switchToScreenMode, doPublish or switchToWebView based on currentMode.
 * Local broadcasts registered by subscribe drive backgrounding and teardown through
 * finishCallAndCloseRoom. Context and views are held weakly, so every step that needs a Context
 * does nothing once it has been collected; setContext must therefore run before subscribe or any
 * connect.
 */
package me.garrera.garrera.OpenTok

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.SubscriberKit

import java.lang.ref.WeakReference
import java.util.ArrayList

import me.garrera.garrera.MediaService.OpenTok.OpenTokScreenShareCapturer
import me.garrera.garrera.GarreRa
import me.garrera.garrera.model.Meeting
import me.garrera.garrera.model.User
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.OTSessionKeys
import me.garrera.garrera.utils.SessionMode

import org.jetbrains.anko.runOnUiThread
import org.json.JSONException

/**
 * It is set as the Session listener whenever a new Session is built; the connection, subscriber
 * and publisher callbacks below run only for objects this instance is attached to as a listener.
 */
class OpenTokManager : Session.SessionListener,
        Session.ConnectionListener,
        SubscriberKit.SubscriberListener,
        PublisherKit.PublisherListener {

    var changeRoomListener: ChangeRoomListener? = null
    var closeRoomListener: CloseRoomListener? = null
    /**
     * When true, the next connection attempt builds a fresh Session even if one exists for the
     * same id, then resets this to false and asks the socket for a sync.
     */
    var shouldStartNewSession: Boolean = false
    /**
     * Holds the single manager; the companion's instance property reads it lazily on first access.
     */
    private object Holder { val INSTANCE = OpenTokManager() }

    var isClosed = false
    /**
     * Gates tryToRestoreSession: while false, restore requests do not reconnect.
     */
    var isSessionStarted = false

    /**
     * Read by doPublish in video or empty mode to decide whether publishVideo runs; showProperMode
     * sets it false for camera-only users and true on its default path.
     */
    private var isVideoPublishingEnabled: Boolean = false
    /**
     * Set true when a connection is created, and cleared in onConnectionDestroyed only once
     * attempts has reached the configured maximum.
     */
    private var isConnected: Boolean = false
    /**
     * Decides whether showScreenShareScreen publishes at once or broadcasts the AddScreenTOS
     * event, and is also checked by reconnectSession.
     */
    var areTOSAccepted = false
    /**
     * Set by the session onError callback and cleared each time a new Session is built;
     * reconnectSession branches on it.
     */
    var isSessionFaild: Boolean = false

    /**
     * True between the session's onConnected and onDisconnected; while false, publishScreen
     * requests a sync and onConnectionDestroyed reconnects with the stored token.
     */
    var isSessionConnected: Boolean = false
    /**
     * Always the opposite of the last value passed to turnScreenShareOn.
     */
    var isScreenSharePaused: Boolean = false
    var isScreenShare: Boolean = false
    var isScreenShareApprove: Boolean = false
    var isImageGallery: Boolean = false

    /**
     * Reset to 0 at the start of connectToOpenTokSession and compared with the maximum in
     * onConnectionDestroyed.
     */
    private var attempts: Int = 0
    var becomeForegound = false

    private var context: WeakReference<Context>? = null
    var imageView: WeakReference<ImageView>? = null
    var endMeetingButton: WeakReference<ImageButton>? = null

    fun setContext(context: Context) {
        this.context = WeakReference(context)
    }

    fun setImageView(imageView: ImageView) {
        this.imageView = WeakReference(imageView)
    }

    fun setEndMeetingButton(imageButton: ImageButton) {
        this.endMeetingButton = WeakReference(imageButton)
    }

    companion object {
        val instance : OpenTokManager by lazy { Holder.INSTANCE }
        internal val TAG = OpenTokManager::class.java.name
    }

    /**
     * Passed to Session.Builder together with sessionId whenever a new Session is built.
     */
    var opentokAPI_KEY: String = "YOUR_OPENTOK_API_KEY"

    /**
     * The unique id for the current video chat session.
     */
    private var sessionId: String? = null

    /**
     * The token for connecting to the current video chat session.
     */
    private var token: String? = null

    /**
     * Its dashboard's rejectedOpentokStreams list is scanned in onStreamDestroyed; a null meeting
     * or dashboard counts as no rejected streams.
     */
    var currentMeeting: Meeting? = Meeting(null, null)

    /**
     * Compared with SessionMode values throughout. It starts as the screen value, so a first
     * showProperMode with nothing else changed routes to switchToScreenMode; switchToWebView
     * overwrites it with the video value, and an empty string counts as no mode.
     */
    var currentMode: String = "screen"

    /**
     * Each dropped stream's id is appended in onStreamDropped; no code in this class removes
     * entries.
     */
    private var outdataStreams: ArrayList<String>? = ArrayList<String>()

    /**
     * The opentok session responsible for connecting to the video chat session.
     */
    internal var session: Session? = null
        internal set

    /**
     * The opentok publisher.
     */
    internal var publisher: Publisher? = null
        internal set

    /**
     * The Screen Publisher
     */
    internal var screenPublisher: PublisherKit? = null
        internal set

    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var screenCapture: OpenTokScreenShareCapturer

    /**
     * Network manager used for room change requests.
     */
    internal val networkManager: NetworkManager by lazy { NetworkManager() }

    /**
     * These three receivers are created by initReceivers and must be non-null before subscribe
     * registers them with non-null assertions.
     */
    internal var applicationDidEnterBackground: BroadcastReceiver? = null
    internal var unsubscribe : BroadcastReceiver? = null
    internal var handleNetworkChangedNotification: BroadcastReceiver? = null

    /**
     * Delegates to tryToRestoreSession, so it reconnects only while isSessionStarted is true.
     */
    private val tryToRestoreSession = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            tryToRestoreSession()
        }
    }
    private val handleRejectedStreamsUpdated = HandleRejectedStreamsUpdated()
    /**
     * Closes the room only while a session exists; with no session the broadcast is ignored.
     */
    private val sessionEndedRemotely = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            session?.let {
                finishCallAndCloseRoom(shouldCloseRoom = true)
            }
        }
    }

    /**
     * Builds new receiver objects on every call, replacing the references held in the three
     * fields.
     */
    fun initReceivers() {
        applicationDidEnterBackground = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Set before the session check, so the socket layer is told to handle the
                // disconnect even when no session exists.
                SocketNotificationManager.instance.shouldHandleDisconnect = true
                session?.let {
                    GarreRa.isInBackground = true
                    // Visibility is reported before closeSocket, because the socket is unavailable
                    // afterwards; the screen stream is unpublished in between.
                    SocketManager.instance.sendClientVisible(false)
                    stopPublishing()
                    SocketManager.instance.closeSocket()
                }
            }
        }
        unsubscribe = UnsubscribeReceiver()
        handleNetworkChangedNotification = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                session?.let {
                    // A network change ends the call but keeps the room open, unlike a remote
                    // session end.
                    finishCallAndCloseRoom(shouldCloseRoom = false)
                }
            }
        }
    }

    /**
     * initReceivers runs first so the non-null assertions below hold; if the context has been
     * collected nothing is registered.
     */
    fun subscribe() {
        initReceivers()
        context?.get()?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(applicationDidEnterBackground!!, IntentFilter(LocalNotification.ApplicationBackground.event))
            LocalBroadcastManager.getInstance(it).registerReceiver(unsubscribe!!, IntentFilter("unsubscribe"))
            LocalBroadcastManager.getInstance(it).registerReceiver(handleNetworkChangedNotification!!, IntentFilter("NetworkChangedLocalNotification"))
        }
    }

    /**
     * Set the sessionId and token and connect to the session.
     */
    fun setupSessionWithId(sessionId: String, token: String) {
        // An empty id or token is ignored: the stored values stay as they were and no connection
        // is attempted.
        if (sessionId != "" && token != "") {
            this.sessionId = sessionId
            this.token = token
            connectToOpenTokSession()
        }
    }

    /**
     * Null new values give false; missing stored values give true; otherwise any difference
     * counts, e.g. stored ("s1","t1") against ("s1","t2") gives true.
     */
    fun isSessionChanged(sessionId: String?, token: String?): Boolean {
        return if (sessionId == null || token == null) {
            false
        } else if (this.sessionId == null || this.token == null) {
            true
        } else {
            sessionId != this.sessionId || token != this.token
        }
    }



    /**
     * Keeps the device awake before connecting. The loop increments attempts while
     * opentokConnectionAttempt returns true; that method returns false, so each call makes one
     * attempt.
     */
    private fun connectToOpenTokSession() {
        disableSleepingMode()
        attempts = 0
        while (opentokConnectionAttempt(attempts)) {
            attempts++
        }
    }

    private fun opentokConnectionAttempt(attempt: Int): Boolean {
        Log.d(TAG,"connection attempt $attempt")
        // A new Session is built only when none exists, when sessionId is set and differs from
        // the session's id, or when a fresh session was requested; otherwise the existing session
        // is left as it is and only the flag reset and log below run.
        if (session == null || (sessionId != null && session?.sessionId != sessionId) || shouldStartNewSession) {
            // The Session is built only while the context is still available; if it has been
            // collected, the connect below goes to whatever session already exists, or is skipped
            // when there is none.
            context?.get()?.apply {
                session = Session.Builder(this, opentokAPI_KEY, sessionId).build()
                Log.d(TAG, "***********************************************************")
                Log.d(TAG, "initWithApiKey an openTok session with ApiKey")
            }
            session?.apply {
                // The listener is set before connect so that onConnected, onDisconnected and the
                // stream callbacks reach this manager.
                setSessionListener(this@OpenTokManager)
            }
            session?.apply {
                connect(token)
            }
            // The failure flag is cleared and the initialized log is sent even when no new Session
            // could be built.
            isSessionFaild = false
            SocketManager.instance.sendOTSessionInitializedLog(sessionId)

            if (shouldStartNewSession) {
                // Cleared here so that one request produces only one fresh Session.
                shouldStartNewSession = false
                SocketManager.instance.requestSync()
            }
        }
        return false
    }

    @Throws(JSONException::class)
    fun reconnectSession() {
        // After a failure, a known user who neither has terms to display nor has accepted them
        // goes straight to doPublish; any other known user restores the session; with no user
        // nothing reconnects. Without a failure the socket layer handles the OpenTok connection,
        // and visibility true is sent in every case.
        if (isSessionFaild) {
            val user = UserSessionManager.instance.currentUser
            user?.let {
                if (!it.displayTerms && !areTOSAccepted) {
                    doPublish()
                } else {
                    tryToRestoreSession()
                }
            }
        } else {
            SocketNotificationManager.instance.opentokConnection()
        }
        SocketManager.instance.sendClientVisible(true)
    }

    /**
     * Picks the display mode from currentMode and the user's camera-only setting and then
     * publishes or changes rooms accordingly.
     */
    fun showProperMode() {
        val user: User? = UserSessionManager.instance.currentUser

        val force_camera_mode_on_mobile: Boolean? = user?.cameraModeOnly
        val isCurrentModeVideo: Boolean = currentMode == SessionMode.video.value
        val isCurrentModeScreen: Boolean = currentMode == SessionMode.screen.value
        val isCurrentModeApplicationSharing: Boolean = currentMode == SessionMode.application_sharing.value
        val isCurrentModeEmpty: Boolean = currentMode.length == 0
        // A missing user or a null cameraModeOnly counts as false.
        val shouldShowVideoMode: Boolean = if (force_camera_mode_on_mobile == null) false else force_camera_mode_on_mobile
        val shouldShowScreenMode: Boolean = isCurrentModeScreen

        // Traces: mode screen or application sharing goes to switchToScreenMode; camera-only with
        // mode video disables video publishing, runs doPublish, then switches to the web view;
        // mode video without camera-only takes the default branch.
        if (shouldShowScreenMode || isCurrentModeApplicationSharing) {
            switchToScreenMode()
        } else if (shouldShowVideoMode || (!isCurrentModeEmpty && !isCurrentModeVideo)) {

            if (shouldShowVideoMode) {
                isVideoPublishingEnabled = false
            }

            doPublish()
            switchToWebView()
        } else {
            // When you join to a session you will go directly to VideoCall mode (by default)
            isVideoPublishingEnabled = true
            switchToWebView()
        }
    }

    @Throws(JSONException::class)
    fun turnScreenShareOn(on: Boolean) {
        Log.d(TAG, "turnScreenShareOn = $on")
        isScreenSharePaused = !on
        screenPublisher?.publishVideo = on
        if (on) {
            LogsToServerSender.sendEventLogScreenShareResumed()
        } else {
            LogsToServerSender.sendEventLogScreenSharePaused()
        }
        SocketManager.instance.sendOTStreamPropertyChangedLog(screenPublisher?.stream?.streamId, streamNameForReports(screenPublisher?.stream?.name), "hasVideo", on)
    }

    /**
     * Checks run in order: screen or application sharing publishes the screen; any other non-empty
     * non-video mode switches to the web view; video or empty mode publishes video only when
     * isVideoPublishingEnabled is true.
     */
    fun doPublish() {
        val isCurrentModeVideo: Boolean = currentMode == SessionMode.video.value
        val isCurrentModeScreen: Boolean = currentMode == SessionMode.screen.value
        val isCurrentModeApplicationSharing: Boolean = currentMode == SessionMode.application_sharing.value
        val isCurrentModeEmpty: Boolean = currentMode.length == 0
        val shouldPublishScreen: Boolean = isCurrentModeScreen || isCurrentModeApplicationSharing

        if (shouldPublishScreen) {
            publishScreen()
        } else if (!isCurrentModeEmpty && !isCurrentModeVideo) {
            switchToWebView()
        } else if (isVideoPublishingEnabled) {
            publishVideo()
        }
    }

    private fun publishVideo() {
        Log.d(TAG,"****** PUBLISH VIDEO")
        isScreenShare = false

    }

    /**
     * A sync is requested first when the session is not yet connected. The publish itself is
     * posted to the UI thread with the current activity, which may be null, and nothing is posted
     * once the context is gone.
     */
    private fun publishScreen() {
        isScreenShare = true
        if (!isSessionConnected) {
            SocketManager.instance.requestSync()
        }

        context?.get()?.apply {
            runOnUiThread(PublishScreenAction((GarreRa.currentActivity?.get()), this@OpenTokManager))
        }
    }

    fun tryToRestoreSession() {
        if (isSessionStarted) {
            connectToOpenTokSession()
        }
    }

    /**
     * Forces currentMode to the video value, so later showProperMode or doPublish calls take the
     * video path, and unpublishes any screen stream.
     */
    fun switchToWebView() {
        SocketManager.instance.sendPreparingToDashboard(true)
        currentMode  = SessionMode.video.value
        stopPublishing()
        SocketNotificationManager.instance.sentVideoAgent = true
    }

    /**
     * Asks the network manager to move to the SCREEN or APPLICATION_SHARING room with the matching
     * listener; for any other mode only the two flags are sent. Without a context no room change
     * is requested.
     */
    fun switchToScreenMode() {
        SocketManager.instance.sendPreparingToDashboard(true)
        SocketNotificationManager.instance.sentVideoAgent = true
        context?.get()?.apply {
            if (currentMode == SessionMode.screen.value) {
                networkManager.changeRoomAgent(this, "SCREEN", (ScreenModeRoomListener(this, this@OpenTokManager)))
            } else if (currentMode == SessionMode.application_sharing.value) {
                networkManager.changeRoomAgent(this, "APPLICATION_SHARING", (ApplicationSharingRoomListener(this, this@OpenTokManager)))
            }
        }
    }


    /**
     * Marks screen sharing before either path; without accepted terms a local AddScreenTOS
     * broadcast is sent instead of publishing.
     */
    fun showScreenShareScreen() {
        isScreenShare = true
        if (areTOSAccepted) {
            doPublish()
        } else {
            val intent = Intent(LocalNotification.AddScreenTOS.event)
            context?.get()?.apply {
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    /**
     * Runs the teardown on the UI thread; shouldCloseRoom is true only for a session ended
     * remotely, and false after a network change or a disconnect.
     */
    fun finishCallAndCloseRoom(shouldCloseRoom: Boolean) {

        context?.get()?.apply {
            runOnUiThread(FinishCallAndCloseRoomAction(this, this@OpenTokManager, shouldCloseRoom))
        }
    }

    fun clearSession() {
        context?.get()?.apply {
            runOnUiThread(ClearSessionAction(this, this@OpenTokManager))
        }

    }

    /**
     * Unpublishes from the current session and then drops the reference, so repeated calls do
     * nothing; if session is null the reference is still cleared.
     */
    fun stopPublishing() {
        Log.d(TAG, "**************************************************** STOP PUBLISH SCREEN")
        screenPublisher?.apply {
            session?.unpublish(this)
            screenPublisher = null
        }
    }

    fun enableSleepingMode() {
        context?.get()?.apply {
            runOnUiThread(EnableSleepingModeAction)
        }

    }

    /**
     * Called at the start of every connectToOpenTokSession.
     */
    fun disableSleepingMode() {
        context?.get()?.apply {
            runOnUiThread(DisableSleepingModeAction)
        }
    }

    // -------------------------------------------------------------------------
    // Opentok api Notifications
    // -------------------------------------------------------------------------

    override fun onConnected(openTokSession: Session?) {
        // isSessionConnected is set before showProperMode, so a screen publish from here does not
        // request an extra sync.
        Log.d(TAG,"   ***************  OpenTok session did connect")
        openTokSession?.let {
            SocketManager.instance.sendOTSessionConnectedLog(it.sessionId)
        }
        isSessionConnected = true
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok session did connect:"))
        showProperMode()

    }
    /**
     * The finish step checks the stored session field, not the callback argument, and the room
     * stays open; the connected flag is cleared last.
     */
    override fun onDisconnected(openTokSession: Session?) {
        Log.d(TAG,"sessionDidDisconnect: $session")
        SocketManager.instance.sendOTSessionDisconnectedLog("unknown reason")
        session?.let {
            finishCallAndCloseRoom(shouldCloseRoom = false)
        }
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok session did disconnect:"))
        isSessionConnected = false
    }
    /**
     * Marks the failure so that reconnectSession takes the restore path; the next Session build
     * clears it.
     */
    override fun onError(openTokSession: Session?, error: OpentokError?) {
        Log.d(TAG,"session failed with error: $error")
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok session failed with error: $error"))
        isSessionFaild = true
    }


    override fun onStreamDropped(openTokSession: Session?, stream: Stream?) {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok stream dropped"))
        stream?.let {
            outdataStreams?.add(it.streamId)
        }
    }

    override fun onStreamReceived(openTokSession: Session?, stream: Stream?) {
        Log.d(TAG ,"Stream received: ${stream!!.name}")
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok onStreamReceived"))
    }

    /**
     * Also routes through showProperMode, so mode handling can run both here and in onConnected
     * for the same connect.
     */
    override fun onConnectionCreated(openTokSession: Session?, connection: Connection?) {
        isConnected = true
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok session onConnectionCreated"))
        showProperMode()
    }

    override fun onConnectionDestroyed(openTokSession: Session?, connection: Connection?) {
        GarreRa.sendLog(mapOf("logBody" to  "GarreRa OpenTok session onConnectionDestroyed"))
        // isConnected is cleared only once attempts reaches the maximum; a reconnect with the
        // stored token is requested only while the session is not connected.
        if (attempts >= OTSessionKeys.MaxConnnectionAttempts.value) {
            isConnected = false
        }
        if (!isSessionConnected) {
            session?.connect(token)
        }

    }

    //--------------------------------------
    // Opentok api Subscriber Listeners
    //--------------------------------------
    override fun onConnected(subscriberKit: SubscriberKit?) {
        Log.d(TAG, "session connected")
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok subscriber onConnected"))
    }

    override fun onDisconnected(subscriberKit: SubscriberKit?) {
        Log.d(TAG, "session disconnected")
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok subscriber onDisconnected"))
    }

    override fun onError(subscriberKit: SubscriberKit?, error: OpentokError?) {
        Log.d(TAG, "session failed with error: $error")
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok subscriber onError: $error"))
    }

    /**
     * Only a failure of the current screenPublisher sends the broadcast-failed and
     * screen-publisher-destroyed-unexpectedly logs.
     */
    override fun onError(publisherKit: PublisherKit?, error: OpentokError?) {
        Log.d(TAG,"publisher: $publisherKit failed with error: $error")
        GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok publisher: $publisherKit failed with error: $error"))

        if (publisherKit == screenPublisher) {
            LogsToServerSender.sendEventLogVideoBroadcastFailed()
            publisherKit?.let {
                SocketManager.instance.sendOTScreenPublisherDestroyedUnexpectedlyLog(it.stream?.streamId, "MOBILE_CLIENT_VIDEO_STREAM")
            }
        }
    }

    override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream?) {

        stream?.let {
            // With no currentMeeting or dashboard the rejected list counts as empty. A destroyed
            // stream whose id is in the rejected list is republished as a screen stream while the
            // mode is still screen or application sharing.
            val rejectedStreamsCount: Int = currentMeeting?.dashboard?.rejectedOpentokStreams?.length() ?: 0
            for (index in 0 until rejectedStreamsCount) {
                if (currentMeeting?.dashboard!!.rejectedOpentokStreams[index] as String == stream.streamId) {
                    if (stream.name == "MOBILE_CLIENT_VIDEO_STREAM" && ((currentMode == SessionMode.screen.value) || (currentMode == SessionMode.application_sharing.value))) {
                        publishScreen()
                    } else if (stream.name == "MOBILE_CLIENT_VIDEO_STREAM") {
                    } else if (stream.name == "MOBILE_CLIENT_VIDEO_STREAM") {
                    }
                }
            }
        }

        // Sent for every callback; a null stream gives null id and name.
        SocketManager.instance.sendOTStreamDestroyedLog(stream?.streamId, stream?.name)

        // Chooses the destroyed-successfully log: a video stream in screen or application sharing
        // mode counts as a screen publisher, an audio stream as audio, and a video stream in any
        // other mode as video.
        if (stream != null && stream.name == "MOBILE_CLIENT_VIDEO_STREAM" && (currentMode == SessionMode.screen.value || currentMode == SessionMode.application_sharing.value)) {
            SocketManager.instance.sendOTScreenPublisherDestroyedSuccessfullyLog(stream.streamId, stream.name)
        } else if (stream != null && stream.name == "MOBILE_CLIENT_AUDIO_STREAM") {
            SocketManager.instance.sendOTAudioPublisherDestroyedSuccessfullyLog(stream.streamId, stream.name)
        } else if (stream != null && stream.name == "MOBILE_CLIENT_VIDEO_STREAM") {
            SocketManager.instance.sendOTVideoPublisherDestroyedSuccessfullyLog(stream.streamId, stream.name)
        } else if (stream != null && stream.name == "MOBILE_CLIENT_VIDEO_STREAM") {
            SocketManager.instance.sendOTScreenPublisherDestroyedSuccessfullyLog(stream.streamId, stream.name)
        }

        stream?.let {
            GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok onStreamDestroyed stream: ${it.streamId} name: ${it.name}"))
        }
    }

    override fun onStreamCreated(publisherKit: PublisherKit?, stream: Stream?) {
        // Logged for every created stream; a video stream in screen or application sharing mode
        // also logs broadcast ability and the screen publisher and requests a sync.
        LogsToServerSender.sendEventLogMediaPermissionAllow()
        if (stream != null && stream.name == "MOBILE_CLIENT_VIDEO_STREAM" && ((currentMode == SessionMode.screen.value) || (currentMode == SessionMode.application_sharing.value))) {
            LogsToServerSender.sendEventLogBroadcastAbility()
            SocketManager.instance.sendOTScreenPublisherCreatedLog(stream.streamId)
            LogsToServerSender.sendEventLogMediaPermissionAllow()
            SocketManager.instance.requestSync()
        }
        stream?.let {
            SocketManager.instance.sendOTStreamRegisteredLog(stream.streamId, streamNameForReports(stream.name))
            GarreRa.sendLog(mapOf("logBody" to "GarreRa OpenTok onStreamCreated stream: ${it.streamId} name: ${it.name}"))
        }

        // Always clears the preparing state that switchToWebView and switchToScreenMode set to
        // true.
        SocketManager.instance.sendPreparingToDashboard(false)
    }

    /**
     * Every input, including null, comes back unchanged, e.g. "MOBILE_CLIENT_VIDEO_STREAM" yields
     * the same string.
     */
    fun streamNameForReports(streamName: String?): String? {
        return if (streamName == "MOBILE_CLIENT_VIDEO_STREAM") {
            "MOBILE_CLIENT_VIDEO_STREAM"
        } else streamName
    }
}
