package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal<Boolean>]
 */
class SetUserInputWorkerBlock(
        private val livebox: LiveboxBase,
        private val request: LiveboxRequestInternal<Boolean>,
        private val userInput: String?) : AbstractLiveboxRequestWorkerBlock<Boolean>(request, livebox) {

    override fun doWorkerBlockJob(): Boolean? {
        // The request goes to livebox and request. workerRequest and workerLivebox are only handed
        // to the base class.
        return livebox.requestPerformer.doSetUserInput(request, userInput)
    }
}
