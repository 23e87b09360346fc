package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal]
 */
class LiveboxBaseStopHomeLanMonitoringTestBlock(
        private val livebox: LiveboxBase,
        private val request: LiveboxRequestInternal,
        private val forDevices: Boolean,
        workerRequest: LiveboxRequestInternal,
        workerLivebox: LiveboxBase) : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerLivebox) {

    override fun doWorkerBlockJob(): Boolean {
        // forDevices should match the value used to start the test, since it is forwarded as the
        // only selector.
        return livebox.requestPerformer.doStopHomeLanMonitoringTest(request, forDevices)
    }
}
