/*
 * Builds a schedule from two access flags and a daily schedule, always marking the result
 * complete.
 */
package com.orange.liveboxmanager.business.datamodel

import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal

class LiveboxScheduleFactory {

    fun createSchedule(isInternetAccessForbidden: Boolean, isInternetAccessScheduled: Boolean, dailySchedule: LiveboxDailySchedule?): ILiveboxSchedule {
        return LiveboxScheduleInternal().apply {
            isAccessAlwaysDisabled = isInternetAccessForbidden
            isAccessScheduled = isInternetAccessScheduled
            // Callers must pass a non-null dailySchedule, because a null value throws
            // NullPointerException here.
            this.dailySchedule = dailySchedule!!
            isComplete = true
        }

    }
}
