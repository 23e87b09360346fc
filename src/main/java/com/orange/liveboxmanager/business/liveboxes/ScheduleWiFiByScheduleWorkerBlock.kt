package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

class ScheduleWiFiByScheduleWorkerBlock(private val liveboxBase: LiveboxBase,
                                 private val request: LiveboxRequestInternal<Any>,
                                 private val schedule: ILiveboxSchedule)
    : AbstractLiveboxRequestWorkerBlock<Any>(request, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        // Calls the doSetWiFiSchedule overload that takes an ILiveboxSchedule plus the fixed
        // arguments 0 and 100. As in ScheduleWiFiBlock, the Boolean return is narrower than Any.
        return liveboxBase.requestPerformer.doSetWiFiSchedule(request, schedule, 0, 100)
    }
}
