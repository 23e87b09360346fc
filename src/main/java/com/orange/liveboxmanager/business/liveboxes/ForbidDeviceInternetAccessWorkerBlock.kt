package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class ForbidDeviceInternetAccessWorkerBlock(private val liveboxBase: LiveboxBase,
                                               private val request: LiveboxRequestInternal<Boolean>,
                                               private val ipDevice: ILiveboxIpDevice)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    /**
     * Counterpart of AllowDeviceFullInternetAccessBlock, taking the same ILiveboxIpDevice. Neither
     * block records access state locally, so callers learn the outcome only from the returned
     * Boolean.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doForbidDeviceInternetAccess(request, ipDevice)
    }
}
