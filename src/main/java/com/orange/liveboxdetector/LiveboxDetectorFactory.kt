package com.orange.liveboxdetector

import com.orange.liveboxdetector.internal.LiveboxDetectorInternal

/**
 * Livebox detector factory implementation.
 */
class LiveboxDetectorFactory {

    /**
     * Get a pre-configured Livebox detector.
     *
     * @param baseUrl URL base of the Livebox, it could be local or WAN.
     * @param isRemoteDetection True if this is a remote detection, false otherwise.
     *
     * @return
     * Configured and initialized Livebox detector.
     */
    fun getLiveboxDetector(baseUrl: String, isRemoteDetection: Boolean): ILiveboxDetector {
        // Returns a new LiveboxDetectorInternal on every call, passing the base URL and remote
        // flag straight through.
        return LiveboxDetectorInternal(baseUrl, isRemoteDetection)
    }
}
