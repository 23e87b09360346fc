package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * deviceType is a free String forwarded unchanged. Whether a value is accepted or rejected is
 * decided by the performer, not by this block.
 */
class SetDeviceTypeWorkerBlock(private val liveboxBase: LiveboxBase,
                                 private val request: LiveboxRequestInternal<Boolean>,
                                 private val ipDevice: ILiveboxIpDevice,
                                 private val deviceType: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doSetDeviceType(request, ipDevice, deviceType)
    }
}
