package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class ForbidDeviceInternetAccessBlock(private val liveboxBase: LiveboxBase,
                                               private val request: LiveboxRequestInternal,
                                               private val ipDevice: ILiveboxIpDevice,
                                               workerRequest: LiveboxRequestInternal,
                                               workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerBase)
{
    /**
     * Counterpart of AllowDeviceFullInternetAccessBlock, taking the same ILiveboxIpDevice. Neither
     * block records access state locally, so callers learn the outcome only from the returned
     * Boolean.
     */
    override fun doWorkerBlockJob(): Boolean {
        return liveboxBase.requestPerformer.doForbidDeviceInternetAccess(request, ipDevice)
    }
}
