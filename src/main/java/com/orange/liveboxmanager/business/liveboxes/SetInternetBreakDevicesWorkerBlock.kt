package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Both lists are star-projected, so element types are not checked here. ipDevices and
 * internetBreakList are forwarded together, and the outcome is an InternetBreakRequestStatus
 * rather than a Boolean.
 */
class SetInternetBreakDevicesWorkerBlock(private val liveboxBase: LiveboxBase,
                                   private val request: LiveboxRequestInternal<InternetBreakRequestStatus>,
                                   private val ipDevices: List<ILiveboxIpDevice>,
                                   private val internetBreakList: List<ILiveboxIpDevice>)
    : AbstractLiveboxRequestWorkerBlock<InternetBreakRequestStatus>(request, liveboxBase) {

    override fun doWorkerBlockJob(): InternetBreakRequestStatus? {
        return liveboxBase.requestPerformer.doSetInternetBreakDevices(request, ipDevices, internetBreakList)
    }
}
