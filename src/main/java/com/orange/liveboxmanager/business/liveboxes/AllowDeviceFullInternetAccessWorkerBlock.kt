package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block that grants ipDevice full internet access. The call uses liveboxBase and request,
 * not the workerRequest and workerBase given to the superclass, and returns the performer's
 * Boolean.
 */
internal class AllowDeviceFullInternetAccessWorkerBlock(private val liveboxBase: LiveboxBase,
                                                  private val request: LiveboxRequestInternal<Boolean>,
                                                  private val ipDevice: ILiveboxIpDevice)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doAllowDeviceFullInternetAccess(request, ipDevice)
    }
}
