package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block returning an Int from the request performer. forDevices is forwarded unchanged and
 * is not interpreted here.
 */
class GetHomeLanReadingIntervalWorkerBlock(private val liveboxBase: LiveboxBase,
                                  private val request: LiveboxRequestInternal<Int>,
                                  private val forDevices: Boolean)
    : AbstractLiveboxRequestWorkerBlock<Int>(request, liveboxBase)  {

    /**
     * Work runs against liveboxBase and request. superRequest and superBase only go to the parent
     * class.
     */
    override fun doWorkerBlockJob(): Int? {
        return liveboxBase.requestPerformer.doGetHomeLanReadingInterval(request, forDevices)
    }
}
