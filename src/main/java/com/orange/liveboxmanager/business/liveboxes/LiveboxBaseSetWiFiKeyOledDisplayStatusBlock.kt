package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal]
 */
class LiveboxBaseSetWiFiKeyOledDisplayStatusBlock(
        private val livebox: LiveboxBase,
        private val resRequest: LiveboxRequestInternal,
        private val status: Boolean,
        workerRequest: LiveboxRequestInternal,
        workerLivebox: LiveboxBase) : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerLivebox) {

    override fun doWorkerBlockJob(): Boolean {
        // status is forwarded unchanged. livebox and resRequest are used rather than the worker
        // pair given to the base class.
        return livebox.requestPerformer.doSetWiFiKeyOledDisplayStatus(resRequest, status)
    }
}
