package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

class RebootBlock(private val liveboxBase: LiveboxBase,
                  private val resRequest: LiveboxRequestInternal,
                  private val reason: String,
                  superRequest: LiveboxRequestInternal,
                  superBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(superRequest, superBase) {

    override fun doWorkerBlockJob(): Boolean {
        // Monitoring is stopped before the reboot call. It is not restarted here, even when
        // doReboot returns false or throws.
        liveboxBase.networkMonitor.stopMonitoring()
        return liveboxBase.requestPerformer.doReboot(resRequest, reason)
    }
}
