package me.garrera.garrera.utils

/**
 * Outbound socket event names emitted from the client to the signaling server.
 */
enum class SigSocketEmitNames(val event: String) {
    /**
     * Event names are matched by the server as exact, case-sensitive strings.
     */
    SocketOnIceCandidate("onIceCandidate"),
    SocketSdpOfferSend("sdpOfferSend"),
    SocketSyncRequest("sync"),
    SocketJoinRoomRequest("joinRoom"),
    SocketRoomUpdatedRequest("roomUpdated"),
    SocketChangeStatusRequest("changeStatus"),
    InCameraApprovalDialog("inCameraApprovalDialog"),
    SocketVisibilityChangedRequest("visibilityChanged")
}
