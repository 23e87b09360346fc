package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class ExecuteAutoDiagWorkerBlock(private val liveboxBase: LiveboxBase,
                                    private val request: LiveboxRequestInternal<Boolean>,
                                    private val diagId: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(request, liveboxBase)
{
    /**
     * diagId is passed to the performer unchecked. This block only makes the call and returns its
     * Boolean, keeping no diagnostic results itself.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doExecuteAutoDiag(request, diagId)
    }
}
