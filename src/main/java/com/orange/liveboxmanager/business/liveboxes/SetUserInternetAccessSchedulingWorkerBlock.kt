package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal<Boolean>]
 */
class SetUserInternetAccessSchedulingWorkerBlock(
        private val livebox: LiveboxBase,
        private val request: LiveboxRequestInternal<Boolean>,
        private val userId: String,
        private val schedule: ILiveboxSchedule,
        private val ipDevices: List<ILiveboxIpDevice>) : AbstractLiveboxRequestWorkerBlock<Boolean>(request, livebox) {

    override fun doWorkerBlockJob(): Boolean? {
        return livebox.requestPerformer.doSetUserInternetAccessScheduling(request, userId, schedule, ipDevices)
    }
}
