package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal<Boolean>]
 */
class StartHomeLanMonitoringTestWorkerBlock(
        private val livebox: LiveboxBase,
        private val request: LiveboxRequestInternal<Boolean>,
        private val parDuration: Int,
        private val parInterval: Int,
        private val forDevices: Boolean) : AbstractLiveboxRequestWorkerBlock<Boolean>(request, livebox) {

    override fun doWorkerBlockJob(): Boolean? {
        // parDuration and parInterval are passed on without any range check. forDevices selects
        // which test the performer starts.
        return livebox.requestPerformer.doStartHomeLanMonitoringTest(request, parDuration, parInterval, forDevices)
    }
}
