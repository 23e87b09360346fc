package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class EnableWifiGuestWorkerBlock(private val liveboxBase: LiveboxBase,
                                    private val request: LiveboxRequestInternal<Boolean>,
                                    private val timer: Int)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    /**
     * timer is forwarded without any range check here, so zero or negative values reach the
     * performer unchanged.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doEnableWifiGuest(request, timer)
    }
}
