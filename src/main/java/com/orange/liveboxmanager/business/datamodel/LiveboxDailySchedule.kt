/*
 * Keeps a weekly schedule as one sorted list of LiveboxTimeRange per day, with times held as
 * seconds within the day. Adding a range merges it with every overlapping range on its day into a
 * single union range. Subtracting a range cuts it out of the ranges it overlaps. Queries clip
 * ranges to a LiveboxDaySection, invert them into the gaps between them, test a Calendar instant,
 * and find the epoch of the next change. Several methods use `!!` on the day lists, so they rely
 * on the init block having created an empty list for every day position.
 */
package com.orange.liveboxmanager.business.datamodel

import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange.MalformedTimeRangeException
import com.orange.tools.logger.Logger

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LiveboxDailySchedule() : Serializable {
    /**
     * Day to ranges; init gives every day position its own list, and each mutating path sorts the
     * list again afterwards.
     */
    private val mSchedule: MutableMap<LiveboxDayOfWeek, MutableList<LiveboxTimeRange>> = HashMap()

    /**
     * Result of adding a range: OVERLAPPED means the new range was merged with at least one
     * existing range instead of simply added.
     */
    enum class ErrorCode {
        OK, OVERLAPPED
    }

    /** How the ranges read: the ranges added here are restrictions unless built otherwise. */
    enum class LiveboxScheduleLogic {
        ACTIVATION, RESTRICTION
    }

    /**
     * Copied by the copy constructor and by copy(); equals and hashCode ignore it.
     */
    var logic: LiveboxScheduleLogic = LiveboxScheduleLogic.RESTRICTION

    /**
     * this() runs first, so the property initialisers and init have built the empty day lists
     * before logic is set.
     */
    constructor(logic: LiveboxScheduleLogic) : this() {
        this.logic = logic
    }

    /**
     * Runs before the body of any secondary constructor, so copying can call addTimeRange safely.
     */
    init {
        for (i in 0 until LiveboxDayOfWeek.weekSize()) {
            mSchedule[LiveboxDayOfWeek.getDayOfPosition(i)] = mutableListOf()
        }
    }

    /**
     * Ranges go through addTimeRange, so overlapping source ranges end up merged; non-overlapping
     * ones are added as the same instances the source holds, not clones.
     */
    constructor(scheduleToCopy: LiveboxDailySchedule) : this() {
        logic = scheduleToCopy.logic
        for (i in 0 until LiveboxDayOfWeek.weekSize()) {
            val day = LiveboxDayOfWeek.getDayOfPosition(i)
            for (timeRange in scheduleToCopy.getTimeRanges(day)) {
                addTimeRange(timeRange)
            }
        }
    }

    /**
     * Existing ranges are not cleared: each copied range is merged into what is already there, and
     * logic is overwritten.
     */
    fun copy(timeRangesToCopy: LiveboxDailySchedule) {
        logic = timeRangesToCopy.logic
        for (i in 0 until LiveboxDayOfWeek.weekSize()) {
            val day = LiveboxDayOfWeek.getDayOfPosition(i)
            for (timeRange in timeRangesToCopy.getTimeRanges(day)) {
                addTimeRange(timeRange)
            }
        }
    }

    /**
     * Same as addTimeRange: merges with overlaps and reports OK or OVERLAPPED.
     */
    fun addRestrictedTimeRange(timeRange: LiveboxTimeRange): ErrorCode {
        return addTimeRange(timeRange)
    }

    ///
    /// Retire la plage spécifiée de la liste des plages restreintes
    /// :param timeRange: La plage de temps à retirer de la liste des plages restreintes
    /// :param minRangeSizeInSeconds: Durée minimale (en secondes) des plages restantes ; les plages plus courtes sont écartées
    /// :return: Les plages écartées car plus courtes que minRangeSizeInSeconds, ou null si aucun filtrage n'a eu lieu
    ///
    fun subtractTimeRange(timeRange: LiveboxTimeRange, minRangeSizeInSeconds: Int = 0): List<LiveboxTimeRange>? {
        // Stays null when nothing overlaps or minRangeSizeInSeconds is 0; with a positive minimum
        // and overlaps, it becomes a list, possibly empty.
        var filteredRange: List<LiveboxTimeRange>? = null
        val intersectTimeRanges = getOverlappingTimeRanges(timeRange)
        if (intersectTimeRanges.isNotEmpty()) {
            val schedule = mSchedule[timeRange.day]
            if (schedule != null) {
                schedule.removeAll(intersectTimeRanges)
                // Example: stored 100-500 minus 200-300 gives 100-200 and 300-500; the pieces
                // share their end points with the subtracted range.
                var diff: List<LiveboxTimeRange> = getDiff(intersectTimeRanges, timeRange)
                // With minimum 150, the 100-long piece 100-200 is dropped and returned, and only
                // 300-500 is put back.
                if (minRangeSizeInSeconds > 0) {
                    filteredRange = diff.filter { it.stopTime - it.startTime < minRangeSizeInSeconds }
                    diff = diff.filter { it.stopTime - it.startTime >= minRangeSizeInSeconds }
                }
                schedule.addAll(diff)
                schedule.sort()
            }
        }
        return filteredRange
    }


    ///
    /// Ajoute la plage en la fusionnant avec les plages existantes qui la chevauchent
    /// :param parTimeRangeToAdd: la plage à ajouter à la liste des plages interdites
    /// :return: OVERLAPPED si la plage chevauchait des plages existantes, sinon OK
    ///
    private fun addTimeRange(parTimeRangeToAdd: LiveboxTimeRange): ErrorCode {
        var returnCode = ErrorCode.OK
        val day = parTimeRangeToAdd.day
        // Throws if the range has a null day or a day with no list; the init block covers every
        // day position.
        var schedule = mSchedule[day]!!
        val overlappingTimeRanges = getOverlappingTimeRanges(parTimeRangeToAdd)
        if (overlappingTimeRanges.isEmpty()) {
            schedule.add(parTimeRangeToAdd)
        } else {
            returnCode = ErrorCode.OVERLAPPED
            // Example: stored 100-200 and 300-400 plus a new 150-350 are replaced by one range
            // 100-400.
            schedule.removeAll(overlappingTimeRanges)
            overlappingTimeRanges.add(parTimeRangeToAdd)
            // The union spans from the smallest start to the largest stop of the removed ranges
            // and the new one.
            val union = getUnion(overlappingTimeRanges, day!!)
            if (union != null) {
                schedule.add(union)
            }
        }
        schedule.sort()

        return returnCode
    }

    /**
     * Sums the lists of every day key, so it counts every stored range.
     */
    fun getTimeRangesCount(): Int {
        var rangesCount = 0
        for (day in mSchedule.keys) {
            rangesCount += mSchedule[day]!!.size
        }
        return rangesCount
    }

    /**
     * A null or unknown day counts as zero.
     */
    fun timeRangesCountByDay(day: LiveboxDayOfWeek?): Int {
        return (mSchedule[day] ?: mutableListOf()).size
    }

    /**
     * Returns the stored list itself, so changes to it change the schedule. For a null or unknown
     * day it returns a new empty list whose changes are lost.
     */
    fun getTimeRanges(day: LiveboxDayOfWeek?): MutableList<LiveboxTimeRange> {
        return (mSchedule[day] ?: mutableListOf())
    }


    /**
     * Returns new or cloned ranges clipped to the section, so editing them leaves the schedule
     * untouched. Example: for section 3600-7200, range 0-5000 gives 3600-5000 and range 7000-9000
     * gives 7000-7200.
     */
    fun getTimeRanges(day: LiveboxDayOfWeek?, daySection: LiveboxDaySection): MutableList<LiveboxTimeRange> {
        var timeRangeList = mSchedule[day] ?: mutableListOf()
        val timeRanges = mutableListOf<LiveboxTimeRange>()
        for (timeRange in timeRangeList) {
            if ((daySection.startTime <= timeRange.startTime) && (daySection.stopTime >= timeRange.startTime)) {
                if (timeRange.stopTime <= daySection.stopTime)
                    timeRanges.add(timeRange.clone())
                else
                    timeRanges.add(LiveboxTimeRange(timeRange.startTime, daySection.stopTime, day))
            } else if ((timeRange.startTime < daySection.startTime) && (timeRange.stopTime > daySection.startTime)) {
                if (timeRange.stopTime <= daySection.stopTime)
                    timeRanges.add(LiveboxTimeRange(daySection.startTime, timeRange.stopTime, day))
                else
                    timeRanges.add(LiveboxTimeRange(daySection.startTime, daySection.stopTime, day))
            }
        }
        return timeRanges
    }

    /**
     * Days follow enum order and the lists are copied, but the range objects are shared;
     * isAllRestricted depends on this order.
     */
    fun getAllTimeRanges(): List<LiveboxTimeRange> {
        val allTimeRanges = mutableListOf<LiveboxTimeRange>()
        for (day in LiveboxDayOfWeek.values()) {
            allTimeRanges += mSchedule[day]!!.toMutableList()
        }

        return allTimeRanges
    }

    /**
     * Concatenates the per-day gaps from getInvertTimeRanges, in enum order.
     */
    fun getAllInvertedTimeRanges(): List<LiveboxTimeRange> {
        val allInvertTimeRanges = mutableListOf<LiveboxTimeRange>()
        for (day in LiveboxDayOfWeek.values()) {
            allInvertTimeRanges += getInvertTimeRanges(day)
        }
        return allInvertTimeRanges
    }

    /**
     * Each day becomes one range 0..MAXIMUM_STOP; if building it throws, that day stays empty and
     * a warning is logged.
     */
    fun restrictAll() {
        for (day in LiveboxDayOfWeek.values()) {
            mSchedule[day]!!.clear()
            try {
                mSchedule[day]!!.add(LiveboxTimeRange(0, LiveboxTimeRange.MAXIMUM_STOP, day))
            } catch (e: LiveboxTimeRange.MalformedTimeRangeException) {
                Logger.w(LOG_TAG, "Malformed TimeRange: start=0/stop=86400")
            }
        }
    }

    /**
     * Clearing every day leaves the same state as removeAllTimeRanges.
     */
    fun authorizeAll() {
        for (day in LiveboxDayOfWeek.values()) {
            mSchedule[day]!!.clear()
        }
    }

    /**
     * Relies on LiveboxTimeRange equality within the list of the range's own day.
     */
    fun containsTimeRange(timeRange: LiveboxTimeRange): Boolean {
        return getTimeRanges(timeRange.day).contains(timeRange)
    }

    /**
     * Removes from the stored list, because getTimeRanges returns the stored list.
     */
    fun removeTimeRange(timeRange: LiveboxTimeRange): Boolean {
        return getTimeRanges(timeRange.day).remove(timeRange)
    }

    /**
     * A null day throws because of `!!`.
     */
    fun removeTimeRangesOfDay(dayToClear: LiveboxDayOfWeek?) {
        mSchedule[dayToClear]!!.clear()
    }

    fun removeAllTimeRanges() {
        for (day in LiveboxDayOfWeek.values()) {
            mSchedule[day]!!.clear()
        }
    }

    /**
     * Gap bounds sit one second inside their neighbours. Example: 100-200 and 500-600 give 0-99,
     * 201-499 and 601-MAXIMUM_STOP. A single range of 0..MAXIMUM_STOP gives no gaps.
     */
    fun getInvertTimeRanges(timeRangeDay: LiveboxDayOfWeek?): List<LiveboxTimeRange> {
        val invertedTimeRanges = mutableListOf<LiveboxTimeRange>()
        try {
            var start = 0

            var timeRanges = getTimeRanges(timeRangeDay)
            if (timeRanges.isEmpty()) {
                invertedTimeRanges.add(LiveboxTimeRange(0, LiveboxTimeRange.MAXIMUM_STOP, timeRangeDay))
            } else {
                // Sorts the stored list in place.
                timeRanges.sort()
                for (time in timeRanges) {
                    if (time.startTime > start) {
                        invertedTimeRanges.add(LiveboxTimeRange(start, time.startTime - 1, timeRangeDay))
                        start = time.stopTime + 1
                    } else if (time.stopTime < LiveboxTimeRange.MAXIMUM_STOP) {
                        start = time.stopTime + 1
                    }
                }
                // A tail gap is added only if the cursor moved and is still below MAXIMUM_STOP.
                if ((start > 0) && (start < LiveboxTimeRange.MAXIMUM_STOP)) {
                    invertedTimeRanges.add(LiveboxTimeRange(start, LiveboxTimeRange.MAXIMUM_STOP, timeRangeDay))
                }
            }
        } catch (e: MalformedTimeRangeException) {
            Logger.e(LOG_TAG, "MalformedTimeRangeException $e")
        }
        return invertedTimeRanges
    }

    /**
     * Same gap walk as above, using the ranges clipped to the section and the section's own
     * bounds. Example: section 3600-7200 with 4000-5000 gives 3600-3999 and 5001-7200.
     */
    fun getInvertTimeRanges(day: LiveboxDayOfWeek?, daySection: LiveboxDaySection): List<LiveboxTimeRange> {
        val invertedTimeRanges = mutableListOf<LiveboxTimeRange>()
        try {
            var start = daySection.startTime

            val timeRanges = getTimeRanges(day, daySection)
            // With nothing inside the section, the whole section is one gap.
            if (timeRanges.isEmpty()) {
                invertedTimeRanges.add(LiveboxTimeRange(daySection.startTime, daySection.stopTime, day))
            } else {
                timeRanges.sort()
                for (time in timeRanges) {
                    if (time.startTime > start) {
                        invertedTimeRanges.add(LiveboxTimeRange(start, time.startTime - 1, day))
                        start = time.stopTime + 1
                    } else if (time.stopTime < daySection.stopTime) {
                        start = time.stopTime + 1
                    }
                }
                if ((start > daySection.startTime) && (start < daySection.stopTime)) {
                    invertedTimeRanges.add(LiveboxTimeRange(start, daySection.stopTime, day))
                }
            }
        } catch (e: MalformedTimeRangeException) {
            Logger.e(LOG_TAG, "MalformedTimeRangeException $e")
        }

        return invertedTimeRanges
    }

    ///
    /// Retourne l'union des plages spécifiées pour le jour donné
    ///
    ///
    private fun getUnion(parTimeRanges: List<LiveboxTimeRange>, parDay: LiveboxDayOfWeek): LiveboxTimeRange? {
        // Starts from the widest inverted bounds, so any real start or stop replaces them; callers
        // always pass at least one range.
        var start = LiveboxTimeRange.MAXIMUM_STOP
        var stop = 0
        for (timeRange in parTimeRanges) {
            if (timeRange.startTime < start) {
                start = timeRange.startTime
            }
            if (timeRange.stopTime > stop) {
                stop = timeRange.stopTime
            }
        }
        var timeRangeUnion: LiveboxTimeRange? = null
        try {
            timeRangeUnion = LiveboxTimeRange(start, stop, parDay)
        } catch (e: MalformedTimeRangeException) {
            Logger.e(LOG_TAG, "MalformedTimeRangeException $e")
        }

        return timeRangeUnion
    }

    ///
    /// Retourne les plages de temps de parTimeRanges qui ne sont pas comprises dans parTimeRangeToSubtract
    ///
    ///
    private fun getDiff(parTimeRanges: List<LiveboxTimeRange>, parTimeRangeToSubtract: LiveboxTimeRange): MutableList<LiveboxTimeRange> {
        // Each stored range can yield up to two pieces: the part before the subtracted start and
        // the part after the subtracted stop.
        val returnTimeRanges = mutableListOf<LiveboxTimeRange>()

        val day = parTimeRangeToSubtract.day
        val starta = parTimeRangeToSubtract.startTime
        val stopa = parTimeRangeToSubtract.stopTime
        for (timeRange in parTimeRanges) {
            val startb = timeRange.startTime
            val stopb = timeRange.stopTime
            // A stored range lying fully inside the subtracted one yields no piece.
            if (startb < starta) {
                try {
                    returnTimeRanges.add(LiveboxTimeRange(startb, starta, day))
                } catch (e: MalformedTimeRangeException) {
                    Logger.e(LOG_TAG, "MalformedTimeRangeException $e")
                }
            }
            if (stopa < stopb) {
                try {
                    returnTimeRanges.add(LiveboxTimeRange(stopa, stopb, day))
                } catch (e: MalformedTimeRangeException) {
                    Logger.e(LOG_TAG, "MalformedTimeRangeException $e")
                }

            }
        }

        return returnTimeRanges
    }

    ///
    /// Retourne les intersections de la plage avec les plages spécifiées (liste vide si aucune)
    ///
    ///
    private fun getIntersection(parTimeRange: LiveboxTimeRange, parTimeRanges: MutableList<LiveboxTimeRange>): MutableList<LiveboxTimeRange> {
        // Ranges of other days are skipped, and only non-empty overlaps are kept. Example: 100-500
        // against 50-200 and 300-600 gives 100-200, then 300-500.
        val day = parTimeRange.day
        val intersections = mutableListOf<LiveboxTimeRange>()
        // Sorts the caller's list in place.
        parTimeRanges.sort()
        var left = parTimeRange.startTime
        val right = parTimeRange.stopTime
        var i = 0
        var leftMost = 0
        var rightMost = 0

        val count = parTimeRanges.count()
        while (i < count) {
            val timeRange = parTimeRanges[i]
            if (day == timeRange.day) {
                leftMost = Math.max(left, timeRange.startTime)
                rightMost = Math.min(right, timeRange.stopTime)
                // the left bound moves to the last computed right bound
                left = rightMost
                if (leftMost < rightMost) {
                    try {
                        intersections.add(LiveboxTimeRange(leftMost, rightMost, day))
                    } catch (e: LiveboxTimeRange.MalformedTimeRangeException) {
                        Logger.w(LOG_TAG, "Malformed TimeRange: start=$leftMost/stop=$rightMost")
                    }
                }
            }
            i++
        }
        intersections.sort()
        return intersections
    }

    /**
     * Empties the first list while working. The second list is narrowed by each first-list range
     * in turn, so the result is the part common to all of them. An empty first list returns the
     * second list sorted.
     */
    private fun getIntersection(parFirstTimeRanges: MutableList<LiveboxTimeRange>, parSecondTimeRanges: MutableList<LiveboxTimeRange>): List<LiveboxTimeRange> {
        var firstTimeRanges = parFirstTimeRanges
        var secondTimeRanges = parSecondTimeRanges

        //cross all processed timeRanges
        while (firstTimeRanges.isNotEmpty()) {
            val timeRange = firstTimeRanges[0]
            firstTimeRanges.removeAt(0)
            val intersections = getIntersection(timeRange, secondTimeRanges)
            secondTimeRanges = intersections
        }
        secondTimeRanges.sort()
        return secondTimeRanges

    }

    /**
     * Returns the stored instances that overlap on the same day, so callers can remove them from
     * that day's list; a null range gives an empty list.
     */
    private fun getOverlappingTimeRanges(timeRange: LiveboxTimeRange?): MutableList<LiveboxTimeRange> {
        val overlappingTimeRanges = mutableListOf<LiveboxTimeRange>()
        if (timeRange != null) {
            val day = timeRange.day
            if (mSchedule[day] != null) {
                mSchedule[day]!!.forEach {
                    if (timeRange.isOverlapping(it)) {
                        overlappingTimeRanges.add(it)
                    }
                }
            }
        }
        return overlappingTimeRanges
    }

    /**
     * True only if there is exactly one range per day, the i-th range belongs to the day at
     * position i, and each spans 0..MAXIMUM_STOP.
     */
    fun isAllRestricted(): Boolean {
        val allTimeRanges = getAllTimeRanges()
        // Any other count, such as two ranges on one day, means false at once.
        var allRestricted = (allTimeRanges.count() == LiveboxDayOfWeek.weekSize())
        if (allRestricted) {
            for (i in 0 until LiveboxDayOfWeek.weekSize()) {
                if (!allRestricted) {
                    break
                }
                val timeRange = allTimeRanges[i]
                allRestricted = (LiveboxDayOfWeek.getDayOfPosition(i) == timeRange.day)
                if (allRestricted) {
                    allRestricted = ((timeRange.startTime == 0) && (LiveboxTimeRange.MAXIMUM_STOP == timeRange.stopTime))
                }
            }
        }
        return allRestricted
    }

    /**
     * True when no day holds any range.
     */
    fun isAllAllowed(): Boolean {
        return getAllTimeRanges().size == 0
    }

    /**
     * The bounds test is inclusive at both ends, and the logic field is not consulted.
     */
    fun isRestrictedForTime(time: Calendar): Boolean {
        val day = LiveboxDayOfWeek.getDayForTime(time)
        val hours = time.get(Calendar.HOUR_OF_DAY)
        val minutes = time.get(Calendar.MINUTE)
        val seconds = time.get(Calendar.SECOND)
        // Seconds since midnight in the Calendar's own time zone: hours × SECONDS_IN_A_HOUR plus
        // minutes × SECONDS_IN_A_MINUTE plus seconds.
        val now = hours * LiveboxTimeRange.SECONDS_IN_A_HOUR + minutes * LiveboxTimeRange.SECONDS_IN_A_MINUTE + seconds
        val timeRanges = getTimeRanges(day)
        for (timeRange in timeRanges) {
            if ((timeRange.startTime <= now) && (timeRange.stopTime >= now)) {
                return true
            }
        }

        return false
    }

    fun isRestrictedNow(): Boolean {
        val currentTime = Calendar.getInstance()
        return isRestrictedForTime(currentTime)
    }

    /**
     * Same as getNextScheduleChangeForTime with parLookForAuthorization false.
     */
    fun getNextRestrictionForTime(parTime: Calendar): Long {
        return getNextScheduleChangeForTime(parTime, false)
    }

    ///
    /// Return the next change for given "reference" time.
    ///
    /// The earliest next start among the restricted time ranges (or the
    /// authorized ones when parLookForAuthorization is true) is searched,
    /// within one week after the given time.
    ///
    /// :param parTime: the "current" time for reference
    /// :param parLookForAuthorization: whether to look for the next authorization instead of the next restriction
    /// :returns: epoch in milliseconds of the next change, or 0 if there is no time range.
    ///
    ///

    fun getNextScheduleChangeForTime(parTime: Calendar, parLookForAuthorization: Boolean): Long {
        Logger.d(LOG_TAG, "Searching next restriction for time : $parTime")
        val nextChangeTime: Calendar
        // A clone keeps the caller's Calendar unchanged while the result is built.
        nextChangeTime = parTime.clone() as Calendar
        Logger.d(LOG_TAG, "Not currently restricted, searching for next restriction.")
        // Looking for authorization scans the gaps, so a fully restricted week gives an empty list
        // and a result of 0.
        val sch = if (parLookForAuthorization) getAllInvertedTimeRanges() else getAllTimeRanges()
        Logger.v(LOG_TAG, "searching in ${sch.size} timeranges")
        val timerangesToTest = sch
        if (timerangesToTest.isEmpty()) {
            nextChangeTime.timeInMillis = 0
        } else {
            // The search is capped one week after parTime; if no range starts earlier, that capped
            // time is returned.
            nextChangeTime.add(Calendar.WEEK_OF_YEAR, 1)
            for (tr in timerangesToTest) {
                // all time ranges are tested to find the earliest next change
                Logger.v(LOG_TAG, "working on time range : $tr")
                // Every range is checked, and only a start earlier than the best so far replaces
                // it.
                val nextChange = tr.getNextStartTime(parTime)
                if (nextChange < nextChangeTime.timeInMillis) {
                    nextChangeTime.timeInMillis = nextChange
                    Logger.d(LOG_TAG, "Found matching restriction, changed next restriction time to $nextChangeTime")
                } else {
                    Logger.d(LOG_TAG, "Restriction ignored, another is previous")
                }
            }
        }
        val epoch = nextChangeTime.timeInMillis
        val dateForMessage = Date(epoch)
        // The formatted date is used only in the log message; kk prints the hour as 1-24.
        val datefmt = SimpleDateFormat("E dd/MM/yyyy kk:mm", Locale.getDefault())
        val dateString = datefmt.format(dateForMessage)
        Logger.d(LOG_TAG, "Finished searching next restriction, found : $epoch(aka : $dateString)")
        return epoch
    }

    /**
     * Equal when both hold the same number of ranges and each range here is found on the same day
     * of the other; logic is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other is LiveboxDailySchedule) {
            var isEqual = this.getTimeRangesCount() == other.getTimeRangesCount()
            if (isEqual) {
                for (timeRange in this.getAllTimeRanges()) {
                    isEqual = other.containsTimeRange(timeRange)
                    if (!isEqual) {
                        break
                    }
                }
            }
            return isEqual
        }

        return false
    }

    override fun hashCode(): Int {
        // Equal schedules have equal counts, so this stays consistent with equals.
        return getTimeRangesCount()
    }

    override fun toString(): String {
        return "LiveboxScheduleTimeRanges (mSchedule = $mSchedule\n)"
    }

    companion object {
        private val LOG_TAG = LiveboxDailySchedule::class.java.name
        /**
         * Fixes the Java serialization identity of the class.
         */
        private const val serialVersionUID: Long = 1253545972463777731L
    }
}
