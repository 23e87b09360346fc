package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * DECT counterpart of RenameDeviceBlock: it takes an ILiveboxDectDevice and calls doSetDectName.
 * newDeviceName is not trimmed or checked here.
 */
class RenameDectDeviceWorkerBlock(private val liveboxBase: LiveboxBase,
                    private val request: LiveboxRequestInternal<Boolean>,
                    private val device: ILiveboxDectDevice,
                    private val newDeviceName: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doSetDectName(request, device, newDeviceName)
    }
}
