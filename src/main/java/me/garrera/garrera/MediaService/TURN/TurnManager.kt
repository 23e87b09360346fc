/*
 * Keeps one shared screen-share session over a TURN relay and drives its WebRTC side.
 * createRTCPeerConnection builds ICE servers from incomingIce, replaces any previous peer
 * connection and capturer, and stores the new wrapper in pcs under the peer id; publishScreen then
 * sends the offer. Three local broadcast receivers react to going to the background, returning to
 * the foreground and network changes, and finishCallAndCloseRoom or clearSession unregister them
 * and wipe stored state. Call setContext before subscribe and before the UI-thread methods,
 * because these do nothing without a live context. Set isSessionConnected, turnPeerId and uid
 * before publishScreen, since they gate and address the offer.
 */
package me.garrera.garrera.MediaService.TURN

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference
import org.jetbrains.anko.runOnUiThread
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc_clone.PeerConnection
import me.garrera.garrera.MediaProjectionService
import me.garrera.garrera.OpenTok.ChangeRoomListener
import me.garrera.garrera.OpenTok.CloseRoomListener
import me.garrera.garrera.PhotoDataSource
import me.garrera.garrera.Storage
import me.garrera.garrera.GarreRa
import me.garrera.garrera.model.Meeting
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.network.socketManager.SigSocketManager
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.SessionMode
import me.garrera.garrera.utils.SessionState
import me.garrera.garrera.webrtc.PeerConnectionWrapper
import me.garrera.garrera.webrtc.ScreenShareCapturer

/**
 * Callers use the shared instance, but the constructor is public. createRTCPeerConnection reads
 * incomingIce from instance rather than from this, so a second object would still use the shared
 * server list.
 */
class TurnManager {

    companion object{
        private val TAG = TurnManager::class.java.name
        /**
         * The lazy delegate is synchronized by default, so every caller gets the one TurnManager
         * held by Holder.
         */
        val instance: TurnManager by lazy { Holder.turnManager }
    }

    private object Holder {
        val turnManager = TurnManager()
    }

    /**
     * Created on first use. changeRoomAgent, closeRoomWithID and sendSdkLog all go through this
     * one object.
     */
    internal val networkManager: NetworkManager by lazy { NetworkManager() }
    var _id: String? = null
    var isSessionConnected = false
    /**
     * Holds JSON objects, each with the string keys "url", "login" and "password". When it is
     * null, the peer connection gets an empty server list.
     */
    var incomingIce: JSONArray? = null
    var currentMeeting: Meeting? = Meeting(null, null)
    var areTOSAccepted = false
    var isScreenShareApprove = false
    var isImageGallery = false
    /**
     * An empty string means no session: the network-change receiver then does nothing.
     * clearSession resets it to empty.
     */
    var sessionId: String = ""
    /**
     * Set by createRTCPeerConnection. publishScreen, stopPublishing and tryToRestoreSession all
     * address the peer through this id.
     */
    var turnPeerId: String = ""
    /**
     * Passed as the first argument of sendOffer when publishScreen generates the offer.
     */
    var uid: String = ""
    var closeRoomListener: CloseRoomListener? = null
    var changeRoomListener: ChangeRoomListener? = null
    /**
     * Holds a SessionMode value string. switchToScreenMode acts only for the screen and
     * application_sharing values, and switchToWebView sets it to the video value.
     */
    var currentMode : String = SessionMode.application_sharing.value
    /**
     * Used as a map from peer id to PeerConnectionWrapper. pc points at the most recently created
     * wrapper, which is also stored here.
     */
    var pcs: JSONObject = JSONObject()
    var pc: PeerConnectionWrapper? = null
    lateinit  var screenCapture: ScreenShareCapturer
    var isClosed = false
    var isSessionStarted = false
    var isScreenShare = false
    var shouldStartNewSession = false
    var isScreenSharePaused= false

    /**
     * Held weakly so this long-lived object does not keep the context alive. Once the context is
     * collected, every method that needs it silently skips its work.
     */
    internal var context: WeakReference<Context>? = null
    fun setContext(context: Context) {
        this.context = WeakReference(context)
    }

    /**
     * The three receivers are created by initReceivers and registered by subscribe. A full
     * teardown unregisters them and sets them to null.
     */
    internal var applicationDidEnterBackground: BroadcastReceiver? = null
    internal var unsubscribe: BroadcastReceiver? = null
    internal var handleNetworkChangedNotification: BroadcastReceiver? = null
    /**
     * Weak references to views that teardown hides with View.GONE and then drops.
     */
    var endMeetingButton: WeakReference<ImageButton>? = null
    var imageView: WeakReference<ImageView>? = null
    /**
     * Guards doPublish against starting a second publish. publishScreen sets it only after the
     * connection check, and stopPublishing and teardown clear it.
     */
    var isPublishing = false

    var becomeForegound = false
    /**
     * Chooses the restore path in reconnectSession instead of asking for a new connection.
     */
    var isSessionFaild = false


    /**
     * Each call builds new receiver objects and overwrites the fields. Only subscribe registers
     * them.
     */
    fun initReceivers() {
        this.applicationDidEnterBackground = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val logBodyApplicationDidEnterBackground = mapOf("logBody" to "GarreRa TURN applicationDidEnterBackground")
                GarreRa.sendLog(logBodyApplicationDidEnterBackground)
                // Set before the connection check, so it is set even when no session is connected.
                SocketNotificationManager.instance.shouldHandleDisconnect = true
                // Clearing the flag first means a repeated background broadcast does nothing.
                // While it is false, publishScreen also returns early.
                if (isSessionConnected) {
                    isSessionConnected = false
                    GarreRa.isInBackground = true
                    // Visibility is reported over the socket before closeSocket below.
                    SocketManager.instance.sendClientVisible(false)
                    stopPublishing()
                    SocketManager.instance.closeSocket()
                }
            }
        }
        this.unsubscribe = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A null context makes the broadcast do nothing.
                context?.let {
                    val logBodyUnsubscribe = mapOf("logBody" to "GarreRa TURN application return to foreground")
                    GarreRa.sendLog(logBodyUnsubscribe)
                    SocketManager.instance.applicationWillEnterForeground()
                }
            }
        }
        this.handleNetworkChangedNotification = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val logBodyHandleNetworkChangedNotification = mapOf("logBody" to "GarreRa TURN handleNetworkChangedNotification")
                GarreRa.sendLog(logBodyHandleNetworkChangedNotification)
                // Passing false only tries to rebuild the peer connection. The room is not closed
                // and state is not wiped.
                if(sessionId != "") {
                    finishCallAndCloseRoom(false)
                }
            }
        }
    }

    /**
     * Returns without registering anything if setContext was never called or its context has been
     * collected. The receivers are still created by initReceivers in that case.
     */
    fun subscribe() {
        initReceivers()
        context?.let {
            val context = it.get()
            // A non-local return out of subscribe, leaving the receivers unregistered.
            context?: return
                LocalBroadcastManager.getInstance(context).registerReceiver(applicationDidEnterBackground!!, IntentFilter(LocalNotification.ApplicationBackground.event))
                LocalBroadcastManager.getInstance(context).registerReceiver(unsubscribe!!, IntentFilter("unsubscribe"))
                LocalBroadcastManager.getInstance(context).registerReceiver(handleNetworkChangedNotification!!, IntentFilter("NetworkChangedLocalNotification"))
        }
    }

    fun setImageView(imageView: ImageView) {
        this.imageView = WeakReference(imageView)
    }


    /**
     * Pass only an id that is in pcs. org.json's get throws JSONException for a missing key,
     * whereas the other methods check has first.
     */
    fun session(peerId: String) : PeerConnectionWrapper?{
        val logBodyGetSession = mapOf("logBody" to "GarreRa TURN session peerId: $peerId")
        GarreRa.sendLog(logBodyGetSession)
        var peerWrapper: PeerConnectionWrapper? = pcs.get(peerId) as? PeerConnectionWrapper
        return peerWrapper
    }

    /**
     * Each incomingIce entry becomes one IceServer; for example, two entries give two servers. A
     * missing key throws JSONException and a non-string value throws ClassCastException. The
     * wrapper connects with those servers and then starts video from a fresh capturer.
     */
    fun createRTCPeerConnection(peerId: String) {
        val logBodyCreateRTCPeerConnection = mapOf("logBody" to "GarreRa TURN createRTCPeerConnection peerId: $peerId")
        GarreRa.sendLog(logBodyCreateRTCPeerConnection)
        turnPeerId = peerId
        Log.d(TAG, "createRTCPeerConnection peerId: $peerId")
        val servers = ArrayList<PeerConnection.IceServer>()
        if (instance.incomingIce != null) {
            // An empty array gives the range 0..-1, so the loop body never runs.
            for (i in 0..instance.incomingIce!!.length()-1) {
                val ice = instance.incomingIce!!.getJSONObject(i)
                val url = ice.get("url") as String
                val login = ice.get("login") as String
                val password = ice.get("password") as String
                val turnServer = PeerConnection.IceServer.builder(url)
                    .setUsername(login)
                    .setPassword(password)
                    .createIceServer()
                servers.add(turnServer)
            }
        }

        // A new capturer replaces the previous one on every call; the previous peer connection
        // and capturer are stopped first.
        pc?.let {
            screenCapture.stopCapture()
            it.stopVideo()
            it.disconnect()
        }
        screenCapture = ScreenShareCapturer()
        // The capturer gets the current activity, or null when there is none.
        screenCapture.activity = GarreRa.currentActivity?.get()
        pc = PeerConnectionWrapper(peerId)
        // connect is called before startVideo, so capture is attached to a connection that is
        // already set up.
        pc?.connect(servers)
        pc?.startVideo(screenCapture)
        // An existing entry for the same peer id is overwritten. Only the wrapper held in pc was
        // stopped above.
        pcs.put(peerId, pc)
    }

    /**
     * pc is cleared only when the id is found in pcs. An unknown id still stops the capturer but
     * leaves pc as it is.
     */
    private fun closeRTCPeerConnection(peerid: String) {
        val logBodyCloseRTCPeerConnection = mapOf("logBody" to "GarreRa TURN closeRTCPeerConnection peerId: $peerid")
        GarreRa.sendLog(logBodyCloseRTCPeerConnection)
        // screenCapture is lateinit, so capture is stopped only once createRTCPeerConnection has
        // set it. Capture is stopped even when the peer id is not in pcs.
        if (::screenCapture.isInitialized) screenCapture.stopCapture()
        if (pcs.has(peerid)) {
            val peer = pcs.get(peerid) as? PeerConnectionWrapper
            peer?.stopVideo()
            peer?.disconnect()
            pcs.remove(peerid)
            pc = null
        }
    }

    /**
     * Does nothing when peerId has no wrapper in pcs. It must therefore follow
     * createRTCPeerConnection, as it does in publishScreen.
     */
    fun generateOffer(uid: String, peerId: String) {
        val logBodyGenerateOffer = mapOf("logBody" to "GarreRa TURN generateOffer uid: $uid, peerId: $peerId")
        GarreRa.sendLog(logBodyGenerateOffer)
        Log.d(TAG, "generateOffer peerId: $peerId")
        if (pcs.has(peerId)) {
            val peer = pcs.get(peerId) as? PeerConnectionWrapper
            peer?.sendOffer(uid, peerId);
        }
    }

    /**
     * Only the id is stored; the token is not kept.
     */
    fun setupSessionWithId(sessionId: String,token: String) {
        this.sessionId = sessionId
    }

    /**
     * Compares ids only and ignores the token. A stored "" against an incoming null returns true.
     */
    fun isSessionChanged(sessionId: String?, token: String?): Boolean {
        return this.sessionId != sessionId
    }

    /**
     * After a failed session with a known user, the session is restored when terms must be
     * displayed or were accepted. Otherwise it publishes. With no failure it asks for a new
     * connection. Visibility true is sent in every case, even when there is no current user.
     */
    fun reconnectSession() {
        val logBodyReconnectSession = mapOf("logBody" to "GarreRa TURN reconnectSession")
        GarreRa.sendLog(logBodyReconnectSession)
        if (isSessionFaild) {
            val user = UserSessionManager.instance.currentUser
            user?.let {
                if (it.displayTerms || areTOSAccepted) {
                    tryToRestoreSession()
                } else {
                    doPublish()
                }
            }
        } else {
            SocketNotificationManager.instance.opentokConnection()
        }
        SocketManager.instance.sendClientVisible(true)
    }

    /**
     * Rebuilds the peer connection for turnPeerId only while isSessionStarted is true. No offer is
     * sent from here.
     */
    fun tryToRestoreSession() {
        val logBodyTryToRestoreSession = mapOf("logBody" to "GarreRa TURN tryToRestoreSession")
        GarreRa.sendLog(logBodyTryToRestoreSession)
        if (isSessionStarted) {
            createRTCPeerConnection(turnPeerId)
        }
    }

    /**
     * Returns without action while a publish is already marked as in progress.
     */
    fun doPublish() {
        val logBodyDoPublish = mapOf("logBody" to "GarreRa TURN doPublish")
        GarreRa.sendLog(logBodyDoPublish)
        if (!isPublishing) {
            publishScreen()
        }
    }

    fun connectToSession() {
    }

    /**
     * Returns without setting isPublishing when not connected. Otherwise the flag is set first,
     * then the connection is created and the offer is sent, in that order.
     */
    fun publishScreen() {
        val logBodyPublishScreen = mapOf("logBody" to "GarreRa TURN publishScreen")
        GarreRa.sendLog(logBodyPublishScreen)
        if (!isSessionConnected) {
            return
        }
        isPublishing = true
        SocketManager.instance.sendPreparingToDashboard(false)
            createRTCPeerConnection(turnPeerId)
            generateOffer(uid, turnPeerId)
    }

    /**
     * The flag is cleared even when there is no connection to close.
     */
    fun stopPublishing() {
        val logBodyStopPublishing = mapOf("logBody" to "GarreRa TURN stopPublishing")
        GarreRa.sendLog(logBodyStopPublishing)
        isPublishing = false
        closeRTCPeerConnection(turnPeerId)
    }


    /**
     * Window flags are changed on the UI thread. Nothing happens without a live context and
     * current activity. disableSleepingMode adds the keep-screen-on flag and this method clears it.
     */
    fun enableSleepingMode() {
        context?.let { it ->
            it.get()?.runOnUiThread {
                GarreRa.currentActivity?.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * Runs on the UI thread and adds the flag that enableSleepingMode clears.
     */
    fun disableSleepingMode() {
        context?.let {
            it.get()?.runOnUiThread {
              GarreRa.currentActivity?.get()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }


    /**
     * The screen and application_sharing modes go to switchToScreenMode, and every other mode ends
     * in switchToWebView. For example, currentMode "video" falls to the last branch.
     */
    fun showProperMode() {
        val logBodyShowProperMode = mapOf("logBody" to "GarreRa TURN showProperMode")
        GarreRa.sendLog(logBodyShowProperMode)
        val cameraModeOnly = UserSessionManager.instance.currentUser?.cameraModeOnly
        val currentSessionMode: SessionMode? = SessionMode.valueOf(currentMode)
        if (currentSessionMode == SessionMode.screen ||  currentSessionMode == SessionMode.application_sharing) {
            switchToScreenMode()
        } else if(cameraModeOnly == true || (currentSessionMode != null && currentSessionMode != SessionMode.video)) {
            // this branch expects the camera-only setting to be known
            cameraModeOnly!!
            switchToWebView()
        } else {
            switchToWebView()
        }

    }


    /**
     * Only updates mode state and notifies the dashboard. The peer connection is left untouched.
     */
    fun switchToWebView() {
        val logBodySwitchToWebView = mapOf("logBody" to "GarreRa TURN switchToWebView")
        GarreRa.sendLog(logBodySwitchToWebView)
        SocketManager.instance.sendPreparingToDashboard(true)
        currentMode = SessionMode.video.value
        SocketNotificationManager.instance.sentVideoAgent = true
    }

    /**
     * After the dashboard is told a change is coming, the server is asked to change the room agent
     * to match currentMode. Only a successful reply reports the mode and opens screen sharing. In
     * any other mode, and without a live context, nothing follows the first two lines.
     */
    fun switchToScreenMode() {
        SocketManager.instance.sendPreparingToDashboard(true)
        SocketNotificationManager.instance.sentVideoAgent = true
        context?.let { it ->
        it.get()?.let {
            if (currentMode == SessionMode.screen.value) {
                networkManager.changeRoomAgent(it, "SCREEN", object : NetworkManager.Listener {
                    override fun onRequestComplete(response: String) {
                        LogsToServerSender.sendEventLogSwitchToScreenChat()
                        SocketManager.instance.sendModeToDashboard(SessionMode.screen.value)
                        // Reached only after the server confirms the room change.
                        showScreenShareScreen()
                        val logBodyChangeRoomAgent = mapOf("logBody" to "GarreRa changeRoomAgent to  SCREEN mode method has return with response: $response")
                        networkManager.sendSdkLog(LogLevel.DEBUG.value, logBodyChangeRoomAgent, it)
                    }

                    override fun onRequestFailed(error: Throwable) {
                        Log.d(TAG, "switchToScreenMode.onRequestFailed: error: $error")
                        // Failure is passed to the listener, if one is set, and logged at ERROR
                        // level.
                        changeRoomListener?.onChangeRoomAgentFailed(error)
                        val logBodyChangeRoomAgentFailed = mapOf("logBody" to "GarreRa changeRoomAgent method has failed with error: $error")
                        networkManager.sendSdkLog(LogLevel.ERROR.value, logBodyChangeRoomAgentFailed, it)
                    }

                })
            } else if(currentMode == SessionMode.application_sharing.value){
                networkManager.changeRoomAgent(it, "APPLICATION_SHARING", object : NetworkManager.Listener {
                    override fun onRequestComplete(response: String) {
                        LogsToServerSender.sendEventLogSwitchToApplicationSharinChat()
                        SocketManager.instance.sendModeToDashboard(SessionMode.application_sharing.value)
                        showScreenShareScreen()
                        val logBodyChangeRoomAgentAPPLICATION = mapOf("logBody" to "GarreRa changeRoomAgent to APPLICATION_SHARING mode method has return with response: $response")
                        networkManager.sendSdkLog(LogLevel.DEBUG.value, logBodyChangeRoomAgentAPPLICATION, it)
                    }

                    override fun onRequestFailed(error: Throwable) {
                        Log.d(TAG, "switchToScreenMode.onRequestFailed: error: $error")
                        changeRoomListener?.onChangeRoomAgentFailed(error)
                        val logBodyChangeRoomAgentAPPLICATIONFailed = mapOf("logBody" to "GarreRa changeRoomAgent to APPLICATION_SHARING mode method has return with error: $error")
                        networkManager.sendSdkLog(LogLevel.ERROR.value, logBodyChangeRoomAgentAPPLICATIONFailed, it)
                    }

                })
            }
        }
        }
    }


    /**
     * isScreenShare is set in both branches. Without accepted terms, the AddScreenTOS broadcast is
     * sent instead of publishing, and it is skipped when there is no live context.
     */
    fun showScreenShareScreen() {
        val logBodyShowScreenShareScreen = mapOf("logBody" to "GarreRa TURN showScreenShareScreen")
        GarreRa.sendLog(logBodyShowScreenShareScreen)
        isScreenShare = true
        if (areTOSAccepted) {
            doPublish()
        } else {
            val showAddScreen = Intent(LocalNotification.AddScreenTOS.event)
            context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(showAddScreen) }
        }
    }




    /**
     * All work runs on the UI thread and only with a live context. true does a full teardown:
     * service, flags, peer connection, views, stored data, sockets, receivers and a request to
     * close the room. false only clears the two video flags and tries to restore the peer
     * connection.
     */
    fun finishCallAndCloseRoom(shouldCloseRoom: Boolean) {
        val logBodyFinishCallAndCloseRoom = mapOf("logBody" to "GarreRa TURN finishCallAndCloseRoom shouldCloseRoom: $shouldCloseRoom")
        GarreRa.sendLog(logBodyFinishCallAndCloseRoom)
            context?.get()?.let {
                it.runOnUiThread {
                val activity = GarreRa.currentActivity?.get()

                // Cleared in both branches, before the branch is chosen.
                SocketNotificationManager.instance.sentVideoAgent = false
                SocketNotificationManager.instance.sentVideoSupport = false

                if (shouldCloseRoom) {
                    Log.d(TAG, "\n\n********************************* GarreRa session has ENDED *********************************\n\n")

                    // The media projection service is stopped and unbound before any session state
                    // is cleared.
                    val mediaProjectionService = Intent(it, MediaProjectionService::class.java)
                    it.stopService(mediaProjectionService)
                    GarreRa.unBindeMediaProjectionService()

                    isScreenShare = false
                    isScreenShareApprove = false
                    isSessionStarted = false
                    isPublishing = false
                    shouldStartNewSession = false
                    GarreRa.sessionState = SessionState.NotConnected

                    pc?.stopVideo()
                    pc?.disconnect()
                    pc = null
                    imageView?.get()?.visibility = View.GONE
                    imageView = null
                    endMeetingButton?.get()?.visibility = View.GONE
                    endMeetingButton = null

                    activity?.let {
                        it.window?.decorView?.let {
                            GarreRa.setScreenShareAppearance(false, it)
                        }
                    }
                    isSessionConnected = false
                    // Stored credentials are wiped: the terms flag, the key and secret become
                    // empty strings, the SMS link becomes null and the token becomes empty.
                    Storage.saveTosState(it, false)
                    Storage.saveApiKeyAndSecret(it, "", "")
                    Storage.saveSmsLink(it, null)
                    Storage.saveToken(it, "")
                    GarreRa.didTryToStartScreenShare = false
                    GarreRa.areTosAccepted = false
                    areTOSAccepted = false
                    PhotoDataSource.instance.clearPhotoChat()
                    enableSleepingMode()
                    // Sent with the current sessionId before the sockets close below. This branch
                    // does not reset sessionId, whereas clearSession does.
                    SocketManager.instance.sendOTSessionDestroyedLog(sessionId, "CUSTOMER_ENDED_THE_MEETING")
                    LogsToServerSender.sendEventLogEndedMeeting()
                    SocketManager.instance.closeSocket()
                    SigSocketManager.instance.closeSocket()
                        // Each receiver is unregistered once and then set to null, so a repeat
                        // teardown skips it. subscribe must run again before broadcasts are
                        // handled.
                        if (applicationDidEnterBackground != null) {
                            LocalBroadcastManager.getInstance(it).unregisterReceiver(applicationDidEnterBackground!!)
                            applicationDidEnterBackground = null
                        }
                        if (unsubscribe != null) {
                            LocalBroadcastManager.getInstance(it).unregisterReceiver(unsubscribe!!)
                            unsubscribe = null
                        }
                        if (handleNetworkChangedNotification != null) {
                            LocalBroadcastManager.getInstance(it).unregisterReceiver(handleNetworkChangedNotification!!)
                            handleNetworkChangedNotification = null
                        }
                        GarreRa.unsubscribe()
                        // Read before roomId is set to null below. The close request is
                        // asynchronous, so its callbacks run later. A null roomId sends no
                        // request.
                        val roomId = UserSessionManager.instance.roomId
                        roomId?.let { id ->
                            networkManager.closeRoomWithID(it, id, object : NetworkManager.Listener {
                                override fun onRequestComplete(response: String) {
                                        // On success the main socket, closed above, is opened
                                        // again.
                                        SocketManager.instance.reconnectSocket()
                                    val logBodyCloseRoomWithID = mapOf("logBody" to "GarreRa closeRoomWithID method has return with response: $response")
                                    networkManager.sendSdkLog(LogLevel.DEBUG.value, logBodyCloseRoomWithID, context?.get()!!)
                                }

                                override fun onRequestFailed(error: Throwable) {
                                    Log.d(TAG, "switchToScreenMode.onRequestFailed: error: $error")
                                    // The failure goes to closeRoomListener, if one is set, and is
                                    // logged at ERROR level.
                                    closeRoomListener?.onCloseRoomAgentFailed(error)
                                    val logBodyCloseRoomWithIDFailed = mapOf("logBody" to "GarreRa closeRoomWithID method has failed with error: $error")
                                    networkManager.sendSdkLog(LogLevel.ERROR.value, logBodyCloseRoomWithIDFailed, context?.get()!!)
                                }

                            })
                        }

                    // Cleared whether or not a close request was sent.
                    UserSessionManager.instance.roomId = null
                    UserSessionManager.instance.roomCode = null
                    } else {
                        tryToRestoreSession()
                }
            }

            }
        }


    /**
     * Like the full teardown, but it sends no destroyed-session log or ended-meeting event and
     * asks no room to close. It leaves isPublishing, isSessionStarted, isSessionConnected and the
     * screen-share flags as they are, while it does reset sessionId and turnPeerId.
     */
    fun clearSession() {
        context?.get()?.let {
            it.runOnUiThread {
            Log.d(TAG, "\n\n********************************* GarreRa session has CLEARED *********************************\n\n")
            val activity = GarreRa.currentActivity?.get()
                val mediaProjectionService = Intent(it, MediaProjectionService::class.java)
                it.stopService(mediaProjectionService)
                GarreRa.unBindeMediaProjectionService()

                shouldStartNewSession = false
                GarreRa.sessionState = SessionState.NotConnected
                pc?.stopVideo()
                pc?.disconnect()
                // Only pc is stopped. Entries in pcs are left as they are.
                pc = null
                imageView?.get()?.visibility = View.GONE
                imageView = null
                endMeetingButton?.get()?.visibility = View.GONE
                endMeetingButton = null
                Storage.saveTosState(it, false)
                Storage.saveSmsLink(it, null)
                GarreRa.didTryToStartScreenShare = false
                PhotoDataSource.instance.clearPhotoChat()


                enableSleepingMode()
                SocketManager.instance.closeSocket()
                SigSocketManager.instance.closeSocket()
                GarreRa.areTosAccepted = false
                areTOSAccepted = false
                Storage.saveTosState(it, false)
                Storage.saveApiKeyAndSecret(it, "", "")
                Storage.saveSmsLink(it, null)
                Storage.saveToken(it, "")
                GarreRa.didTryToStartScreenShare = false

                // Unregistered and set to null so a later teardown skips these receivers.
                if (applicationDidEnterBackground != null) {
                    LocalBroadcastManager.getInstance(it).unregisterReceiver(applicationDidEnterBackground!!)
                    applicationDidEnterBackground = null
                }
                if (unsubscribe != null) {
                    LocalBroadcastManager.getInstance(it).unregisterReceiver(unsubscribe!!)
                    unsubscribe = null
                }
                if (handleNetworkChangedNotification != null) {
                    LocalBroadcastManager.getInstance(it).unregisterReceiver(
                        handleNetworkChangedNotification!!
                    )
                    handleNetworkChangedNotification = null
                }
                // With sessionId empty, isSessionChanged returns true for any non-empty id that
                // arrives next.
                sessionId = ""
                turnPeerId = ""
                UserSessionManager.instance.roomId = null
                UserSessionManager.instance.roomCode = null

            }
        }
    }

}
