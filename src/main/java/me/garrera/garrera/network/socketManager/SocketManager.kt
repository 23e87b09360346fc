/*
 * Keeps one Socket.IO connection over WebSocket for a room-based session. Inbound server events
 * are forwarded to SocketNotificationManager, and outbound requests, dashboard status changes and
 * event logs are emitted. connectSocket builds the socket, registers handlers and connects only
 * when a context was stored through setContext, asks for a room code if no roomId is known, then
 * reconnects whichever media session (OpenTok or TURN) is marked started. joinRoomWithArgs marks
 * both media sessions started and clears holdConnection; applicationWillEnterForeground reads that
 * flag to choose between a plain reconnect and a full rebuild. Every emit goes through the
 * nullable mSocket, so calls made before connectSocket or after closeSocket do nothing.
 */
package me.garrera.garrera.network.socketManager

import android.content.Context
import android.util.Log

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.engineio.client.transports.WebSocket

import java.lang.ref.WeakReference
import java.util.Arrays

import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.GarreRa
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.SessionKeys
import me.garrera.garrera.utils.SessionKeys.LatitudeKey
import me.garrera.garrera.utils.SessionKeys.LocationKey
import me.garrera.garrera.utils.SessionKeys.LongitudeKey
import me.garrera.garrera.utils.SessionKeys.SocketClientParamKey
import me.garrera.garrera.utils.SessionKeys.SocketClientVersion
import me.garrera.garrera.utils.SessionKeys.SocketLocalStorageAvailableKey
import me.garrera.garrera.utils.SessionKeys.SocketModeInfo
import me.garrera.garrera.utils.SessionKeys.SocketPlatformType
import me.garrera.garrera.utils.SessionKeys.SocketRoomCodeParamKey
import me.garrera.garrera.utils.SessionKeys.SocketRoomIdParamKey
import me.garrera.garrera.utils.SessionKeys.SocketStartMode
import me.garrera.garrera.utils.SessionKeys.SocketTypeParamKey
import me.garrera.garrera.utils.SessionKeys.SocketUserAgent
import me.garrera.garrera.utils.SessionKeys.SocketUserUniqueIdParamKey
import me.garrera.garrera.utils.SocketEmitNames
import me.garrera.garrera.utils.SocketListenerNames
import me.garrera.garrera.utils.SocketListenerNames.EventLogWebRTCSupported

import okhttp3.OkHttpClient

import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation of SocketIO, reached through the lazily built instance in the companion object.
 */
class SocketManager : SocketIO {

    /**
     * The live client. It is null before connectSocket and after closeSocket, and each outbound
     * method turns into a no-op then.
     */
    var mSocket: Socket? = null
    /**
     * lateinit, so reading it before connectSocket has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var socketUrl: String
    /**
     * Set to false by joinRoomWithArgs and not set to true anywhere in this class. When it is
     * true, or mSocket is null, coming to the foreground rebuilds the socket instead of
     * reconnecting it.
     */
    var holdConnection: Boolean = false
    /**
     * Held weakly so the manager does not keep a Context alive. If it has been cleared,
     * connectSocket creates the socket but neither registers handlers nor connects.
     */
    var context: WeakReference<Context>? = null

    companion object {
        @JvmStatic
        val TAG: String = SocketManager::class.java.name
        /**
         * by lazy defaults to synchronized initialization, so concurrent first accesses still get
         * the single Holder instance.
         */
        val instance: SocketManager by lazy { Holder.instance }
    }

    private object Holder {
        val instance = SocketManager()
    }

    /**
     * Must be called before connectSocket, because connectSocket only wires handlers and connects
     * when this reference still resolves.
     */
    fun setContext(context: Context) {
        this.context = WeakReference(context)
    }

    /**
     * Each call adds listeners to the given socket without removing earlier ones, so calling it
     * twice on one socket delivers every event twice. The lambdas capture the context parameter
     * strongly for as long as the socket keeps them.
     */
    override fun socketEventsHandler(context: Context, socketIO: Socket) {
        // error
        socketIO.on(Socket.EVENT_ERROR) { data: Array<out Any?> ->
            handleSocketError(data)
        }

        // connection
        socketIO.on(Socket.EVENT_CONNECT) {
            Log.d(TAG, "   ### WS connected")
            SocketNotificationManager.instance.handleConnectNotification()
        }

        // disconnection
        socketIO.on(Socket.EVENT_DISCONNECT) { }

        // reconnect
        socketIO.on(Socket.EVENT_RECONNECT) { Log.d(TAG, "   ### WS reconnecting...") }

        // SocketJoinRoomNotification
        socketIO.on(SocketListenerNames.SocketJoinRoomNotification.event) {
            // Handlers that need a Context receive the one captured at registration, not the weak
            // field.
            SocketNotificationManager.instance.handleJoinRoomNotification(context, it)
        }

        // SocketRoomCodeNotification
        socketIO.on(SocketListenerNames.SocketRoomCodeNotification.event) {
            SocketNotificationManager.instance.handleRoomCodeNotification(context, it)
        }

        // SocketHeartbeatPingNotification
        socketIO.on(SocketListenerNames.SocketHeartbeatPingNotification.event) {
            Log.d(TAG, "  ### WS received HeartbeatPing notification")
            SocketNotificationManager.instance.handleHeartbeatPingNotification()
        }

        // Pong
        socketIO.on(SocketListenerNames.SocketPongNotification.event) {
            Log.d(TAG, "  ### WS received Pong notification")
            SocketNotificationManager.instance.handlePongNotification()
        }

        // Exception
        socketIO.on(SocketListenerNames.SocketExceptionNotification.event) {
            SocketNotificationManager.instance.handleExceptionNotification(it)
        }

        // SocketSyncNotification
        socketIO.on(SocketListenerNames.SocketSyncNotification.event) {
            SocketNotificationManager.instance.handleSyncNotification(context, it)
        }

        // SocketReceiveMessageNotification
        socketIO.on(SocketListenerNames.SocketReceiveMessageNotification.event) {
            SocketNotificationManager.instance.handleReceiveMessageNotification(it)
        }

        // SocketStatusChangedNotification
        socketIO.on(SocketListenerNames.SocketStatusChangedNotification.event) {
            SocketNotificationManager.instance.handleStatusChangedNotification(it)
        }

        // SocketPerformActionNotification
        socketIO.on(SocketListenerNames.SocketPerformActionNotification.event) {
            SocketNotificationManager.instance.handlePerformActionNotification(context, it)
        }

        // SocketVisibilityChangedNotification
        socketIO.on(SocketListenerNames.SocketVisibilityChangedNotification.event) {
            SocketNotificationManager.instance.handleVisibilityChangedNotification(it)
        }

        // SocketDisconnectNotification
        socketIO.on(SocketListenerNames.SocketDisconnectNotification.event) {
            // first() throws NoSuchElementException if the event arrives with no arguments. Only
            // the exact reason string sets shouldHandleDisconnect; any other reason leaves the
            // flag as it was before the handler runs.
            if (it.first() == "io server disconnect") {
                SocketNotificationManager.instance.shouldHandleDisconnect = true
            }
            SocketNotificationManager.instance.handleDisconnectNotification()
        }
    }

    /**
     * Stores the session base URL in the field, but creates the socket from the socketUrl
     * parameter. forceNew means each call produces an independent client, so callers close the
     * previous socket first, as applicationWillEnterForeground does.
     */
    override fun connectSocket(socketUrl: String) {
        this.socketUrl = UserSessionManager.instance.baseUrl()
        val okHttpClient = OkHttpClient()
        // These set process-wide defaults for every IO socket created later, in addition to the
        // per-socket factories in the options below.
        IO.setDefaultOkHttpCallFactory(okHttpClient)
        IO.setDefaultOkHttpWebSocketFactory(okHttpClient)

        val options = IO.Options()
        // A non-default endpoint path, so the server must serve Socket.IO at this path.
        options.path = "/socket2.io"
        // Only the WebSocket transport is allowed, so there is no HTTP long-polling fallback.
        options.transports = arrayOf(WebSocket.NAME)
        options.reconnection = true
        options.forceNew = true
        options.callFactory = okHttpClient
        options.webSocketFactory = okHttpClient

        mSocket = IO.socket(socketUrl, options)

        context?.get()?.let {
            // The non-null assertion is safe here because mSocket was assigned just above.
            // connect() returns before the connection is established.
            socketEventsHandler(it, mSocket!!)
            mSocket?.connect()
        }

        // Request a room code when no room is known yet
        if (UserSessionManager.instance.roomId == null) {
            // This runs even when the context was gone and connect() was skipped, in which case
            // the socket is not connected.
            requestRoomCode()
        }

        // OpenTok takes precedence, so at most one media session is reconnected per call.
        if (OpenTokManager.instance.isSessionStarted) {
            OpenTokManager.instance.reconnectSession()
        } else if (TurnManager.instance.isSessionStarted) {
            TurnManager.instance.reconnectSession()
        }
    }

    /**
     * Reuses the same client instance, so listeners registered earlier stay attached across the
     * reconnect.
     */
    override fun reconnectSocket() {
        mSocket?.disconnect()
        mSocket?.connect()
    }

    private fun handleSocketError(data: Array<out Any?>) {
        Log.d(TAG, " ### WS error: ${Arrays.toString(data)}")
    }

    /**
     * Never builds a new socket; with no socket present this call does nothing.
     */
    override fun reconnectSocketIfNeeded() {
        if (mSocket != null) {
            reconnectSocket()
        }
    }

    fun applicationWillEnterForeground() {
        GarreRa.isInBackground = false
        // Only one of the two media managers gets the foreground flag, chosen by the media type
        // held in SocketNotificationManager.
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
            TurnManager.instance.becomeForegound = true
        } else {
            OpenTokManager.instance.becomeForegound = true
        }

        if (mSocket != null && !holdConnection) {
            reconnectSocket()
        } else {
            // off() removes every listener from the old client before it is discarded. This path
            // is also taken when mSocket is null, and then it simply builds a fresh connection,
            // with handlers registered again on the new socket.
            mSocket?.off()
            closeSocket()
            connectSocket(UserSessionManager.instance.baseUrl())
        }
    }

    /**
     * Listeners remain on the disconnected instance unless off() is called first.
     */
    override fun closeSocket() {
        mSocket?.disconnect()
        mSocket = null
    }

    // Request room code
    // [SocketIO Out]
    private fun requestRoomCode() {
        mSocket?.emit(SocketEmitNames.SocketRequestRoomRequest.event)
    }

    // Request room id
    // [SocketIO Out]
    private fun requestRoomId() {
        mSocket?.emit(SocketEmitNames.SocketRequestRoomIDRequest.event)
    }

    // Send heartbeat pong
    // [SocketIO Out]
    fun sendHeartBeatPong() {
        // The pong carries the single payload true.
        mSocket?.emit(SocketEmitNames.SocketHeartbeatPongRequest.event, true)
    }

    // Sync
    // [SocketIO Out]
    fun requestSync() {
        mSocket?.emit(SocketEmitNames.SocketSyncRequest.event)
    }

    // Join room
    // [SocketIO Out]
    fun joinRoomWithId(roomId: String?) {
        // Null or empty ids are ignored. A join by id also sends allowExtraClientConnection as
        // true.
        if (roomId == null || roomId == "") return
        Log.d(TAG, "  ### client joinRoomWithId: ${roomId}")

        joinRoomWithArgs(
            mapOf(
                SocketRoomIdParamKey.key to roomId,
                "allowExtraClientConnection" to true
            )
        )
    }

    fun joinRoomWithCode(roomCode: String?, roomId: String?) {
        // Both the code and the id are required; if either is missing or empty, nothing is
        // emitted.
        if (roomCode == null || roomCode == "" || roomId == null || roomId == "") return
        Log.d(TAG, "  ### client joinRoomWithCode: $roomCode andID: $roomId")

        joinRoomWithArgs(
            mapOf(
                SocketRoomIdParamKey.key to roomId,
                SocketRoomCodeParamKey.key to roomCode
            )
        )
    }

    /**
     * Caller entries are written first, then the fixed keys. JSONObject.put replaces an existing
     * key, so a caller entry that uses SocketTypeParamKey.key (or any later fixed key) is
     * overwritten.
     */
    fun joinRoomWithArgs(args: Map<String, Any>) {
        val params = JSONObject()
        args.forEach { params.put(it.key, it.value) }
        params.put(SocketTypeParamKey.key, SocketClientParamKey.key)

        val userUniqueId = UserSessionManager.instance.userUniqueId
        // The unique id and the local-storage flag are added together, and only when the id is
        // non-empty.
        if (userUniqueId != null && userUniqueId != "") {
            params.put(SocketUserUniqueIdParamKey.key, userUniqueId)
            params.put(SocketLocalStorageAvailableKey.key, true)
        }
        params.put(SocketPlatformType.key, "SDK_ANDROID")
        params.put(SocketClientVersion.key, "2.3.2")

        // Holds the device brand, not the model name.
        var model: String = android.os.Build.BRAND
        val os = "Android ${android.os.Build.VERSION.RELEASE}"
        val userAgentInfo = mapOf("meta" to mapOf("isNative" to true, "model" to model, "os" to os))
        // After toString() below, this becomes Kotlin map text rather than JSON, for example
        // {info={meta={isNative=true, model=<brand>, os=Android <release>}}, isNative=true,
        // clientUsingFs=false}.
        val userAgent = mapOf("info" to userAgentInfo, "isNative" to true, "clientUsingFs" to false)


        // Add mode info
        val modeInfo = mapOf(
            SocketStartMode.key to OpenTokManager.instance.currentMode,
            SocketUserAgent.key to userAgent.toString()
        )
        params.putOpt(SocketModeInfo.key, modeInfo)

        // Emit join room request
        mSocket?.emit(SocketEmitNames.SocketJoinRoomRequest.event, params)
        // Both flags are set right after the emit, without waiting for a server reply. This is
        // what makes a later connectSocket call reconnect media.
        OpenTokManager.instance.isSessionStarted = true
        TurnManager.instance.isSessionStarted = true
        holdConnection = false
        LogsToServerSender.sendEventLogBrowserDetected()
    }

    fun sendRoomUpdate() {
        mSocket?.emit(SocketEmitNames.SocketRoomUpdatedRequest.event)
    }

    // Change remote dashboard status
    // [SocketIO Out]
    private fun changeValue(value: Any?, parameter: String?) {
        // Null values, and null or empty parameter names, are dropped. For example,
        // sendModeToDashboard("x") emits {"param": ModeKey.key, "value": "x", "silent": false}.
        if (value == null || parameter == null || parameter == "") return

        val params = JSONObject()
        params.put("param", parameter)
        params.put("value", value)
        params.put("silent", false)

        mSocket?.emit(SocketEmitNames.SocketChangeStatusRequest.event, params)
    }

    fun sendInCameraApprovalDialog(inCameraApprovalDialog: Boolean) {
        // The parameter name here comes from an emit-name constant's event string, not from
        // SessionKeys.
        changeValue(inCameraApprovalDialog, SocketEmitNames.InCameraApprovalDialog.event)
    }

    fun sendClientVisible(visible: Boolean) {
        // Sent as a bare boolean on its own event rather than through changeValue.
        mSocket?.emit(SocketEmitNames.SocketVisibilityChangedRequest.event, visible)
    }

    fun sendPhotoSelectionDialogState(state: String) {
        changeValue(state, SessionKeys.PhotoSelectionDialogState.key)
    }

    // Send video supported flag
    // [SocketIO Out]
    fun sendVideoSupportToDashboard(supported: Boolean) {
        changeValue(supported, SessionKeys.VideoSupportKey.key)
    }

    // Send audio supported flag
    // [SocketIO Out]
    fun sendAudioSupportToDashboard() {
        // Always reports true; there is no argument.
        changeValue(true, SessionKeys.AudioSupportKey.key)
    }

    // Send mode changed flag
    // [SocketIO Out]
    fun sendModeToDashboard(mode: String) {
        changeValue(mode, SessionKeys.ModeKey.key)
    }

    // Send flag, if we muted the audio publisher
    // [SocketIO Out]
    fun sendAudioMutedToDashboard(muted: Boolean) {
        changeValue(muted, SessionKeys.AudioMutedKey.key)
    }

    // Send preparing flag
    // [SocketIO Out]
    fun sendPreparingToDashboard(preparing: Boolean) {
        changeValue(preparing, SessionKeys.PreparingKey.key)
    }

    // Send focused flag
    // [SocketIO Out]
    fun sendFocusedToDashboard(focused: Boolean) {
        changeValue(focused, SessionKeys.FocusedKey.key)
    }

    // SocketIO
    fun sendCurrentLocationToDashboard(latitude: Float, longitude: Float) {
        // The map is passed to changeValue as the value under LocationKey, with longitude and
        // latitude keyed by their constants. The location event log is sent after the status
        // change.
        val location = hashMapOf(
            LongitudeKey.key to longitude,
            LatitudeKey.key to latitude,
        )
        changeValue(location, LocationKey.key)
        LogsToServerSender.sendEventLogClientLocation()
    }

    // SocketIO
    fun sendJson(json: JSONObject?) {
        // Null or empty objects are skipped. The event name is the literal "sendMessage", not a
        // SocketEmitNames constant.
        if (json == null || json.length() == 0) return
        mSocket?.emit("sendMessage", json)
    }

    // Send session initialized log
    // [SocketIO Out]
    fun sendOTSessionInitializedLog(sessionId: String?) {
        // Like the other OpenTok log helpers, this returns silently when a required field is
        // missing, so no log is sent at all.
        if (sessionId == null || sessionId == "") return

        val params = JSONObject()
        params.put("sessionId", sessionId)
        sendEventLogWithType("OPENTOK", "sessionInitialized", params)
    }

    // Send session connected log
    // [SocketIO Out]
    fun sendOTSessionConnectedLog(sessionId: String?) {
        if (sessionId == null || sessionId == "") return

        val params = JSONObject()
        params.put("sessionId", sessionId)
        sendEventLogWithType("OPENTOK", "sessionConnected", params)
    }

    // Send disconnect log
    // [SocketIO Out]
    fun sendOTSessionDisconnectedLog(reason: String?) {
        if (reason == null || reason == "") return

        val params = JSONObject()
        params.put("reason", reason)
        sendEventLogWithType("OPENTOK", "sessionDisconnected", params)
    }

    // Send screen publisher created log
    // [SocketIO Out]
    fun sendOTScreenPublisherCreatedLog(streamId: String?) {
        if (streamId == null || streamId == "") return

        // put returns the same JSONObject, which allows the chained form.
        val params = JSONObject().put("streamId", streamId)
        sendEventLogWithType("OPENTOK", "videoPublisherCreated", params)
    }

    fun sendOTScreenPublisherDestroyedSuccessfullyLog(id: String, name: String) {
    }

    fun sendOTStreamRegisteredLog(streamId: String?, streamName: String?) {
        // Both the stream id and the name must be non-empty for the log to be sent.
        if (streamId == null || streamId  == "" || streamName == null || streamName == "") return
        val params = JSONObject()
        params.put("streamId", streamId)
        params.put("name", streamName)
        sendEventLogWithType("OPENTOK", "streamRegistered", params)
    }

    fun sendOTScreenPublisherDestroyedUnexpectedlyLog(streamId: String?, streamName: String?) {
        if (streamId == null || streamId  == "" || streamName == null || streamName == "") return
        val params = JSONObject()
        params.put("streamId", streamId)
        params.put("name", streamName)
        sendEventLogWithType("OPENTOK", "videoPublisherDestroyedUnexpectedly", params)
    }

    fun sendOTStreamDestroyedLog(id: String?, name: String?) {
    }

    fun sendOTVideoPublisherDestroyedSuccessfullyLog(id: String, name: String) {
    }


    fun sendOTAudioPublisherDestroyedSuccessfullyLog(id: String, name: String) {
    }

    @Throws(JSONException::class)
    fun sendOTStreamPropertyChangedLog(streamId: String?, streamName: String?, propertyName: String?, propertyValue: Boolean?) {
        if (streamId == null || streamId  == "" || streamName == null || streamName == "" || propertyName == null || propertyName == "") return
        // A null value and false both become 0; only true becomes 1.
        val newValueInt = if (propertyValue == true) 1 else 0
        val params = JSONObject()
        params.put("streamId", streamId)
        params.put("name", streamName)
        params.put("propertyName", propertyName)
        params.put("value", newValueInt)
        sendEventLogWithType("OPENTOK", "streamPropertyChanged", params)
    }

    fun sendOTSessionDestroyedLog(sessionId: String?, reason: String?) {
        // Both the session id and the reason are required.
        if (sessionId == null || sessionId  == "" || reason == null || reason == "") return
        val params = JSONObject()
        params.put("sessionId", sessionId)
        params.put("reason", reason)
        sendEventLogWithType("OPENTOK", "sessionDestroyed", params)
    }

    fun sendInfoSessionContinuedLog() {
        // Passing null details means the meta object has no "details" key.
        sendEventLogWithType("END_MEETING_CANCELLED", "Customer selected to continue the session", null)
    }

    fun sendWebRTCSupportedLog() {
        // The same constant string serves as both the log type and the message.
        sendEventLogWithType(EventLogWebRTCSupported.event, EventLogWebRTCSupported.event, null)
    }

    /**
     * Builds the envelope used by every log helper. For example, sendOTSessionConnectedLog("abc")
     * emits
     * {"type":"OPENTOK","meta":{"side":"client","message":"sessionConnected","details":{"sessionId":"abc"}}}.
     * Logs with an empty type or message are dropped.
     */
    fun sendEventLogWithType(type: String?, message: String?, details: Any?) {
        if (type == null || type == "" || message == null || message == "") return

        val meta = JSONObject()
        meta.put("side", "client")
        meta.put("message", message)
        if (details != null) {
            meta.put("details", details)
        }

        val jsonObj = JSONObject()
        jsonObj.put("type", type)
        jsonObj.put("meta", meta)

        mSocket?.emit("sendEventLog", jsonObj)
    }
}
