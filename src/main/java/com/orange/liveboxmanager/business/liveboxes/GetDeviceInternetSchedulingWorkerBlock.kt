package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class GetDeviceInternetSchedulingWorkerBlock(private val liveboxBase: LiveboxBase,
                                                private val request: LiveboxRequestInternal<ILiveboxSchedule>,
                                                private val ipDevice: ILiveboxIpDevice)
    : AbstractLiveboxRequestWorkerBlock<ILiveboxSchedule>(request, liveboxBase)
{
    /**
     * The return type is nullable although the block is typed ILiveboxSchedule. A null from the
     * performer is passed straight back, so callers must handle a missing schedule.
     */
    override fun doWorkerBlockJob(): ILiveboxSchedule? {
        return liveboxBase.requestPerformer.doGetDeviceInternetScheduling(request, ipDevice)
    }
}
