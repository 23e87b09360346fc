package me.garrera.garrera.webrtc

import android.util.Log

import org.webrtc_clone.SdpObserver
import org.webrtc_clone.SessionDescription

/**
 * Logs each SDP step; subclasses override the steps they act on.
 */
open class SdpAdapter(logTag: String) : SdpObserver {

    private val logTag = javaClass.canonicalName + " " + logTag

    override fun onCreateSuccess(sdp: SessionDescription) {
        Log.d(logTag, "onCreateSuccess() called with: sdp = [${sdp.type}]")
    }

    override fun onSetSuccess() {
        Log.d(logTag, "onSetSuccess() called")
    }

    override fun onCreateFailure(error: String) {
        Log.d(logTag, "onCreateFailure() called with: error = [$error]")
    }

    override fun onSetFailure(error: String) {
        Log.d(logTag, "onSetFailure() called with: error = [$error]")
    }
}
