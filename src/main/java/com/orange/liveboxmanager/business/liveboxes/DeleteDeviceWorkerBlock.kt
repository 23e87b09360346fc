package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block that deletes device through the request performer. The device object is not altered
 * here, and the performer's Boolean is returned as is.
 */
internal class DeleteDeviceWorkerBlock(private val liveboxBase: LiveboxBase,
                                 private val request: LiveboxRequestInternal<Boolean>,
                                 private val device: ILiveboxIpDevice)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doDeleteDevice(request, device)
    }
}
