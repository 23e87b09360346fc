package com.orange.liveboxmanager.business.datamodel

import com.orange.tools.logger.Logger

@Suppress("unused")
/**
 * This enum represent a part of a day in a livebox : night, morning, afternoon or evening...
 *
 * @property index An integer stored in this item - could be use as a sort of unique numeric identifier.
 **/
enum class LiveboxDaySection(val index: Int) {
    NIGHT(0),
    MORNING(1),
    AFTERNOON(2),
    EVENING(3);

    // each section lasts six hours (21600 seconds)
    val startTime = index * 21600
    /**
     * The stop time is inclusive, so NIGHT covers 0..21599 and EVENING covers 64800..86399.
     */
    val stopTime = startTime + 21600 - 1

    /**
     * The argument is seconds since midnight. Values outside 0..86399 match no section.
     */
    fun contains(calendarTimeInSeconds: Long): Boolean = startTime.toLong() <= calendarTimeInSeconds && stopTime.toLong() >= calendarTimeInSeconds

    /**
     * statics definitions.
     */
    companion object {
        private val LOG_TAG = LiveboxDaySection::class.java.name

        /**
         * Build a part of day from an index
         *
         * @param sectionIndex index (0..3)
         * @return Valid LiveboxDaySection or NIGHT part if provided index is out ot range value.
         */
        @JvmStatic
        fun getDaySectionFromIndex(sectionIndex: Int): LiveboxDaySection {
            var sectionResult = NIGHT

            // Check the range
            if (sectionIndex in 0 until values().size) {
                // This looks up by declaration order, not by the index property. The two agree
                // only while index equals ordinal.
                sectionResult = values()[sectionIndex]
            } else {
                Logger.w(
                    LOG_TAG,
                    "Unexpected input value for getPartOfDayFromPosition(), got : $sectionIndex"
                )
            }

            return sectionResult
        }
    }
}
