package com.orange.authentication.lowLevelApi.api

/**
 * Interface to store polling datas from low level layer.
 */
interface LowLeveLMobileConnectPollingData {
    /**
     * Path to polling interface.
     */
    val path: String?

    /**
     * Login id provided for polling.
     */
    val login: String

    /**
     * Maximum duration of the polling.
     */
    val delay: Int

    /**
     * Polling period.
     */
    val period: Int

    /**
     * Indicate if login is a long or short code.
     */
    val longCookie: Boolean
}
