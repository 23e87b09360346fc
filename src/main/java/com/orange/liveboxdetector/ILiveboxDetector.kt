package com.orange.liveboxdetector

import com.orange.liveboxdetector.internal.ILiveboxDetectionMethod
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import java.util.Properties

/**
 * Interface for any implementation of Livebox detector.
 */
interface ILiveboxDetector {

    /**
     * Interface to be implemented by classes that are to be notified as new {@link ILivebox}s are detected.
     */
    interface ILiveboxDetectorListener {

        /**
         * Notify listener when Livebox detection is done whatever it is a success or failed.
         *
         * @param liveboxType detected Livebox type, defined in {@link ILivebox.LiveboxType}.
         * @param macAddress MAC address of the detected Livebox.
         * @param errorCode error code of the detection.
         */
        fun onLiveboxDetectionEnd(liveboxType: ILivebox.LiveboxType?, macAddress: String?,
                                  errorCode: Int?)
    }
    /**
     * Set Wassup cookie with a custom value.
     * Value will be applied at the next detection only (including if a detection is running).
     * This is an optional method.
     *
     * @param cookieValue valid value of cookie.
     */
    fun setWassupCookie(cookieValue: String)

    /**
     * Add Livebox detection.
     * This is an optional method to be able to add some custom request.
     *
     * @param method
     * Implementation of {@link ILiveboxDetectionMethod}.
     */
    fun addDetectionMethod(method: ILiveboxDetectionMethod)

    /**
     * Set common HTTP headers related to this detection.
     * This is an optional method.
     * Values will be applied at the next detection only (including if a detection is running).
     *
     * @param commonHeaders HTTP headers to specify.
     */
    fun setCommonHeaders(commonHeaders: Properties?)

    /**
     * Set the listener.
     *
     * @param listener
     * The listener that will be notified when detection end.
     */
    fun setListener(listener: ILiveboxDetectorListener?)

    /**
     * Start a detection.
     *
     * @return True if detection starts, false otherwise.
     */
    fun startDetection(): Boolean

    /**
     * Start a detection on specified base URL.
     * @param newBaseUrl the new base URL.
     * @param isRemoteDetection true if URL is a remote one.
     * @return true if the detection is starting, false otherwise
     */
    fun startDetection(newBaseUrl: String, isRemoteDetection: Boolean): Boolean

    /**
     *
     *
     * Cancel any running detection.
     * Silently do nothing if detection is not running.
     *
     *
     */
    fun cancelDetection()

    /**
     * Check that the detection is still running.
     *
     * @return True if a detection is running, false if not, i.e. if it is has been stopped or because the detection is done.
     */
    fun isDetectionRunning(): Boolean

    /**
     * Get base URL (used for local detection).
     *
     * @return Base URL used actually or null.
     */
    fun getBaseUrl(): String?

}
