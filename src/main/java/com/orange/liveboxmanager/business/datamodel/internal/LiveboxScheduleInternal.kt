/*
 * Stores when a device may reach the internet: an always-disabled flag, a scheduled-access flag, a
 * completeness flag, an id and a daily schedule. Copying goes through copy(), which takes over the
 * flags and hands the daily schedule to its own copy method. The two next-change queries consult
 * the daily schedule only while access is scheduled and return -1 otherwise.
 */
package com.orange.liveboxmanager.business.datamodel.internal

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import java.io.Serializable
import java.util.Calendar

class LiveboxScheduleInternal : ILiveboxSchedule, Serializable {
    override var isAccessAlwaysDisabled: Boolean = false
    override var isAccessScheduled: Boolean = false
    override var isComplete: Boolean = false
    override var id: String = ""
    override var dailySchedule: LiveboxDailySchedule = LiveboxDailySchedule()

    /**
     * This value is derived, not stored: it is true only when access is neither disabled nor
     * scheduled. For example, disabled=false with scheduled=true gives false.
     */
    override val isAccessAlwaysEnabled: Boolean
        get() = !isAccessAlwaysDisabled && !isAccessScheduled

    constructor() {}
    /**
     * A null source leaves every field at its default, so callers may pass a schedule that might
     * be missing.
     */
    constructor(scheduleToCopy: ILiveboxSchedule?) {
        dailySchedule = LiveboxDailySchedule()
        if (scheduleToCopy != null) {
            copy(scheduleToCopy)
        } else {
            id = ""
            isAccessAlwaysDisabled = false
            isAccessScheduled = false
            isComplete = false
        }
    }

    fun copy(scheduleToCopy: ILiveboxSchedule) {
        id = scheduleToCopy.id
        isAccessAlwaysDisabled = scheduleToCopy.isAccessAlwaysDisabled
        isAccessScheduled = scheduleToCopy.isAccessScheduled
        isComplete = scheduleToCopy.isComplete
        // The daily schedule is filled in place through its own copy method rather than replaced
        // by the source's object.
        dailySchedule.copy(scheduleToCopy.dailySchedule)
    }

    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is LiveboxScheduleInternal) {
            false
        } else {
            isAccessAlwaysDisabled == other.isAccessAlwaysDisabled && isAccessScheduled == other.isAccessScheduled && id == other.id
                    && dailySchedule == other.dailySchedule && isComplete == other.isComplete
        }
    }

    /**
     * dailySchedule is left out of the hash, but equals also checks every hashed field, so equal
     * schedules still hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isAccessAlwaysDisabled.hashCode()
        result = 31 * result + isAccessScheduled.hashCode()
        result = 31 * result + isComplete.hashCode()
        return result
    }

    override fun getNextRestriction(time: Calendar): Long {
        if (isAccessScheduled) {
            val nextRestriction: Long = dailySchedule.getNextRestrictionForTime(time)
            // A zero from the daily schedule counts as no next restriction and becomes -1, the
            // same result as an unscheduled state.
            if (nextRestriction != 0L) {
                return nextRestriction
            }
        }
        return -1
    }

    override fun getNextAuthorization(time: Calendar): Long {
        if (isAccessScheduled) {
            val nextAuthorization: Long = dailySchedule.getNextScheduleChangeForTime(time, true)
            if (nextAuthorization != 0L) {
                return nextAuthorization
            }
        }
        return -1
    }

    override fun toString(): String {
        // @formatter:off
        return "LiveboxSchedule [" +
                "id = " + id +
                ", isComplete = " + isComplete +
                ", isAccessAlwaysDisabled = " + isAccessAlwaysDisabled +
                ", isAccessScheduled = " + isAccessScheduled +
                ", dailySchedule = " + dailySchedule +
                "]"
        // @formatter:on
    }

    companion object {
        private val serialVersionUID: Long = 5136267243060804148L
    }
}
