package com.orange.liveboxmanager.business.datamodel

import com.orange.tools.logger.Logger
import java.util.Calendar

@Suppress("unused")
/**
 * This enum represent a day of the week
 **/
enum class LiveboxDayOfWeek {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    /**
     * statics definitions.
     */
    companion object {
        private val LOG_TAG = LiveboxDailySchedule::class.java.name

        /**
         * Convert a position number corresponding to the enum Part Of Week.
         *
         */
        @JvmStatic
        fun getDayOfPosition(parDayIndex: Int): LiveboxDayOfWeek {
            // Out-of-range indexes return SUNDAY after the warning.
            var dayResult = SUNDAY

            // Check against range value
            if (parDayIndex in 0 until weekSize()) {
                // Indexes are 0-based and Monday-first (MONDAY=0, SUNDAY=6) because they follow
                // declaration order. Reordering the constants changes this mapping.
                dayResult = values()[parDayIndex]
            } else {
                Logger.w(LOG_TAG, "Unexpected input value for getDayOfPosition(), got : $parDayIndex")
            }

            return dayResult
        }

        /**
         * Simply returns the enum size.
         * @return the length of the enum
         */
        @JvmStatic
        fun weekSize(): Int {
            return values().size
        }

        // return the day of the week of the given time
        @JvmStatic
        fun getDayForTime(time: Calendar): LiveboxDayOfWeek {
            // Calendar numbers days Sunday-first (SUNDAY=1 to SATURDAY=7), unlike this enum's
            // order, so each day is mapped by name. Any unmatched value yields SATURDAY.
            return when (time.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> LiveboxDayOfWeek.SUNDAY
                Calendar.MONDAY -> LiveboxDayOfWeek.MONDAY
                Calendar.TUESDAY -> LiveboxDayOfWeek.TUESDAY
                Calendar.WEDNESDAY -> LiveboxDayOfWeek.WEDNESDAY
                Calendar.THURSDAY -> LiveboxDayOfWeek.THURSDAY
                Calendar.FRIDAY -> LiveboxDayOfWeek.FRIDAY
                else -> LiveboxDayOfWeek.SATURDAY
            }
        }
    }
}
