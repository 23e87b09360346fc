package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal]
 */
class LiveboxBaseSetUserInternetAccessSchedulingBlock(
        private val livebox: LiveboxBase,
        private val request: LiveboxRequestInternal,
        private val userId: String,
        private val schedule: ILiveboxSchedule,
        private val ipDevices: List<*>,
        workerRequest: LiveboxRequestInternal,
        workerLivebox: LiveboxBase) : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerLivebox) {

    override fun doWorkerBlockJob(): Boolean {
        // ipDevices is List<*>, so its element type is not checked here. It is forwarded as is,
        // together with userId and schedule.
        return livebox.requestPerformer.doSetUserInternetAccessScheduling(request, userId, schedule, ipDevices)
    }
}
