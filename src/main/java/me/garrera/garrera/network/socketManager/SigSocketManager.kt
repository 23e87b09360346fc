/*
 * Keeps one Socket.IO signaling connection for a WebRTC publisher. It opens the socket, registers
 * listeners and joins a room, then passes SDP offers, answers and ICE candidates between the
 * server and TurnManager sessions. Call setContext before connectSocket, because listeners are
 * registered and connect is called only while the weak context is still alive. Each incoming event
 * is logged through GarreRa.sendLog and then handed to a private handler that reads the first JSON
 * argument. Outgoing methods build JSONObject payloads and emit them only while mSocket is
 * non-null.
 */
package me.garrera.garrera.network.socketManager

import android.content.Context
import android.util.Log

import io.socket.client.IO
import io.socket.client.Socket

import java.lang.ref.WeakReference
import java.net.URISyntaxException
import java.util.Arrays

import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.GarreRa
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.SessionKeys
import me.garrera.garrera.utils.SigSocketEmitNames
import me.garrera.garrera.utils.SigSocketListenerNames

import okhttp3.OkHttpClient

import org.json.JSONException
import org.json.JSONObject
import org.webrtc_clone.IceCandidate
import org.webrtc_clone.SessionDescription

class SigSocketManager: SocketIO{

    /**
     * Null until connectSocket runs and again after closeSocket; every emit goes through ?. so
     * sends are silently dropped while it is null.
     */
    var mSocket: Socket? = null
    /**
     * Fallback session id used by joinRoomWithArgs when its args lack the room-id key.
     */
    var roomId: String? = null
    var holdConnection = false
    /**
     * Set true by EVENT_CONNECT and false by EVENT_DISCONNECT or closeSocket.
     */
    var isSocketConnected = false

    /**
     * Held weakly so the singleton does not keep the Context alive; once it is collected,
     * connectSocket skips both listener setup and connect.
     */
    var context: WeakReference<Context>? = null

    fun setContext(context: Context) {
        this.context = WeakReference(context)
    }

    override fun socketEventsHandler(context: Context, socketIO: Socket) {
        socketIO.on(Socket.EVENT_ERROR) { data: Array<Any?>? ->
            this.handleSocketError(data)
        }
        // Marks the socket connected and lets SocketNotificationManager react to the signaling
        // connection coming up.
        socketIO.on(Socket.EVENT_CONNECT) {
            Log.d(TAG, "   ### SWS connected")
            val message = HashMap<String, String>()
            message["logBody"] = "GarreRa TURN signaling connected"
            GarreRa.sendLog(message)
            isSocketConnected = true
            SocketNotificationManager.instance.handleSigConnectNotification()
        }
        socketIO.on(SigSocketListenerNames.SocketSendOffer.event) { data: Array<Any?>? ->
            val message = HashMap<String, String>()
            message["logBody"] = "GarreRa TURN SocketSendOffer array: $data"
            GarreRa.sendLog(message)
            Log.d(TAG, "   ### SWS sendOffer...")
            this.handleSendOfferEvent(data)
        }
        socketIO.on(SigSocketListenerNames.SocketJoinResponse.event) { data: Array<Any?>? ->
            val message = HashMap<String, String>()
            message["logBody"] = "GarreRa TURN SocketJoinResponse array: $data"
            GarreRa.sendLog(message)
            Log.d(TAG, "   ### SWS SocketJoinResponse...")
            this.handleJoinResponse(data)
        }
        socketIO.on(SigSocketListenerNames.SocketIceCandidate.event) { data: Array<Any?>? ->
            val message = HashMap<String, String>()
            message["logBody"] = "GarreRa TURN SocketIceCandidate array: $data"
            GarreRa.sendLog(message)
            Log.d(TAG, "   ### SWS SocketIceCandidate...")
            this.handleIceCandidate(data)
        }
        socketIO.on(SigSocketListenerNames.SocketErrorOccured.event) { data: Array<Any?>? ->
            val message = HashMap<String, String>()
            message["logBody"] = "GarreRa TURN SocketErrorOccured array: $data"
            GarreRa.sendLog(message)
            Log.d(TAG, "   ### SWS SocketErrorOccured...")
            this.handleSocketError(data)
        }
        socketIO.on(SigSocketListenerNames.SocketPeerDisconnected.event) { data: Array<Any?>? ->
            val message = HashMap<String, String>()
            message["logBody"] = "GarreRa TURN SocketPeerDisconnected array: $data"
            GarreRa.sendLog(message)
            Log.d(TAG, "   ### SWS SocketPeerDisconnected...")
            this.handlePeerDisconnected(data)
        }
        // The first argument is the disconnect reason: "io server disconnect" flags a
        // server-initiated drop for SocketNotificationManager, "transport error" triggers a full
        // restart, and every reason ends in the disconnect notification.
        socketIO.on(Socket.EVENT_DISCONNECT) { args: Array<Any?> ->
            val message = HashMap<String, String>()
            message["logBody"] = "GarreRa TURN Socket Disconnected array: " + args.first()
            GarreRa.sendLog(message)
            isSocketConnected = false
            if (args.first() == "io server disconnect") {
                SocketNotificationManager.instance
                    .shouldHandleDisconnect = true
            }
            // A transport error stops publishing and restarts both sockets
            if (args.first() == "transport error") {
                TurnManager.instance.stopPublishing()
                SocketManager.instance
                    .reconnectSocketIfNeeded()
                // Restarts this signaling socket as well as the main SocketManager.
                instance.reconnectSocketIfNeeded()
            }
            SocketNotificationManager.instance
                .handleDisconnectNotification()
        }
        socketIO.on(Socket.EVENT_RECONNECT) {
            val message =
                HashMap<String, String>()
            message["logBody"] = "GarreRa TURN Socket Reconnect"
            GarreRa.sendLog(message)
            Log.d(TAG, "   ### SWS reconnecting...")
        }
    }

    /**
     * Builds a new socket on every call with forceNew, websocket-only transport, automatic
     * reconnection and a custom path; the same OkHttpClient is also installed as the IO-wide
     * default factories.
     */
    @Throws(URISyntaxException::class)
    override fun connectSocket(socketUrl: String) {
        val client = OkHttpClient()
        IO.setDefaultOkHttpCallFactory(client)
        IO.setDefaultOkHttpWebSocketFactory(client)
        val opts: IO.Options = IO.Options()
        opts.path = "/socket2.io"
        opts.transports = arrayOf<String>("websocket")
        opts.reconnection = true
        opts.forceNew = true
        opts.callFactory = client
        opts.webSocketFactory = client
        // IO.socket throws URISyntaxException for a malformed URL before any listener is
        // registered.
        mSocket = IO.socket(socketUrl, opts)
        // Listeners are attached before connect so that no early event is missed.
        context?.get()?.let {
            socketEventsHandler(it,mSocket!!)
            mSocket?.connect()
        }
    }

    /**
     * Disconnects and reconnects the same Socket instance, so the listeners already registered on
     * it stay in place.
     */
    override fun reconnectSocket() {
        mSocket?.disconnect()
        mSocket?.connect()
    }

    override fun reconnectSocketIfNeeded() {
        if (mSocket != null) {
                reconnectSocket()
        }
    }

    /**
     * Nulls the socket so later emits and reconnectSocketIfNeeded do nothing until connectSocket
     * creates a new one.
     */
    override fun closeSocket() {
        isSocketConnected = false
        mSocket?.disconnect()
        mSocket = null
    }

     /**
      * A null or empty id returns without emitting; otherwise the id goes under the room-id
      * session key, together with allowExtraClientConnection, to joinRoomWithArgs.
      */
     fun joinRoomWithId(roomId: String?) {
        if (roomId == null || roomId == ""){
            return
        }
         Log.d(TAG, "  ### client SIG joinRoomWithId: $roomId")
         val params : MutableMap<String, Any> = HashMap()
         params[SessionKeys.SocketRoomIdParamKey.key] = roomId
         params["allowExtraClientConnection"] = true
        joinRoomWithArgs(params)
    }

    /**
     * Only the room-id entry is read from args, so other entries such as
     * allowExtraClientConnection are not sent. If that key is missing and roomId is null,
     * org.json's put with null leaves sessionId out of the payload.
     */
    fun joinRoomWithArgs(args: Map<String, Any>) {
        val payload = JSONObject()
        payload.put("clientType", "publisher")
        payload.put("sessionId", args[SessionKeys.SocketRoomIdParamKey.key] ?: roomId)
        mSocket?.emit(SigSocketEmitNames.SocketJoinRoomRequest.event, payload)
        holdConnection = false
    }

    /**
     * Wraps a candidate object with peer, session and client type and emits it; the candidate
     * fields are passed on unchanged.
     */
    @Throws(JSONException::class)
    fun sendOnIceCandidate(
        sessionId: String, peerId: String, candidate: JSONObject, clientType: String
    ) {
        val payload = JSONObject()
        payload.put("peerId", peerId)
        payload.put("sessionId", sessionId)
        payload.put("candidate", candidate)
        payload.put("clientType", clientType)
        mSocket?.emit(SigSocketEmitNames.SocketOnIceCandidate.event, payload)
    }

    private fun handleSocketError(data: Array<Any?>?) {
        Log.d(TAG, " ### SWS error: " + Arrays.toString(data))
    }

    /**
     * On a server offer event, stores uid and peerId on TurnManager, marks the session connected
     * and lets TurnManager pick its display mode. Data whose first element is not a JSONObject is
     * ignored.
     */
    private fun handleSendOfferEvent(data: Array<Any?>?) {
        Log.d(TAG, " ### SWS handleSendOfferEvent: " + Arrays.toString(data))
        if (data!![0] is JSONObject) {
            val json: JSONObject = data[0] as JSONObject
            val uid = json["uid"] as String
            val peerId = json["peerId"] as String
            TurnManager.instance.turnPeerId = peerId
            TurnManager.instance.uid = uid
            TurnManager.instance.isSessionConnected = true
            TurnManager.instance.showProperMode()
        }
    }

    /**
     * Applies the server's SDP answer to the session for peerId. When a peer-connection map exists
     * but has no entry for peerId, the answer is dropped; when the map is null, the lookup still
     * goes through TurnManager.session.
     */
    private fun handleJoinResponse(data: Array<Any?>?) {
        Log.d(TAG, " ### SWS handleJoinResponse: " + Arrays.toString(data))
        if (data!![0] is JSONObject) {
            val json: JSONObject = data[0] as JSONObject
            val uid = json["uid"] as String
            val peerId = json["peerId"] as String
            val sdpAnswer = json["sdpAnswer"] as String
            if (TurnManager.instance.pcs != null && !TurnManager.instance.pcs!!
                    .has(peerId)
            ) {
                Log.d(TAG, "pc not found. peer=$peerId uid=$uid")
                return
            }
            TurnManager.instance.pcs?.get(peerId)
            val session = TurnManager.instance.session(peerId)
            session?.processSdpAnswer(sdpAnswer)
        }
    }

    /**
     * Rebuilds a remote candidate from the nested "candidate" object (sdpMid, an Int sdpMLineIndex
     * and the candidate string) and adds it to the peer's session if one exists.
     */
    private fun handleIceCandidate(data: Array<Any?>?) {
        Log.d(TAG, " ### SWS handleIceCandidate: " + Arrays.toString(data))
        if (data!![0] is JSONObject) {
            val json: JSONObject = data[0] as JSONObject
            val peerId = json["peerId"] as String
            val iceCandidate = json["candidate"] as JSONObject
            val sdpMid = iceCandidate["sdpMid"] as String
            val sdpMLineIndex = iceCandidate["sdpMLineIndex"] as Int
            val sdp = iceCandidate["candidate"] as String
            val session = TurnManager.instance.session(peerId)
            session?.addIceCandidate(sdpMid, sdpMLineIndex, sdp)
        }
    }

    /**
     * Stops publishing as soon as a JSON peer-disconnect payload arrives.
     */
    private fun handlePeerDisconnected(data: Array<Any?>?) {
        Log.d(TAG, " ### SWS handlePeerDisconnected: " + Arrays.toString(data))
        if (data!![0] is JSONObject) {
            val json: JSONObject = data[0] as JSONObject
            val peerId = json["peerId"] as String
            TurnManager.instance.stopPublishing()
        }
    }

    /**
     * Sends the local offer under the session id from UserSessionManager, not this class's roomId.
     */
    fun emitOffer(offer: SessionDescription, uid: String, peerId: String) {
        val payload = JSONObject()
        payload.put("uid", uid)
        payload.put("peerId", peerId)
        payload.put("sessionId", UserSessionManager.instance.roomId)
        payload.put("sdpOffer", offer.description)
        mSocket?.emit(SigSocketEmitNames.SocketSdpOfferSend.event, payload)
    }

    /**
     * Repackages the IceCandidate into the same sdpMid, sdpMLineIndex and candidate field names
     * that handleIceCandidate reads, and sends it as a publisher.
     */
    fun emitIceCandidate(sessionId: String, peerId: String, ic: IceCandidate) {
        val payload = JSONObject()
        payload.put("sdpMid", ic.sdpMid)
        payload.put("sdpMLineIndex", ic.sdpMLineIndex)
        payload.put("candidate", ic.sdp)
        sendOnIceCandidate(sessionId, peerId, payload, "publisher")
    }

    /**
     * Together with the lazy instance below, gives callers one shared SigSocketManager.
     */
    private object Holder {
        val INSTANCE = SigSocketManager()
    }

    companion object {
        private val TAG: String = SigSocketManager::class.java.name
        val instance: SigSocketManager by lazy {Holder.INSTANCE}
    }
}
