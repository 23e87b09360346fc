package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class CheckPasswordWorkerBlock(private val liveboxBase: LiveboxBase,
                         private val resRequest: LiveboxRequestInternal<Boolean>,
                         private val sessionCredentials: LiveboxSessionCredentials)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {

        val res = liveboxBase.requestPerformer.doCheckPassword(resRequest, sessionCredentials)
        // Written on failure too, so a rejected password clears an earlier true status.
        liveboxBase.setAuthenticationStatus(res)
        if (res) {
            // Credentials are kept only after a successful check. On failure the previous ones
            // stay in place.
            liveboxBase.setSessionCredentials(sessionCredentials)
        }
        return res
    }
}
