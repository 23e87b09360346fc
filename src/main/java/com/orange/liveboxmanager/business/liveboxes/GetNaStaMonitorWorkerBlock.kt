package com.orange.liveboxmanager.business.liveboxes

import android.util.Pair
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * The result is android.util.Pair, read through first and second. It has no component functions,
 * so Kotlin destructuring does not apply.
 */
class GetNaStaMonitorWorkerBlock(private val liveboxBase: LiveboxBase,
                          private val request: LiveboxRequestInternal<Pair<Boolean, Boolean>>,
                          private val param: String)
    : AbstractLiveboxRequestWorkerBlock<Pair<Boolean, Boolean>>(request, liveboxBase)  {

    /**
     * param is forwarded unchanged, with no empty check in this block.
     */
    override fun doWorkerBlockJob(): Pair<Boolean, Boolean>? {
        return liveboxBase.requestPerformer.doGetNaStaMonitor(request, param)
    }
}
