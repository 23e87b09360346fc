/*
 * Lists incoming socket events with their wire string in event; for the Socket…Notification
 * constants it is the name without prefix and suffix, first letter lowercased.
 */
package me.garrera.garrera.utils

enum class SocketListenerNames(val event: String) {
    SocketJoinRoomNotification("joinRoom"),
    SocketRoomCodeNotification("roomCode"),
    SocketHeartbeatPingNotification("heartbeatPing"),
    SocketPongNotification("pong"),
    SocketExceptionNotification("exception"),
    SocketSyncNotification("sync"),
    SocketReceiveMessageNotification("receiveMessage"),
    SocketStatusChangedNotification("statusChanged"),
    SocketPerformActionNotification("performAction"),
    SocketVisibilityChangedNotification("visibilityChanged"),
    SocketDisconnectNotification("disconnect"),
    EventLogWebRTCSupported("WEBRTC_SUPPORTED"),
    /**
     * Here the wire string toggleVideo does not follow the constant name.
     */
    SessionPausedByAgent("toggleVideo"),
}
