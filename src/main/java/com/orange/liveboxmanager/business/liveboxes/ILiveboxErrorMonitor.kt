package com.orange.liveboxmanager.business.liveboxes

/**
 * Notified of the success, time-out or failure of the requests sent by the livebox.
 */
interface ILiveboxErrorMonitor {
    /**
     * None of the three callbacks carries the request or the error details.
     */
    fun onRequestSucceeded()
    fun onRequestTimeOut()
    fun onRequestFailed()
}
