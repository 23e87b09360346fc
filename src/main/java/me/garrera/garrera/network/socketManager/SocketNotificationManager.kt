/*
 * Turns incoming socket events into session state changes, calls on the media managers, and local
 * broadcasts. Each handler receives the event's argument array and usually reads only its first
 * element as a String or JSONObject. It then updates UserSessionManager, the TURN or OpenTok
 * manager chosen by mediaServiceType, or sends replies through SocketManager. The handlers share
 * mutable one-shot flags and a cursor counter, which clearSession resets between sessions. The
 * sync handler is the main path: it marks the session started, updates the waiting and message
 * state, picks the media service with setMediaServiceType, and only then connects it with
 * setMediaServiceConfigur.
 */
package me.garrera.garrera.network.socketManager

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.net.URISyntaxException
import java.util.Random

import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.PhotoDataSource
import me.garrera.garrera.GarreRa
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.NetworkManager
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.LogLevel
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.OTEventNames
import me.garrera.garrera.utils.SessionKeys
import me.garrera.garrera.utils.SocketListenerNames

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SocketNotificationManager {

    /**
     * Created on first use and reused for every customer-id, room-agent and SDK log request made
     * by the handlers.
     */
    private val networkManager: NetworkManager by lazy { NetworkManager() }
    /**
     * Stays null until setMediaServiceType succeeds. Every branch on it treats any value other
     * than TURN_SERVER, including null, as the OpenTok path.
     */
    var mediaServiceType: MediaService? = null
    /**
     * One-shot guard so the video, visibility and audio announcements in handleSyncNotification go
     * out once. Both clearSession and a true room-started status change set it back to false.
     */
    var sentVideoSupport: Boolean = false
    /**
     * One-shot guard for the changeRoomAgent request in handleSyncNotification, reset the same way
     * as sentVideoSupport.
     */
    var sentVideoAgent: Boolean = false
    /**
     * When true, the next disconnect event ends the call once and sets this back to false.
     */
    var shouldHandleDisconnect: Boolean = false
    /**
     * Incremented for each non-empty cursor update in handleStatusChangedNotification and used by
     * its forwarding check.
     */
    var cursorMovedCounter: Int = 0
    var switchModeId: Double = 0.0
    private val random = Random()

    /**
     * The JVM initializes this holder on first access, which creates the single manager that the
     * companion's instance returns.
     */
    private object Holder {
        val instance = SocketNotificationManager()
    }

    /**
     * Resets the per-session flags so the next sync re-sends the dashboard announcements and the
     * agent change. mediaServiceType is left as it is.
     */
    fun clearSession(){

        sentVideoSupport = false
        sentVideoAgent = false
        shouldHandleDisconnect = false
        cursorMovedCounter = 0
        switchModeId = 0.0
    }

    /**
     * Rejoins after the main socket connects. A stored room code takes priority and is sent
     * together with the room id, which may still be null. Without a code, it joins by id if one is
     * known, and with neither it does nothing.
     */
    fun handleConnectNotification(){

        if(UserSessionManager.instance.roomCode != null) {
            SocketManager.instance.joinRoomWithCode(UserSessionManager.instance.roomCode, UserSessionManager.instance.roomId)
        }
        else{
            if(UserSessionManager.instance.roomId != null){
                SocketManager.instance.joinRoomWithId(UserSessionManager.instance.roomId)
            }
        }
    }

    /**
     * The signalling socket only rejoins by room id, and does nothing when no id is stored.
     */
    fun handleSigConnectNotification(){
        if(UserSessionManager.instance.roomId != null){
            SigSocketManager.instance.joinRoomWithId(UserSessionManager.instance.roomId)
        }
    }

    fun handlePongNotification(){
    }

    /**
     * Returns early once the active backend's session has started, so a join event arriving after
     * a sync does not rejoin. The first element must be a String, otherwise the cast throws, and
     * an empty id is ignored.
     */
    fun handleJoinRoomNotification(context: Context, notificationArray: Array<Any>){

        if (mediaServiceType == MediaService.TURN_SERVER) {
            if (TurnManager.instance.isSessionStarted) {
                return
            }
        } else {
            if (OpenTokManager.instance.isSessionStarted) {
                return
            }
        }

        val roomId = notificationArray.first() as String

        if(roomId != ""){
            UserSessionManager.instance.roomId = roomId

            // Rejoins with the stored code, which may be null, together with the newly received
            // id.
            SocketManager.instance.joinRoomWithCode(UserSessionManager.instance.roomCode, roomId)

            val currentUser = UserSessionManager.instance.currentUser

            // Only a user with a non-empty customer id triggers changeCustomerID. The room update
            // and the ReceivedJoinRoom broadcast happen only after that request succeeds, so a
            // user without a customer id gets neither.
            if(currentUser?.customerID != null && currentUser?.customerID != ""){
                networkManager.changeCustomerID(context, object:NetworkManager.Listener{
                    override fun onRequestComplete(response: String) {

                        SocketManager.instance.sendRoomUpdate()

                        val intent = Intent(LocalNotification.ReceivedJoinRoomLocalNotification.event)

                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                        // roomId is captured from the enclosing call, so the log names the room
                        // this event carried even if the stored id changes before the response
                        // arrives.
                        val params: Map<String, String> = mapOf(
                                "logBody" to "GarreRa handleJoinRoomNotification response: $response",
                                "roomId" to roomId
                        )

                        networkManager.sendSdkLog(LogLevel.DEBUG.value, params, context)


                    }

                    override fun onRequestFailed(error: Throwable) {

                        val params: Map<String, String> = mapOf(
                                "logBody" to "GarreRa handleJoinRoomNotification error: $error",
                                "roomId" to roomId
                        )

                        networkManager.sendSdkLog(LogLevel.ERROR.value, params, context)

                    }
                })
            }
        }
    }

    /**
     * Sets the flag back to false before finishing the call, so a second disconnect event does
     * nothing. Passes false to finishCallAndCloseRoom, whereas the exception path passes true.
     */
    fun handleDisconnectNotification(){
        if (shouldHandleDisconnect) {
            shouldHandleDisconnect = !shouldHandleDisconnect
            if (mediaServiceType == MediaService.TURN_SERVER) {
                TurnManager.instance.finishCallAndCloseRoom(false)
            } else {
                OpenTokManager.instance.finishCallAndCloseRoom(false)
            }
        }
    }

    /**
     * Only JSONObject payloads are handled. Data that is an object with a type other than "log"
     * becomes a chat broadcast: sender "dashboard" gives the received event, and any other sender
     * gives the sent event. The whole JSON goes in the "json" extra.
     */
    fun handleReceiveMessageNotification(notificationArray: Array<Any>){

        val obj = notificationArray.first()

        if(obj is JSONObject) {

            // JSONObject.get throws JSONException for a missing key, so a payload without "data",
            // or data without "type", ends the handler with an exception instead of reaching the
            // logcat branch.
            val data = obj.get("data")

            if (data != null && data is JSONObject && data.get("type") != "log") {
                if (obj.get("sender") == "dashboard") {
                    val intent = Intent(LocalNotification.ReceivedChatMessageLocalNotification.event)
                    intent.putExtra("json", obj.toString())

                    // The broadcast is sent only when SocketManager's context reference yields a
                    // Context. Otherwise the message is dropped without notice.
                    SocketManager.instance.context?.get()?.let {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                    }

                } else {
                    val intent = Intent(LocalNotification.SentChatMessageLocalNotification.event)
                    intent.putExtra("json", obj.toString())

                    SocketManager.instance.context?.get()?.let {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                    }
                }


            } else {
              // Log-type messages and non-object data are only written to logcat.
              Log.d(TAG,obj.toString())
            }
        }
    }

    fun handleSyncNotification(context: Context, notificationArray: Array<Any>) {

        // Any known room id marks both backends as started. This makes later join-room events
        // return early and lets the message merge below run.
        if(UserSessionManager.instance.roomId != null){
            OpenTokManager.instance.isSessionStarted = true
            TurnManager.instance.isSessionStarted = true
        }

        val obj = notificationArray.first()
        if (obj is JSONObject) {

            // initialStatus must be present and be an object, otherwise get or the cast throws.
            val initialStatus = obj.get("initialStatus") as JSONObject
            val dashboard = initialStatus.get("dashboard")
            if(dashboard is JSONObject){
                val connected = dashboard.get("connected")
                // The comparison is with a boxed true, so only a JSON boolean true removes the
                // waiting indicator. Any other value, including the string "true", shows it.
                if(connected == true){
                    val intent = Intent(LocalNotification.RemoveWaitingForAgent.event)
                    SocketManager.instance.context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }

                }
                else{
                    val intent = Intent(LocalNotification.AddWaitingForAgent.event)
                    SocketManager.instance.context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
                }
            }

            val room = obj.get("room")
            if (room is JSONObject) {
                // An empty room object skips this whole block, including media selection and
                // switchToMode.
                if (room.length() > 0) {
                    if((OpenTokManager.instance.isSessionStarted || TurnManager.instance.isSessionStarted) && room.get("messages") is JSONArray) {
                        val messages = room.get("messages") as JSONArray
                        // Messages are merged only when the server holds more than the local data
                        // source. For example, 12 on the server against 10 locally triggers an
                        // update, while 10 against 10 does not.
                        if (messages.length() > PhotoDataSource.instance.numberOfAllMessagesInRoom()) {
                            PhotoDataSource.instance.updateDataSourceWithMessages(messages)
                        }
                    }

                    val userSessionManager = UserSessionManager.instance
                    val user = userSessionManager.currentUser
                    // Account settings are saved only for the "Anonymous" user. A current user
                    // must already be set when a non-empty room arrives.
                    if (user!!.userId == "Anonymous" && room.get("accountSettings") is JSONObject) {
                        val accountSettings = room.get("accountSettings") as JSONObject
                        userSessionManager.saveRoomAccountInfo(accountSettings)
                    }
                    // opt returns null for a missing key, so status is optional. When present, it
                    // is applied to whichever meeting either manager currently holds.
                    val status = room.opt("status") as? JSONObject
                    if (status != null) {
                        TurnManager.instance.currentMeeting?.receiveChanges(status)
                        OpenTokManager.instance.currentMeeting?.receiveChanges(status)
                    }

                    // Unlike the checks above, accountSettings and its mediaServiceType string are
                    // required here. A missing key throws JSONException.
                    val accountSettings = room.get("accountSettings") as JSONObject
                    val mediaServiceTypeLocal = accountSettings.get("mediaServiceType") as String
                    // Once a type is known, the service is reconfigured only while that backend is
                    // not connected. When no type is known, it is configured only if neither
                    // backend is connected. The type is set first because setMediaServiceConfigur
                    // branches on it.
                    if (mediaServiceType != null) {
                        if (mediaServiceType == MediaService.TURN_SERVER) {
                            if (!TurnManager.instance.isSessionConnected) {
                                setMediaServiceType(mediaServiceTypeLocal)
                                setMediaServiceConfigur(room)
                            }
                        } else {
                            if (!OpenTokManager.instance.isSessionConnected) {
                                setMediaServiceType(mediaServiceTypeLocal)
                                setMediaServiceConfigur(room)

                            }
                        }
                    } else {
                        if (OpenTokManager.instance.isSessionConnected == false && TurnManager.instance.isSessionConnected == false) {
                            setMediaServiceType(mediaServiceTypeLocal)
                            setMediaServiceConfigur(room)
                        }
                    }
                    // Runs after the meeting status has been applied above, so the mode comparison
                    // sees the client mode from this sync.
                    switchToMode(context)
                }
            }
            // The first sync after clearSession, or after a room-started change, sends these four
            // dashboard announcements in order, once.
            if (sentVideoSupport == false) {
                sentVideoSupport = !sentVideoSupport

                SocketManager.instance.sendVideoSupportToDashboard(true)

                SocketManager.instance.sendClientVisible(true)

                SocketManager.instance.sendAudioSupportToDashboard()

                SocketManager.instance.sendAudioMutedToDashboard(false)

            }
            // The agent change is likewise requested once. The backend's currentMode must be
            // non-null and is upper-cased for the request. On success, the mode in its stored case
            // is reported to the dashboard.
            if (sentVideoAgent == false) {
                sentVideoAgent = !sentVideoAgent
                if (mediaServiceType == MediaService.TURN_SERVER) {
                    networkManager.changeRoomAgent(context, TurnManager.instance.currentMode!!.toUpperCase(), object:NetworkManager.Listener{
                        override fun onRequestComplete(response: String) {

                            SocketManager.instance.sendModeToDashboard(TurnManager.instance.currentMode)
                            var params: Map<String, String> = mapOf(
                                    "logBody" to "changeRoomAgent.onRequestComplete to VIDEO mode method has return with response: $response"
                            )

                            networkManager.sendSdkLog(LogLevel.DEBUG.value,params, context)

                        }

                        override fun onRequestFailed(error: Throwable) {

                            var params: Map<String, String> = mapOf(
                                    "logBody" to "changeRoomAgent.onRequestFailed to VIDEO mode method has failed with error: $error"
                            )

                            networkManager.sendSdkLog(LogLevel.ERROR.value,params, context)

                        }
                    })
                } else {
                    networkManager.changeRoomAgent(context, OpenTokManager.instance.currentMode!!.toUpperCase(), object:NetworkManager.Listener{
                        override fun onRequestComplete(response: String) {

                            SocketManager.instance.sendModeToDashboard(OpenTokManager.instance.currentMode)

                            var params: Map<String, String> = mapOf(
                                    "logBody" to "changeRoomAgent.onRequestComplete to VIDEO mode method has return with response: $response"
                            )

                            networkManager.sendSdkLog(LogLevel.DEBUG.value,params, context)

                        }

                        override fun onRequestFailed(error: Throwable) {

                            var params: Map<String, String> = mapOf(
                                    "logBody" to "changeRoomAgent.onRequestFailed to VIDEO mode method has failed with error: $error"
                            )

                            networkManager.sendSdkLog(LogLevel.ERROR.value,params, context)

                        }
                    })
                }
            }
        }
    }

    /**
     * The first element must be a JSONObject. Only an exception whose reason equals the join-room
     * event name ends the call, passing true.
     */
    fun handleExceptionNotification(notificationArray: Array<Any>){

        val obj = notificationArray.first() as JSONObject

        if (obj.has(OTEventNames.Reason.event))
            if (obj.get(OTEventNames.Reason.event) == SocketListenerNames.SocketJoinRoomNotification.event)
                if (mediaServiceType == MediaService.TURN_SERVER) {
                    TurnManager.instance.finishCallAndCloseRoom(true)
                } else {
                    OpenTokManager.instance.finishCallAndCloseRoom(true)
                }
    }

    /**
     * Visibility changes currently have no effect.
     */
    fun handleVisibilityChangedNotification(notificationArray: Array<Any>) {

    }

    /**
     * Each heartbeat ping gets an immediate pong on the main socket.
     */
    fun handleHeartbeatPingNotification(){

        SocketManager.instance.sendHeartBeatPong()
    }

    /**
     * Only a "setUniqueId" action sent by "server" has an effect. Dashboard and other senders are
     * ignored, a non-object payload returns early, and a missing "sender" throws JSONException.
     */
    fun handlePerformActionNotification(context: Context, notificationArray: Array<Any>) {

        val obj = notificationArray.first() as? JSONObject ?: return

        if (obj.get("sender") != "dashboard") {
            if (obj.get("sender") == "server") {
                if (obj.get("action") == "setUniqueId") {

                    // data must be an object with a String userId, otherwise the cast or get
                    // throws.
                    UserSessionManager.instance.userUniqueId = (obj.get("data") as JSONObject).get("userId") as String

                }
            }
        }
    }

    /**
     * A null, non-String or empty code is ignored. A valid code is stored before the broadcast, so
     * receivers can read it from UserSessionManager.
     */
    fun handleRoomCodeNotification(context: Context, notificationArray: Array<Any>) {

        val roomCode = notificationArray.first() as? String

        if (roomCode != null && roomCode != "") {

            UserSessionManager.instance.roomCode = roomCode

            val intent = Intent(LocalNotification.ReceivedRoomCodeLocalNotification.event)

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

        }
    }

    fun handleStatusChangedNotification(notificationArray: Array<Any>) {

        // receivedChanges stays false unless the dashboard sent the update and the active backend
        // has a meeting. Otherwise it holds whatever receiveChanges reports.
        val obj = notificationArray.first() as JSONObject
        var receivedChanges = false

        if (obj.get(SessionKeys.SenderKey.key) == SessionKeys.SenderDashboardValue.key) {
            val params = obj.get(SessionKeys.CompleteKey.key) as JSONObject

            if (mediaServiceType == MediaService.TURN_SERVER) {
                TurnManager.instance.currentMeeting?.let {
                    receivedChanges = it.receiveChanges(params)
                }
            } else {
                OpenTokManager.instance.currentMeeting?.let {
                    receivedChanges = it.receiveChanges(params)
                }
            }
        }

        // A silent update that changed meeting state requests a full sync from the server.
        if (obj.has(SessionKeys.SilentKey.key)) {

            val silent = obj.get(SessionKeys.SilentKey.key) as Boolean

            if (silent && receivedChanges) {
                SocketManager.instance.requestSync()
            }
        }

        // A true room-started value clears both one-shot flags, so the next sync re-announces
        // support and re-sends the agent mode.
        if (obj.get(SessionKeys.ParamKey.key) == SessionKeys.RoomStartedKey.key) {

            val value = obj.get(SessionKeys.ValueKey.key) as Boolean

            if (value) {
                sentVideoSupport = false
                sentVideoAgent = false
            }
        }

        // Cursor handling and remote-end detection run only when this event actually changed
        // meeting state.
        if (receivedChanges) {
            if (mediaServiceType == MediaService.TURN_SERVER) {
                // The cursor is processed only while the dashboard's opentok data is a non-empty
                // object. An empty cursor object means the cursor is hidden.
                if (TurnManager.instance.currentMeeting?.dashboard?.cursor != null) {
                    if (TurnManager.instance.currentMeeting?.dashboard?.opentok != null && TurnManager.instance.currentMeeting?.dashboard?.opentok?.length()!! > 0) {
                        val cursor = TurnManager.instance.currentMeeting?.dashboard?.cursor!!

                        if (cursor.length() == 0) {
                            val intent = Intent(LocalNotification.VideoCursorHiddenLocalNotification.event)

                            SocketManager.instance.context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }

                        } else {
                            cursorMovedCounter++

                            // "% 1" is always 0, so every cursor update is forwarded
                            if (cursorMovedCounter / 3 % 1 == 0) {
                                val cursorImage = cursor["image"] as JSONObject
                                // Built from the cursor image size. For example, width 1280 and
                                // height 720 give "1280x720". A cursor without an "image" object
                                // throws.
                                var resolution = "${cursorImage["width"]}x${cursorImage["height"]}"

                                if (resolution != null) {

                                    // org.json parses whole numbers as Integer, so a coordinate
                                    // like 100 is read as any Number and converted; a non-number
                                    // gives null and a null Float is put in the extra.
                                    val cursorX = (cursor["x"] as? Number)?.toDouble()
                                    val cursorY = (cursor["y"] as? Number)?.toDouble()

                                    // On the TURN path, cursor moves are forwarded only while the
                                    // TURN session is connected. The OpenTok path instead requires
                                    // screen sharing.
                                    if (TurnManager.instance.isSessionConnected) {
                                        val intent = Intent(LocalNotification.ScreenShareCursorMovedLocalNotification.event)
                                        intent.putExtra(SessionKeys.VideoCursorXLocalNotificationKey.key, cursorX?.toFloat())
                                        intent.putExtra(SessionKeys.VideoCursorYLocalNotificationKey.key, cursorY?.toFloat())
                                        intent.putExtra(SessionKeys.VideoResolutionLocalNotificationKey.key, resolution)

                                        SocketManager.instance.context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
                                    }
                                }
                            }
                        }
                    }
                }

                // On the TURN path, only an explicit false meeting flag broadcasts the remote end.
                // A null flag does not.
                if (SocketManager.instance.mSocket != null) {
                    if (TurnManager.instance.currentMeeting?.dashboard != null) {
                        if (TurnManager.instance.currentMeeting?.dashboard?.meeting == false) {

                            val intent = Intent(LocalNotification.OpenTokSessionDidEndedRemotely.event)
                            SocketManager.instance.context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }

                        }
                    }
                }
            } else {
                if (OpenTokManager.instance.currentMeeting?.dashboard?.cursor != null) {
                    if (OpenTokManager.instance.currentMeeting?.dashboard?.opentok != null && OpenTokManager.instance.currentMeeting?.dashboard?.opentok?.length()!! > 0) {
                        val cursor = OpenTokManager.instance.currentMeeting?.dashboard?.cursor!!

                        if (cursor.length() == 0) {
                            val intent = Intent(LocalNotification.VideoCursorHiddenLocalNotification.event)

                            SocketManager.instance.context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }

                        } else {
                            cursorMovedCounter++

                            // "% 1" is always 0, so every cursor update is forwarded
                            if (cursorMovedCounter / 3 % 1 == 0) {
                                val cursorImage = cursor["image"] as JSONObject
                                var resolution = "${cursorImage["width"]}x${cursorImage["height"]}"

                                if (resolution != null) {

                                    val cursorX = (cursor["x"] as? Number)?.toDouble()
                                    val cursorY = (cursor["y"] as? Number)?.toDouble()

                                    if (OpenTokManager.instance.isScreenShare) {
                                        val intent = Intent(LocalNotification.ScreenShareCursorMovedLocalNotification.event)
                                        intent.putExtra(SessionKeys.VideoCursorXLocalNotificationKey.key, cursorX?.toFloat())
                                        intent.putExtra(SessionKeys.VideoCursorYLocalNotificationKey.key, cursorY?.toFloat())
                                        intent.putExtra(SessionKeys.VideoResolutionLocalNotificationKey.key, resolution)

                                        SocketManager.instance.context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
                                    }
                                }
                            }
                        }
                    }
                }

                if (SocketManager.instance.mSocket != null) {
                    if (OpenTokManager.instance.currentMeeting?.dashboard != null) {
                        // Here the meeting flag must be set whenever a dashboard exists, because
                        // the value is force-unwrapped before negation.
                        if (!OpenTokManager.instance.currentMeeting?.dashboard?.meeting!!) {

                            val intent = Intent(LocalNotification.OpenTokSessionDidEndedRemotely.event)
                            SocketManager.instance.context?.get()?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }

                        }
                    }
                }
            }
        }
    }

    /**
     * The current OpenTok meeting's client mediaServiceType takes precedence over the argument.
     * The name must match a MediaService constant exactly. Otherwise valueOf throws
     * IllegalArgumentException, which is caught and printed, leaving mediaServiceType unchanged
     * and subscribing nothing.
     */
    fun setMediaServiceType(type: String) {
        try {

            if (OpenTokManager.instance.currentMeeting?.client?.mediaServiceType != null)
                mediaServiceType = MediaService.valueOf(OpenTokManager.instance.currentMeeting?.client?.mediaServiceType!!)
            else {
                mediaServiceType = MediaService.valueOf(type)
            }

            if (mediaServiceType == MediaService.TURN_SERVER) {
                TurnManager.instance.subscribe()
            } else {
                OpenTokManager.instance.subscribe()
            }

        } catch (exception: IllegalArgumentException) {
            print("exception: $exception")

        }
    }

    /**
     * For TURN, configuration comes from the room JSON passed in. For OpenTok, it comes from the
     * meeting already held by OpenTokManager, so obj is not read on that path.
     */
    @Throws(URISyntaxException::class, JSONException::class)
    fun setMediaServiceConfigur(obj: JSONObject) {

        if (mediaServiceType == MediaService.TURN_SERVER) {
            turnConnection(obj)
        } else {
            opentokConnection()
        }
    }

    /**
     * Requires accountSettings.turnServerConfig. The signalling context is set before the url
     * check; with a url, the room id and any ice array are copied into the managers before the
     * socket is used.
     */
    @Throws(URISyntaxException::class, JSONException::class)
    fun turnConnection(obj: JSONObject) {

        if (obj.has("accountSettings")) {
            val accountSettings = obj.get("accountSettings") as JSONObject
            if (accountSettings.has("turnServerConfig")) {
                val turnServerConfig = (obj.get("accountSettings") as JSONObject).get("turnServerConfig") as JSONObject
                GarreRa.setSigSocketManagerContext()
                if (turnServerConfig.has("url")) {

                    if (UserSessionManager.instance.roomId != null) {
                        SigSocketManager.instance.roomId = UserSessionManager.instance.roomId!!
                    }
                    val url = turnServerConfig.get("url") as String
                    Log.d(TAG, "signalling socket url: $url")

                    if (turnServerConfig.get("ice") is JSONArray) {
                        TurnManager.instance.incomingIce = turnServerConfig.get("ice") as JSONArray
                    }
                    // Connects only when the signalling socket is not already connected. Otherwise
                    // it asks that socket to reconnect if needed rather than opening a second
                    // connection.
                    if (!SigSocketManager.instance.isSocketConnected) {
                        SigSocketManager.instance.connectSocket(url)
                    } else {
                        SigSocketManager.instance.reconnectSocketIfNeeded()
                    }
                }
            }
        }
    }

    /**
     * Reads credentials from the current meeting's dashboard opentok data. When that data has no
     * "session" key, it requests another sync so a later one can bring credentials. sessionId and
     * token are required, and apiKey is optional, keeping the previous key when absent.
     */
    @Throws(JSONException::class)
    fun opentokConnection() {

        if (OpenTokManager.instance.currentMeeting?.dashboard?.opentok != null) {
            val opentok = OpenTokManager.instance.currentMeeting?.dashboard?.opentok!!

            if (opentok.has("session")) {
                if (opentok.get("session") is JSONObject) {

                    val session = opentok.get("session") as JSONObject
                    if (session.has("sessionId") && session.has("token")) {

                        if (session.has("apiKey")) {
                            val apiKey = (opentok.get("session") as JSONObject).get("apiKey") as String
                            OpenTokManager.instance.opentokAPI_KEY = apiKey
                        }

                        val sessionId = (opentok.get("session") as JSONObject).get("sessionId") as String
                        val token = (opentok.get("session") as JSONObject).get("token") as String

                        // The session is set up only when the id or token differs from the current
                        // one, so repeated syncs with the same credentials do not reconnect.
                        if (OpenTokManager.instance.isSessionChanged(sessionId, token)) {
                            OpenTokManager.instance.setupSessionWithId(sessionId, token)
                        }

                    }
                }
            } else {
                SocketManager.instance.requestSync()
            }
        }
    }

    /**
     * Compares the meeting's client mode with the backend's current mode upper-cased. For example,
     * client "VIDEO" against current "video" matches and nothing happens. Because the client value
     * is not case-folded, a lower-case client mode always counts as a change. The current mode
     * must be non-null.
     */
    private fun switchToMode(context: Context) {
        var mode: String? = null

        if (mediaServiceType == MediaService.TURN_SERVER) {
            mode = TurnManager.instance.currentMeeting?.client?.mode

            if (mode != null) {
                if (mode != TurnManager.instance.currentMode!!.toUpperCase()) {

                    // Stored lower-cased, so the next comparison against the upper-cased form
                    // matches and the same mode is not switched twice.
                    TurnManager.instance.currentMode = mode.toLowerCase()

                    val intent = Intent(LocalNotification.CurrentMode.event)
                    intent.putExtra("mode", TurnManager.instance.currentMode)


                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                    // Every mode change sets the screen-share switching flag and clears terms
                    // acceptance before calling switchToScreenMode, whatever the new mode is.
                    GarreRa.isSwitchingToScreenShare = true
                    TurnManager.instance.areTOSAccepted = false

                    TurnManager.instance.switchToScreenMode()
                }
            }
        } else {
            mode = OpenTokManager.instance.currentMeeting?.client?.mode

            if (mode != null) {
                if (mode != OpenTokManager.instance.currentMode!!.toUpperCase()) {

                    OpenTokManager.instance.currentMode = mode.toLowerCase()

                    val intent = Intent(LocalNotification.CurrentMode.event)
                    intent.putExtra("mode", OpenTokManager.instance.currentMode)


                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                    GarreRa.isSwitchingToScreenShare = true
                    OpenTokManager.instance.areTOSAccepted = false

                    OpenTokManager.instance.switchToScreenMode()
                }
            }
        }
    }

    /**
     * Picks uniformly from the inclusive range with a new Random on each call. For example,
     * (1..6).random() yields 1 through 6.
     */
    private fun ClosedRange<Int>.random() = Random().nextInt(endInclusive + 1 - start) + start

    /**
     * Returns a value in [from, to) from the shared Random. For example, rand(3, 7) yields 3 to 6,
     * and to must exceed from or nextInt throws.
     */
    private fun rand(from: Int, to: Int) : Int {
        return random.nextInt(to - from) + from
    }


    companion object {
        /**
         * Resolved lazily from Holder, so every caller shares the same manager and its session
         * flags.
         */
        val instance: SocketNotificationManager by lazy {
            Holder.instance
        }

        /**
         * Logcat tag taken from the class name.
         */
        private val TAG = SocketNotificationManager::class.java.name
        const val RAND_MAX = 2147483647
    }
}
