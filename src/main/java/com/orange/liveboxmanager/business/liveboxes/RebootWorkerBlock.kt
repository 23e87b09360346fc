package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

class RebootWorkerBlock(private val liveboxBase: LiveboxBase,
                  private val resRequest: LiveboxRequestInternal<Boolean>,
                  private val reason: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        // Monitoring is stopped before the reboot call. It is not restarted here, even when
        // doReboot returns false or throws.
        liveboxBase.getNetworkMonitor().stopMonitoring()
        return liveboxBase.requestPerformer.doReboot(resRequest, reason)
    }
}
