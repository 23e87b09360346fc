package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable
import java.util.Calendar

/**
 * Public interface for Livebox device schedule.
 * Giving access to the device schedule for enabling or disabling access.
 */
@Suppress("NULLABLE_PROPERTY_TYPE", "RedundantSuppression")
public interface ILiveboxSchedule : Serializable {

    /**
     * The schedule identifier
     */
    public var id: String

    /**
     * The status of the schedule
     */
    public var isComplete: Boolean

    /**
     * Is this schedule always disable. It means this schedule is not used and all rules are disabled
     */
    public var isAccessAlwaysDisabled: Boolean

    /**
     * Is this schedule always enable. It means this schedule is not used and does not restrict access
     */
    public val isAccessAlwaysEnabled: Boolean

    /**
     * Is the access for this device scheduled. A schedule is define for this a device
     */
    public var isAccessScheduled: Boolean

    /**
     * The daily schedule for this device
     */
    public var dailySchedule: LiveboxDailySchedule

    /**
     * Finds the next authorized date based on this schedule
     * @param time the date to compare schedule
     * @return a date in second
     */
    public fun getNextAuthorization(time: Calendar): Long

    /**
     * Finds the next forbidden date based on this schedule
     * @param time the date to compare schedule
     * @return a date in second
     */
    public fun getNextRestriction(time: Calendar): Long

}
