package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class DeleteUserSchedulingTemplateWorkerBlock(private val liveboxBase: LiveboxBase,
                                          private val request: LiveboxRequestInternal<Boolean>,
                                          private val userId: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    /**
     * userId is passed through as given. An empty or unknown id is not checked here and is left to
     * the performer.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doDeleteUserSchedulingTemplate(request, userId)
    }
}
