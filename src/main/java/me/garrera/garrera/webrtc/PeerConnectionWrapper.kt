/*
 * Wraps one WebRTC peer connection that sends local camera video to a remote side over the shared
 * signalling socket. connect builds the factory on first use and creates the peer. startVideo
 * needs that factory to build a capture source and track, then adds them to the peer as a stream,
 * so connect must run first. sendOffer creates an offer, sets it locally and emits it. The remote
 * answer and candidates come back through processSdpAnswer and addIceCandidate, while locally
 * gathered candidates go out tagged with this wrapper's id.
 */
package me.garrera.garrera.webrtc

import android.content.Context
import android.util.Log

import java.lang.ref.WeakReference

import me.garrera.garrera.GarreRa
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.socketManager.SigSocketManager

import org.jetbrains.anko.runOnUiThread
import org.webrtc_clone.DefaultVideoDecoderFactory
import org.webrtc_clone.DefaultVideoEncoderFactory
import org.webrtc_clone.EglBase
import org.webrtc_clone.EglHelper
import org.webrtc_clone.IceCandidate
import org.webrtc_clone.MediaConstraints
import org.webrtc_clone.MediaStream
import org.webrtc_clone.PeerConnection
import org.webrtc_clone.PeerConnectionFactory
import org.webrtc_clone.SessionDescription
import org.webrtc_clone.SurfaceTextureHelper
import org.webrtc_clone.VideoCapturer
import org.webrtc_clone.VideoSource
import org.webrtc_clone.VideoTrack

/**
 * id is sent with every locally gathered ICE candidate.
 */
class PeerConnectionWrapper(private val id: String) {
    private var rootEglBase: EglBase? = null
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var videoCapturer: VideoCapturer? = null
    private var videoConstraints: MediaConstraints? = null
    private var videoSource: VideoSource? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var localVideoTrack: VideoTrack? = null
    private var stream: MediaStream? = null
    private var localPeer: PeerConnection? = null
    private var signalingManager: SigSocketManager? = null
    private var context: WeakReference<Context>? = null

    /**
     * The encoder, decoder and capture texture helper all share this EGL context; the Android
     * context comes from the signalling singleton, which must already exist.
     */
    init {
        rootEglBase = EglHelper.create()
        signalingManager = SigSocketManager.instance
        context = signalingManager!!.context
    }


    private fun initPeerConnectionFactory() {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN initPeerConnectionFactory"))
        // Global WebRTC initialization must run before the factory is built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context!!.get()).createInitializationOptions())
        val options = PeerConnectionFactory.Options()
        peerConnectionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setVideoEncoderFactory(DefaultVideoEncoderFactory(rootEglBase!!.eglBaseContext, true, true))
                .setVideoDecoderFactory(DefaultVideoDecoderFactory(rootEglBase!!.eglBaseContext))
                .createPeerConnectionFactory()
    }

    fun startVideo(videoCapturer: VideoCapturer) {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN startVideo videoCapturer: $videoCapturer"))
        videoConstraints = MediaConstraints()
        // Frames arrive as textures on a thread named "CaptureThread", using the shared EGL
        // context.
        val surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase!!.eglBaseContext)
        this.surfaceTextureHelper = surfaceTextureHelper
        // Throws if connect has not created the factory yet.
        videoSource = peerConnectionFactory!!.createVideoSource(videoCapturer.isScreencast)
        videoCapturer.initialize(surfaceTextureHelper, context!!.get(), videoSource!!.capturerObserver)
        localVideoTrack = peerConnectionFactory!!.createVideoTrack("MOBILE_CLIENT_VIDEO_STREAM", videoSource!!)
        // Capture starts on the UI thread, and the capturer field is set only there; if the
        // context has been collected, capture never starts and stopVideo later finds nothing to
        // stop.
        context?.get()?.runOnUiThread {
            // The arguments are width, height and frame rate, in that order.
            videoCapturer.startCapture(0, 0, 3)
            this@PeerConnectionWrapper.videoCapturer = videoCapturer
        }
        // Runs at once, possibly before the UI-thread block has started capture.
        addStreamToLocalPeer()
    }

    @Throws(InterruptedException::class)
    fun stopVideo() {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN stopVideo"))
        // Resources are disposed only when a capturer was recorded; the track and stream are left
        // for disconnect to release.
        videoCapturer?.stopCapture()
        if (videoCapturer != null) {
            surfaceTextureHelper?.dispose()
            surfaceTextureHelper = null
            videoSource?.dispose()
            videoSource = null
        }
    }

    fun connect(peerIceServers: java.util.ArrayList<PeerConnection.IceServer>): PeerConnection? {
        // Only the count is logged; the servers carry TURN credentials
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN connect peerIceServers: ${peerIceServers.size}"))
        if (peerConnectionFactory == null) {
            initPeerConnectionFactory()
        }
        val rtcConfig = PeerConnection.RTCConfiguration(peerIceServers)
        // TCP candidates are off, all media shares one transport with RTCP muxed on it, gathering
        // continues after the first round, and the certificate uses ECDSA.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA
        localPeer = peerConnectionFactory!!.createPeerConnection(rtcConfig, object : PeerConnectionAdapter("localPeerCreation") {

            override fun onIceCandidate(iceCandidate: IceCandidate) {
                super.onIceCandidate(iceCandidate)
                // Each locally gathered candidate is forwarded to signalling.
                onIceCandidateReceived(iceCandidate)
            }
        })
        // Null if the factory could not create the peer.
        return localPeer
    }

    fun disconnect() {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN disconnect"))
        // The stream is detached before the peer is closed and then disposed; clearing the field
        // afterwards makes later calls skip the peer.
        if (stream != null && localPeer != null) {
            localPeer!!.removeStream(stream)
        }
        if (localPeer != null) {
            localPeer!!.close()
        }
        if (localPeer != null) {
            localPeer!!.dispose()
        }
        localPeer = null
        stream?.dispose()
        stream = null
        localVideoTrack = null
    }

    fun sendOffer(uid: String, peerId: String) {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN sendOffer uid: $uid, peerId:$peerId"))
        val mc = MediaConstraints()
        // The offer asks to receive video as well as send it.
        mc.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        if (localPeer != null) {
            // Without a peer, nothing is created or emitted.
            localPeer!!.createOffer(object : SdpAdapter("localCreateOffer") {

                override fun onCreateSuccess(sdp: SessionDescription) {
                    super.onCreateSuccess(sdp)
                    if (localPeer != null) {
                        // The offer is emitted in the same callback, without waiting for the local
                        // description to be applied.
                        localPeer!!.setLocalDescription(SdpAdapter("localSetLocalDesc"), sdp)
                    }
                    Log.d("onCreateSuccess", "SignallingClient emit ")
                    if (signalingManager != null) {
                        signalingManager!!.emitOffer(sdp, uid, peerId)
                    }
                }
            }, mc)
        }
    }

    private fun addStreamToLocalPeer() {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN addStreamToLocalPeer"))
        //creating local mediastream
        val stream = peerConnectionFactory?.createLocalMediaStream("MOBILE_CLIENT_VIDEO_STREAM")
        // Throws if no local track exists; if the factory is null, the stream is null and the
        // field is cleared.
        stream?.addTrack(localVideoTrack ?: throw NullPointerException())
        if (localPeer != null) {
            localPeer!!.addStream(stream)
        }
        this.stream = stream
    }

    fun onIceCandidateReceived(iceCandidate: IceCandidate) {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN onIceCandidateReceived iceCandidate: $iceCandidate"))
        // Candidates are dropped while there is no room id.
        val roomId = UserSessionManager.instance.roomId
        if (roomId != null && signalingManager != null) {
            signalingManager!!.emitIceCandidate(roomId, id, iceCandidate)
        }
    }

    fun addIceCandidate(sdpMid: String?, sdpMLineIndex: Int, sdp: String?) {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN addIceCandidate sdpMid: $sdpMid, sdpMLineIndex: $sdpMLineIndex, sdp: $sdp"))
        // Ignored when no peer exists.
        localPeer?.addIceCandidate(IceCandidate(sdpMid, sdpMLineIndex, sdp))
    }

    fun processSdpAnswer(sdpAnswer: String) {
        GarreRa.sendLog(mapOf("logBody" to "GarreRa TURN processSdpAnswer sdpAnswer: $sdpAnswer"))
        // The raw answer text is wrapped as an ANSWER description.
        localPeer?.setRemoteDescription(SdpAdapter("sdpAnswer"), SessionDescription(SessionDescription.Type.ANSWER, sdpAnswer))
    }

    companion object {
        private const val TAG = "PeerConnectionWrapper"
    }
}
