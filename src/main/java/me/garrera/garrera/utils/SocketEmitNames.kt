/*
 * Lists outgoing socket events; event holds the wire string, which is the name without its Socket
 * prefix and Request suffix, first letter lowercased.
 */
package me.garrera.garrera.utils

enum class SocketEmitNames(val event: String) {
    SocketRequestRoomRequest("requestRoom"),
    SocketRequestRoomIDRequest("requestRoomId"),
    SocketHeartbeatPongRequest("heartbeatPong"),
    SocketSyncRequest("sync"),
    SocketJoinRoomRequest("joinRoom"),
    SocketRoomUpdatedRequest("roomUpdated"),
    SocketChangeStatusRequest("changeStatus"),
    InCameraApprovalDialog("inCameraApprovalDialog"),
    SocketVisibilityChangedRequest("visibilityChanged")
}
