package com.orange.liveboxmanager.business.datamodel

import com.orange.tools.logger.Logger
import java.io.Serializable
import java.util.Calendar

/**
 * This class models a time range on the Livebox. Time is represented as seconds since 12 AM
 *
 * create a time range. startTime and stopTime are meant to be provided as "seconds since 12 AM".
 *
 * @param parStartTime the start time
 * @param parStopTime the stop time
 * @param timeRangeDay the day of week of this range
 *
 * @throws  MalformedTimeRangeException if time range arguments are incorrect.
 */
class LiveboxTimeRange : Comparable<LiveboxTimeRange>, Cloneable, Serializable {
    val day: LiveboxDayOfWeek?

    /**
     * Get the start time of this range, expressed as seconds since 12 AM.
     * @return the starttime, seconds since 12AM
     */
    var startTime: Int = 0
        private set

    /**
     * Get the stop time of this range, expressed as seconds since 12 AM.
     * @return the stoptime, seconds since 12AM
     */
    var stopTime: Int = 0
        private set

    /**
     * @return the time range internal unique ID reported by the Livebox.
     * Value may be null if creation of this instance is not the result of an API call using this to
     * store results as value is not known until API update.
     */
    var id: String?

    /**
     * @return the day cycle of this time range. May be null if this day cycle was not provided
     */
    var dayId: String?

    val startHour: Int
        /**
         * @return the start hour of this time range, in 0 to 23 interval.
         */
        get() = startTime / SECONDS_IN_A_HOUR

    /**
     * For example, 34200 gives hour 9 and minute 30.
     */
    val startMinute: Int
        /**
         * @return the start minute of this time range, in 0 to 59 interval.
         */
        get() = (startTime % SECONDS_IN_A_HOUR) / SECONDS_IN_A_MINUTE

    val stopHour: Int
        /**
         * @return the stop hour of this time range, in 0 to 23 interval.
         */
        get() = stopTime / SECONDS_IN_A_HOUR

    val stopMinute: Int
        /**
         * @return the stop minute of this time range, in 0 to 59 interval.
         */
        get() = (stopTime % SECONDS_IN_A_HOUR) / SECONDS_IN_A_MINUTE

    /**
     * Create a time range for the given day, from start and stop times in seconds since 12 AM.
     * @param parStartTime the start time
     * @param parStopTime the stop time
     * @param timeRangeDay the day of week of this range
     */
    constructor(parStartTime: Int, parStopTime: Int, timeRangeDay: LiveboxDayOfWeek?) {
        // Accepts 0 <= start < stop <= 86400; for example, 08:00 to 09:30 is 28800 to 34200. Equal
        // start and stop throw.
        if (parStartTime < MINIMUM_START || parStopTime > MAXIMUM_STOP || parStartTime >= parStopTime) {
            throw MalformedTimeRangeException
        }
        day = timeRangeDay
        startTime = parStartTime
        stopTime = parStopTime
        id = null
        dayId = null
    }

    /**
     * Copy of the time range passed as parameter.
     * @param timeRangeToCopy the time range to copy
     */
    constructor(timeRangeToCopy: LiveboxTimeRange) {
        day = timeRangeToCopy.day
        startTime = timeRangeToCopy.startTime
        stopTime = timeRangeToCopy.stopTime
        id = timeRangeToCopy.id
        dayId = timeRangeToCopy.dayId
    }

    public override fun clone(): LiveboxTimeRange {
        // Goes through the copy constructor, so bounds are not re-checked and id and dayId are
        // kept.
        return LiveboxTimeRange(this)
    }

    /**
     * Both ranges need a non-null day. Ranges sort by day, then by start time. stopTime is
     * ignored, so the same day and start compare as 0.
     */
    override fun compareTo(other: LiveboxTimeRange): Int {
        var compare = day!!.compareTo(other.day!!)
        if (compare == 0) {
            compare = startTime - other.startTime
        }
        return compare
    }

    /**
     * Only day, startTime and stopTime count. id and dayId do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        return other is LiveboxTimeRange &&
                this.day === other.day &&
                this.startTime == other.startTime && this.stopTime == other.stopTime
    }

    override fun hashCode(): Int {
        return 31 * (31 * System.identityHashCode(day) + startTime) + stopTime
    }

    /**
     * Determine if this time range interval is overlapping the other time range
     * @param other the other time range to compare with this one.
     * @return true if specified time range interval overlap, false otherwise
     */
    fun isOverlapping(other: LiveboxTimeRange): Boolean {
        // Bounds are inclusive, so ranges that only touch (one stops at 36000, the other starts at
        // 36000) count as overlapping.
        return (day === other.day) &&
                (this.startTime <= other.stopTime) &&
                (other.startTime <= this.stopTime)
    }

    @Throws(MalformedTimeRangeException::class)
    fun setStartStopTime(start: Int, stop: Int) {
        // Only the order of start and stop is checked here.
        if (start >= stop) {
            throw MalformedTimeRangeException
        }

        startTime = start
        stopTime = stop
    }

    /**
     * Get the next time this time range interval starts, starting from the provided time.
     * @param parTime the time from which to search.
     * @return UTC time of next occurence.
     */
    fun getNextStartTime(parTime: Calendar): Long {
        Logger.d(LOG_TAG, "getNextStartTime : Starting to search for next start time for this time range, starting at : $parTime")
        // Works on a clone so the caller's Calendar is left unchanged.
        val startTime = parTime.clone() as Calendar
        // Moves forward a day at a time until the Calendar falls on this range's day.
        while (LiveboxDayOfWeek.getDayForTime(startTime) !== day) {
            Logger.v(LOG_TAG, "getNextStartTime : current day of provided time is : " + startTime.get(Calendar.DAY_OF_WEEK))
            // Moving one day
            startTime.add(Calendar.DAY_OF_MONTH, 1)
            Logger.v(LOG_TAG, "getNextStartTime : added one day, now at : $startTime")
        }
        startTime[Calendar.HOUR_OF_DAY] = 0
        startTime[Calendar.MINUTE] = 0
        startTime[Calendar.SECOND] = 0
        startTime[Calendar.MILLISECOND] = 0
        // Reading time forces the Calendar to recompute its fields before the add below.
        startTime.time // synchronize to fix fields

        // Offset from that midnight; for example, 28800 gives 08:00.
        startTime.add(Calendar.SECOND, this.startTime)

        // If the start on that day has already passed, the next one is a week later. For example,
        // a Monday 08:00 range from Monday 10:00 gives the following Monday.
        if (startTime < parTime) {
            startTime.add(Calendar.WEEK_OF_YEAR, 1)
        }
        Logger.d(LOG_TAG, "getNextStartTime : result start time $startTime")
        return startTime.timeInMillis
    }

    /**
     * Get the next time this time range interval is up to stop, starting from the provided time.
     * @param parTime the time from which to search.
     * @return UTC time of next occurence.
     */
    fun getNextStopTime(parTime: Calendar): Long {
        Logger.d(LOG_TAG, "getNextStopTime : Starting to search for next stop time for this time range, starting at : $parTime")
        val startTime = parTime.clone() as Calendar
        while (LiveboxDayOfWeek.getDayForTime(startTime) !== day) {
            Logger.v(LOG_TAG, "getNextStopTime : added one day, now at : $startTime")
            // Moving one day
            startTime.add(Calendar.DAY_OF_MONTH, 1)
            Logger.v(LOG_TAG, "getNextStopTime : added one day, now at : $startTime")
        }
        startTime[Calendar.HOUR_OF_DAY] = 0
        startTime[Calendar.MINUTE] = 0
        startTime[Calendar.SECOND] = 0
        startTime[Calendar.MILLISECOND] = 0
        startTime.time // synchronize to fix fields

        // A stopTime of 86400 lands on midnight of the next day.
        startTime.add(Calendar.SECOND, this.stopTime)
        if (startTime < parTime) {
            startTime.add(Calendar.WEEK_OF_YEAR, 1)
        }
        Logger.d(LOG_TAG, "getNextStopTime : result stop time $startTime")
        return startTime.timeInMillis
    }

    override fun toString(): String {
        return StringBuffer()
            .append("TimeRange [day=" + day + ", dayId=" + dayId + ", id=" + id)
            .append(", startTime=" + startTime + " (aka " + startTime / SECONDS_IN_A_HOUR + "h" + ((startTime % SECONDS_IN_A_HOUR) / SECONDS_IN_A_MINUTE) + "mn)")
            .append(", stopTime=" + stopTime + " (aka " + stopTime / SECONDS_IN_A_HOUR + "h" + ((stopTime % SECONDS_IN_A_HOUR) / SECONDS_IN_A_MINUTE) + "mn)]")
            .toString()
    }

    /**
     * A single shared instance, so its stack trace is captured where the object was created, not
     * at each throw.
     */
    object MalformedTimeRangeException : Exception() {
        private const val serialVersionUID = 1L
    }

    companion object {
        /**
         * Hours in a day : 24
         */
        const val HOURS_IN_A_DAY: Int = 24
        private const val serialVersionUID = -8152004579034021486L
        private val LOG_TAG: String = LiveboxTimeRange::class.java.name
        const val MINIMUM_START: Int = 0
        const val MAXIMUM_STOP: Int = 86400
        const val SECONDS_IN_A_HOUR: Int = 3600
        const val SECONDS_IN_A_MINUTE: Int = 60

        const val MINUTES_IN_A_HOUR: Int = 60
    }
}
