package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * IP device counterpart of RenameDectDeviceBlock, calling doSetDeviceName. newDeviceName is
 * forwarded unchanged, with no empty or length check in this block.
 */
class RenameDeviceWorkerBlock(private val liveboxBase: LiveboxBase,
                        private val request: LiveboxRequestInternal<Boolean>,
                        private val device: ILiveboxIpDevice,
                        private val newDeviceName: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doSetDeviceName(request, device, newDeviceName)
    }
}
