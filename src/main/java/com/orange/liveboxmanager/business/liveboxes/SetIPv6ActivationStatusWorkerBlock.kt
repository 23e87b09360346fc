package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * status is the IPv6 activation state to set and goes straight to doSetIPv6ActivationStatus. The
 * Boolean result comes back unchanged.
 */
class SetIPv6ActivationStatusWorkerBlock(private val liveboxBase: LiveboxBase,
                                   private val resRequest: LiveboxRequestInternal<Boolean>,
                                   private val status: Boolean)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doSetIPv6ActivationStatus(resRequest, status)
    }
}
