package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Both lists are star-projected, so element types are not checked here. ipDevices and
 * internetBreakList are forwarded together, and the outcome is an InternetBreakRequestStatus
 * rather than a Boolean.
 */
class SetInternetBreakDevicesBlock(private val liveboxBase: LiveboxBase,
                                   private val request: LiveboxRequestInternal,
                                   private val ipDevices: List<*>,
                                   private val internetBreakList: List<*>,
                                   superRequest: LiveboxRequestInternal,
                                   superBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<InternetBreakRequestStatus>(superRequest, superBase) {

    override fun doWorkerBlockJob(): InternetBreakRequestStatus {
        return liveboxBase.requestPerformer.doSetInternetBreakDevices(request, ipDevices, internetBreakList)
    }
}
