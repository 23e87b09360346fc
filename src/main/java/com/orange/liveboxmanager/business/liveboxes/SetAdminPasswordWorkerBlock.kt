package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * newPassword is kept in a private field until the block runs and is then forwarded unchanged.
 * There is no length or empty check here.
 */
class SetAdminPasswordWorkerBlock(private val liveboxBase: LiveboxBase,
                            private val resRequest: LiveboxRequestInternal<Boolean>,
                            private val newPassword: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doSetPassword(resRequest, newPassword)
    }
}
