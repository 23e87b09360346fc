package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

class ScheduleWiFiWorkerBlock(private val liveboxBase: LiveboxBase,
                        private val request: LiveboxRequestInternal<Any>,
                        private val dailySchedule: LiveboxDailySchedule)
    : AbstractLiveboxRequestWorkerBlock<Any>(request, liveboxBase) {

    /**
     * Returns Boolean although the parent type argument is Any. Kotlin allows the narrower return,
     * but callers typed against the parent see Any.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doSetWiFiSchedule(request, dailySchedule)
    }
}
