package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Takes one ILiveboxIpDevice and one ILiveboxSchedule.
 */
class SetDeviceInternetAccessSchedulingWorkerBlock(private val liveboxBase: LiveboxBase,
                                             private val request: LiveboxRequestInternal<Boolean>,
                                             private val ipDevice: ILiveboxIpDevice,
                                             private val schedule: ILiveboxSchedule)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase) {

    /**
     * Both arguments go unchanged to the performer, and its Boolean is returned as the block
     * result.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doSetDeviceInternetAccessScheduling(request, ipDevice, schedule)
    }
}
