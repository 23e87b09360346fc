package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

class ScheduleWiFiFullRangeBlock(private val liveboxBase: LiveboxBase,
                                 private val request: LiveboxRequestInternal,
                                 private val schedule: ILiveboxSchedule,
                                 superRequest: LiveboxRequestInternal,
                                 superBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Any>(superRequest, superBase) {

    override fun doWorkerBlockJob(): Boolean {
        // Calls the doSetWiFiSchedule overload that takes an ILiveboxSchedule plus the fixed
        // arguments 0 and 100. As in ScheduleWiFiBlock, the Boolean return is narrower than Any.
        return liveboxBase.requestPerformer.doSetWiFiSchedule(request, schedule, 0, 100)
    }
}
