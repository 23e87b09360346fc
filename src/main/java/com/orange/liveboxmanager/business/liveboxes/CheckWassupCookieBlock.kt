package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class CheckWassupCookieBlock(private val liveboxBase: LiveboxBase,
                            private val resRequest: LiveboxRequestInternal,
                            private val wassupCookie: String,
                            workerRequest: LiveboxRequestInternal,
                            workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerBase) {

    override fun doWorkerBlockJob(): Boolean {
        // Monitoring resumes before the check and stays resumed even when the cookie is rejected.
        liveboxBase.networkMonitor.resumeMonitoring()
        val res = liveboxBase.requestPerformer.doCheckWassupCookie(resRequest, wassupCookie)
        // A null result throws here, before authenticationStatus is written, so the previous
        // status stays.
        liveboxBase.authenticationStatus = res!!
        return res
    }
}
