package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal]
 */
class LiveboxBaseSetPppCredentialsBlock(
        private val livebox: LiveboxBase,
        private val resRequest: LiveboxRequestInternal,
        private val pppLogin: String,
        private val pppPassword: String,
        workerRequest: LiveboxRequestInternal,
        workerLivebox: LiveboxBase) : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerLivebox) {

    override fun doWorkerBlockJob(): Boolean {
        // The request goes to livebox and resRequest. workerRequest and workerLivebox are only
        // handed to the base class.
        return livebox.requestPerformer.doSetPppCredentials(resRequest, pppLogin, pppPassword)
    }
}
