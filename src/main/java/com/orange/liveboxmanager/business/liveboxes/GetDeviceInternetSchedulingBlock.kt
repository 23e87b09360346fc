package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class GetDeviceInternetSchedulingBlock(private val liveboxBase: LiveboxBase,
                                                private val request: LiveboxRequestInternal,
                                                private val ipDevice: ILiveboxIpDevice,
                                                workerRequest: LiveboxRequestInternal,
                                                workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<ILiveboxSchedule>(workerRequest, workerBase)
{
    /**
     * The return type is nullable although the block is typed ILiveboxSchedule. A null from the
     * performer is passed straight back, so callers must handle a missing schedule.
     */
    override fun doWorkerBlockJob(): ILiveboxSchedule? {
        return liveboxBase.requestPerformer.doGetDeviceInternetScheduling(request, ipDevice)
    }
}
