package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block yielding the Boolean home LAN status. forDevices is forwarded as is.
 */
class GetHomeLanStatusWorkerBlock(private val liveboxBase: LiveboxBase,
                          private val request: LiveboxRequestInternal<Boolean>,
                          private val forDevices: Boolean)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)  {

    /**
     * Uses its own liveboxBase and request, not the pair handed to the parent class.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doGetHomeLanStatus(request, forDevices)
    }
}
