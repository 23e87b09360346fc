/*
 * Observes a WebRTC peer connection by implementing PeerConnection.Observer. Each callback writes
 * a Logcat line and hands GarreRa.sendLog a one-entry map under "logBody", whose text starts with
 * "GarreRa TURN" and the callback name. Only onAddStream does more: after logging it sends three
 * event logs through LogsToServerSender and SocketManager, then requests a socket sync. The class
 * is open, so subclasses can override single callbacks.
 */
package me.garrera.garrera.webrtc

import android.util.Log

import me.garrera.garrera.GarreRa
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.network.socketManager.SocketManager

import org.webrtc_clone.DataChannel
import org.webrtc_clone.IceCandidate
import org.webrtc_clone.MediaStream
import org.webrtc_clone.PeerConnection
import org.webrtc_clone.RtpReceiver
import org.webrtc_clone.RtpTransceiver

/**
 * Every callback logs to Logcat and sends the same text to the server through GarreRa.sendLog.
 * Subclasses that override without calling super lose both.
 */
open class PeerConnectionAdapter(logTag: String) : PeerConnection.Observer {

    /**
     * Prefixes the given tag with the runtime class's canonical name, so subclasses log under
     * their own name; for an anonymous subclass canonicalName is null, and a tag "local" becomes
     * "null local".
     */
    private var logTag = javaClass.canonicalName + " " + logTag

    override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
        Log.d(logTag, "onSignalingChange() called with: signalingState = [$signalingState]")
        // A new map is built on every call; let only passes it on to sendLog.
        mapOf("logBody" to "GarreRa TURN onSignalingChange signalingState: $signalingState").let {
            GarreRa.sendLog(it)
        }
    }

    override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
        Log.d(logTag, "onIceConnectionChange() called with: iceConnectionState = [" + iceConnectionState + "]")
        mapOf("logBody" to "GarreRa TURN onIceConnectionChange iceConnectionState: $iceConnectionState").let {
            GarreRa.sendLog(it)
        }
    }

    override fun onIceConnectionReceivingChange(b: Boolean) {
        Log.d(logTag, "onIceConnectionReceivingChange() called with: b = [" + b + "]")
        mapOf("logBody" to "GarreRa TURN onIceConnectionReceivingChange b: $b").let {
            GarreRa.sendLog(it)
        }
    }

    override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
        Log.d(logTag, "onIceGatheringChange() called with: iceGatheringState = [" + iceGatheringState + "]")
        mapOf("logBody" to "GarreRa TURN onIceGatheringChange iceGatheringState: $iceGatheringState").let {
            GarreRa.sendLog(it)
        }
    }

    /**
     * Nothing here forwards the candidate to the remote side; only logging happens.
     */
    override fun onIceCandidate(iceCandidate: IceCandidate) {
        Log.d(logTag, "onIceCandidate() called with: iceCandidate = [$iceCandidate]")
        mapOf("logBody" to "GarreRa TURN onIceCandidate iceCandidate: $iceCandidate").let {
            GarreRa.sendLog(it)
        }
    }

    /**
     * An array's string form is its type and identity hash, not its elements, so these logs do not
     * list the removed candidates.
     */
    override fun onIceCandidatesRemoved(iceCandidates: Array<IceCandidate>) {
        Log.d(logTag, "onIceCandidatesRemoved() called with: iceCandidates = [" + iceCandidates + "]")
        mapOf("logBody" to "GarreRa TURN onIceCandidatesRemoved iceCandidates: $iceCandidates").let {
            GarreRa.sendLog(it)
        }
    }

    override fun onAddStream(mediaStream: MediaStream) {
        Log.d(logTag, "onAddStream() called with: mediaStream = [" + mediaStream + "]")
        mapOf("logBody" to "GarreRa TURN onAddStream mediaStream: $mediaStream").let {
            GarreRa.sendLog(it)
        }
        // Beyond logging, a new stream triggers the broadcast-ability event log, a
        // publisher-created log carrying the stream's id and the media-permission-allow log, then
        // a sync request as the last step; an override that skips super skips all four.
        LogsToServerSender.sendEventLogBroadcastAbility()
        SocketManager.instance.sendOTScreenPublisherCreatedLog(mediaStream.id)
        LogsToServerSender.sendEventLogMediaPermissionAllow()
        SocketManager.instance.requestSync()
    }

    override fun onRemoveStream(mediaStream: MediaStream) {
        Log.d(logTag, "onRemoveStream() called with: mediaStream = [$mediaStream]")
        mapOf("logBody" to "GarreRa TURN onRemoveStream mediaStream: $mediaStream").let {
            GarreRa.sendLog(it)
        }
    }

    override fun onDataChannel(dataChannel: DataChannel) {
        Log.d(logTag, "onDataChannel() called with: dataChannel = [$dataChannel]")
        mapOf("logBody" to "GarreRa TURN onDataChannel dataChannel: $dataChannel").let {
            GarreRa.sendLog(it)
        }
    }

    override fun onRenegotiationNeeded() {
        Log.d(logTag, "onRenegotiationNeeded() called")
        mapOf("logBody" to "GarreRa TURN onRenegotiationNeeded").let {
            GarreRa.sendLog(it)
        }
    }

    /**
     * mediaStreams likewise prints as an array reference, not as its streams.
     */
    override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
        Log.d(logTag, "onAddTrack() called with: rtpReceiver = [" + rtpReceiver + "], mediaStreams = [" + mediaStreams + "]")
        mapOf("logBody" to "GarreRa TURN onAddTrack rtpReceiver: $rtpReceiver, mediaStreams: $mediaStreams").let {
            GarreRa.sendLog(it)
        }
    }

    /**
     * rtpTransceiver is nullable, and a null value is logged as the text "null".
     */
    override fun onTrack(rtpTransceiver: RtpTransceiver?) {
        Log.d(logTag, "onTrack() called with: rtpTransceiver = [" + rtpTransceiver + "]")
        mapOf("logBody" to "GarreRa TURN onTrack rtpTransceiver: $rtpTransceiver").let {
            GarreRa.sendLog(it)
        }
    }

    /**
     * peerConnectionState may be null too; it then appears as "null" in both messages.
     */
    override fun onConnectionChange(peerConnectionState: PeerConnection.PeerConnectionState?) {
        Log.d(logTag, "onConnectionChange() called with: peerConnectionState = [" + peerConnectionState + "]")
        mapOf("logBody" to "GarreRa TURN onConnectionChange peerConnectionState: $peerConnectionState").let {
            GarreRa.sendLog(it)
        }
    }

}
