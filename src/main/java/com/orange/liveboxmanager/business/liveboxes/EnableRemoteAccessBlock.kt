package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * One block serves both directions: enable true asks to turn remote access on, false to turn it
 * off. The result comes straight from the performer.
 */
internal class EnableRemoteAccessBlock(private val liveboxBase: LiveboxBase,
                                       private val request: LiveboxRequestInternal,
                                       private val enable: Boolean,
                                       workerRequest: LiveboxRequestInternal,
                                       workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerBase)
{
    override fun doWorkerBlockJob(): Boolean {
        return liveboxBase.requestPerformer.doEnableRemoteAccess(request, enable)
    }
}
