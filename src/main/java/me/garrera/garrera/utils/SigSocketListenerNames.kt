package me.garrera.garrera.utils

/**
 * Names of socket events received from the signaling server.
 */
enum class SigSocketListenerNames (val event: String) {
    SocketJoinResponse("joinResponse"),
    SocketIceCandidate("iceCandidate"),
    /**
     * Matched exactly against incoming event names, including case.
     */
    SocketErrorOccured("errorOccured"),
    SocketSendOffer("sendOffer"),
    SocketPeerDisconnected("peerDisconnected")
}
