package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Removes by userName, while RemoveUserBlock removes by userId. The Boolean result is returned
 * from the performer unchecked.
 */
class RemoveRemoteAccessUserWorkerBlock(private val liveboxBase: LiveboxBase,
                                  private val request: LiveboxRequestInternal<Boolean>,
                                  private val userName: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)  {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doRemoveRemoteAccessUser(request, userName)
    }
}
