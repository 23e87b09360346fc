package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal<Boolean>]
 */
class StopHomeLanMonitoringTestWorkerBlock(
        private val livebox: LiveboxBase,
        private val request: LiveboxRequestInternal<Boolean>,
        private val forDevices: Boolean) : AbstractLiveboxRequestWorkerBlock<Boolean>(request, livebox) {

    override fun doWorkerBlockJob(): Boolean? {
        // forDevices should match the value used to start the test, since it is forwarded as the
        // only selector.
        return livebox.requestPerformer.doStopHomeLanMonitoringTest(request, forDevices)
    }
}
