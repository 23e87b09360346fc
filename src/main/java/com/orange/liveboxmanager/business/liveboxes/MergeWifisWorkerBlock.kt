package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * One block serves both directions: mergeOrUnMerge is forwarded unchanged. The Boolean result
 * comes straight from doMergeWifiConfiguration.
 */
class MergeWifisWorkerBlock(private val liveboxBase: LiveboxBase,
                      private val resRequest: LiveboxRequestInternal<Boolean>,
                      private val mergeOrUnMerge: Boolean)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doMergeWifiConfiguration(resRequest, mergeOrUnMerge)
    }
}
