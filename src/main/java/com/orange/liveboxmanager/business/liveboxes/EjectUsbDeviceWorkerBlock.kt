package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class EjectUsbDeviceWorkerBlock(private val liveboxBase: LiveboxBase,
                                 private val request: LiveboxRequestInternal<Boolean>,
                                 private val deviceToEject: ILiveboxUsbDevice)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    /**
     * Ejection goes through the performer only. This block keeps no list of USB devices and
     * returns the performer's Boolean unchanged.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doEjectUsbDevice(request, deviceToEject)
    }
}
