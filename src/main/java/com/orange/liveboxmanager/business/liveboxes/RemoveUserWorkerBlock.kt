package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * userId goes to doRemoveUser unchanged. Any Boolean outcome, including false, is passed back to
 * the caller.
 */
class RemoveUserWorkerBlock(private val liveboxBase: LiveboxBase,
                      private val request: LiveboxRequestInternal<Boolean>,
                      private val userId: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)  {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doRemoveUser(request, userId)
    }
}
