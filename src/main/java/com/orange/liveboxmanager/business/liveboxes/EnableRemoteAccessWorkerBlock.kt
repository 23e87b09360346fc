package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * One block serves both directions: enable true asks to turn remote access on, false to turn it
 * off. The result comes straight from the performer.
 */
internal class EnableRemoteAccessWorkerBlock(private val liveboxBase: LiveboxBase,
                                       private val request: LiveboxRequestInternal<Boolean>,
                                       private val enable: Boolean)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doEnableRemoteAccess(request, enable)
    }
}
