package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

/**
 * Results of a speed test performed on the Livebox.
 *
 * Errors are reported through returnCode rather than by throwing an exception.
 */
data class LiveboxSpeedTestResults(

    /**
     * Download speed
     */
    var downstreamRate: Int = 0,

    /**
     * Upload speed
     */
    var upstreamRate: Int = 0,

    /**
     * Ping
     */
    var latency: Int = 0,

    /**
     * Download traffic during test.
     */
    var downstreamTraffic: Int = 0,

    /**
     * Upload traffic during test.
     */
    var upstreamTraffic: Int = 0,

    /**
     * The result creation date.
     */
    var timestamp: Int = 0,

    /**
     * An error code as returned by the livebox services, "unsetted" until set.
     */
    var returnCode: String = "unsetted"
) : Serializable
