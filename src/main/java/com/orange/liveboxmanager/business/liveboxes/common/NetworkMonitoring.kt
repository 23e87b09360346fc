package com.orange.liveboxmanager.business.liveboxes.common

import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.liveboxes.ILiveboxErrorMonitor
import com.orange.tools.logger.Logger

/**
 * Network monitoring is responsible to check IP connectivity to [LiveboxBase] from method [ILiveboxErrorMonitor.onRequestFailed]
 * If [LiveboxBase] is identified as not reachable, it is marked as unreachable.
 *
 */
class NetworkMonitoring : ILiveboxErrorMonitor {

    private var livebox: ILivebox? = null

    /*
     * Maintain the Timestamp of the success last communication with the Livebox.
     */
    private var lastSuccessTimestamp: Long = 0
    /**
     * Monitoring is active from construction until stopMonitoring is called.
     */
    private var isMonitoring = true

    fun setLivebox(livebox: ILivebox?) {
        this.livebox = livebox
    }

    private var nbrErrorSinceLastSuccess: Int = 0

    /**
     * Stops the IP monitoring
     */
    fun stopMonitoring() {
        // While stopped, every callback is ignored, so the counter and timestamp stay frozen.
        isMonitoring = false
    }

    /**
     * Resumes the IP monitoring
     */
    fun resumeMonitoring() {
        isMonitoring = true
        // The count is cleared on resume so errors from before the pause do not count.
        nbrErrorSinceLastSuccess = 0
    }

    override fun onRequestSucceeded() {
        if (isMonitoring) {
            // lastSuccessTimestamp starts at 0, so until a first success the time condition always
            // holds.
            lastSuccessTimestamp = System.currentTimeMillis()
            nbrErrorSinceLastSuccess = 0
        }
    }

    override fun onRequestFailed() {
        if (isMonitoring) {
            Logger.v(LOG_TAG, "entering")
            // The counter only grows on consecutive failures and is reset by any monitored
            // success.
            this.nbrErrorSinceLastSuccess++
            shouldDeclareBoxUnreachable()
        }
    }

    override fun onRequestTimeOut() {
        if (isMonitoring) {
            Logger.v(LOG_TAG, "entering")
            // A timeout counts exactly like a failed request.
            this.nbrErrorSinceLastSuccess++
            shouldDeclareBoxUnreachable()
        }
    }

    /**
     * When an error occur during request:<br></br>
     *  *  if MAX_ERROR_BEFORE_UNREACHABLE is reached in less than MIN_MILLIS_BEFORE_MONITORING
     * then it is a "punctual" error, do nothing
     * *  else mark the Livebox as unreachable

     */
    private fun shouldDeclareBoxUnreachable() {
        // This throws if setLivebox was never called or was given null. All three conditions must
        // hold: the box is still reachable, at least 5 errors in a row, and more than 15000 ms
        // since the last success. For example, a 5th failure 20 s after a success marks the box,
        // but one only 10 s after does not.
        if (livebox!!.isReachable &&
                nbrErrorSinceLastSuccess >= MAX_ERROR_BEFORE_UNREACHABLE &&
                System.currentTimeMillis() - lastSuccessTimestamp > MIN_MILLIS_BEFORE_MONITORING) {
            // Nothing in this class sets the box reachable again.
            livebox!!.setReachable(false)
        }
    }

    companion object {

        private val LOG_TAG = NetworkMonitoring::class.java.name

        /**
         * Max number of successive error before the [LiveboxBase] is declared as unreachable.
         */
        private val MAX_ERROR_BEFORE_UNREACHABLE = 5

        /**
         * Min number of milliseconds before the [LiveboxBase] is declared as unreachable.
         */
        private val MIN_MILLIS_BEFORE_MONITORING = 15000
    }
}
