package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

class ScheduleWiFiBlock(private val liveboxBase: LiveboxBase,
                        private val request: LiveboxRequestInternal,
                        private val dailySchedule: LiveboxDailySchedule,
                        superRequest: LiveboxRequestInternal,
                        superBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Any>(superRequest, superBase) {

    /**
     * Returns Boolean although the parent type argument is Any. Kotlin allows the narrower return,
     * but callers typed against the parent see Any.
     */
    override fun doWorkerBlockJob(): Boolean {
        return liveboxBase.requestPerformer.doSetWiFiSchedule(request, dailySchedule)
    }
}
