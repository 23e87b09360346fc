package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal<Boolean>]
 */
class SetPppCredentialsWorkerBlock(
        private val livebox: LiveboxBase,
        private val resRequest: LiveboxRequestInternal<Boolean>,
        private val pppLogin: String,
        private val pppPassword: String) : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, livebox) {

    override fun doWorkerBlockJob(): Boolean? {
        // The request goes to livebox and resRequest. workerRequest and workerLivebox are only
        // handed to the base class.
        return livebox.requestPerformer.doSetPppCredentials(resRequest, pppLogin, pppPassword)
    }
}
