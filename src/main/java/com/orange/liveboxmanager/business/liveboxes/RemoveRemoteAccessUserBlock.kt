package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Removes by userName, while RemoveUserBlock removes by userId. The Boolean result is returned
 * from the performer unchecked.
 */
class RemoveRemoteAccessUserBlock(private val liveboxBase: LiveboxBase,
                                  private val request: LiveboxRequestInternal,
                                  private val userName: String,
                                  superRequest: LiveboxRequestInternal,
                                  superBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(superRequest, superBase)  {

    override fun doWorkerBlockJob(): Boolean {
        return liveboxBase.requestPerformer.doRemoveRemoteAccessUser(request, userName)
    }
}
