package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block that deletes device through the request performer. The device object is not altered
 * here, and the performer's Boolean is returned as is.
 */
internal class DeleteDeviceBlock(private val liveboxBase: LiveboxBase,
                                 private val request: LiveboxRequestInternal,
                                 private val device: ILiveboxIpDevice,
                                 workerRequest: LiveboxRequestInternal,
                                 workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerBase)
{
    override fun doWorkerBlockJob(): Boolean {
        return liveboxBase.requestPerformer.doDeleteDevice(request, device)
    }
}
