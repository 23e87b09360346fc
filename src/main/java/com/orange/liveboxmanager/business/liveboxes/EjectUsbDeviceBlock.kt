package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class EjectUsbDeviceBlock(private val liveboxBase: LiveboxBase,
                                 private val request: LiveboxRequestInternal,
                                 private val deviceToEject: ILiveboxUsbDevice,
                                 workerRequest: LiveboxRequestInternal,
                                 workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerBase)
{
    /**
     * Ejection goes through the performer only. This block keeps no list of USB devices and
     * returns the performer's Boolean unchanged.
     */
    override fun doWorkerBlockJob(): Boolean {
        return liveboxBase.requestPerformer.doEjectUsbDevice(request, deviceToEject)
    }
}
