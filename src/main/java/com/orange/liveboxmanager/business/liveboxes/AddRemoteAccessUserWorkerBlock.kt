package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block that adds a remote access user. userName and wassupCookie are passed to the request
 * performer unchanged, and its Boolean result is returned as is.
 */
internal class AddRemoteAccessUserWorkerBlock(private val liveboxBase: LiveboxBase,
                                        private val request: LiveboxRequestInternal<Boolean>,
                                        private val userName: String,
                                        private val wassupCookie: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doAddRemoteAccessUser(request, userName, wassupCookie)
    }
}
