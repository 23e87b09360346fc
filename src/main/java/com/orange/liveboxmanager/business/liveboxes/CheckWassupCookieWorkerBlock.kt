package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class CheckWassupCookieWorkerBlock(private val liveboxBase: LiveboxBase,
                            private val resRequest: LiveboxRequestInternal<Boolean>,
                            private val wassupCookie: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        // Monitoring resumes before the check and stays resumed even when the cookie is rejected.
        liveboxBase.getNetworkMonitor().resumeMonitoring()
        val res = liveboxBase.requestPerformer.doCheckWassupCookie(resRequest, wassupCookie)
        // A null result throws here, before authenticationStatus is written, so the previous
        // status stays.
        liveboxBase.setAuthenticationStatus(res!!)
        return res
    }
}
