/*
 * Converts device access schedules between the Livebox JSON format and the app's schedule model.
 * In JSON, each range is a begin and end in seconds from the start of the week. Parsing splits
 * such a range at day boundaries into per-day LiveboxTimeRange values. Serialising rebuilds week
 * offsets from the day ordinal and merges ranges that meet at midnight, so a range crossing
 * midnight comes back as one entry. getDeviceScheduling checks errors and the status flag before
 * delegating to parseScheduleInfo.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.tools.logger.Logger

import java.util.Vector

import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Livebox3Step4SchedulingJsonParser {

    private val LOG_TAG = Livebox3Step4SchedulingJsonParser::class.java.name

    /**
     * A null parJSON, or a false status with no data object, yields an empty complete schedule.
     * Reported errors throw Step4ParserException, and a missing or non-boolean status throws
     * ParsingException.
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getDeviceScheduling(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxScheduleInternal {
        Logger.v(LOG_TAG, "getScheduling()")
        var res = LiveboxScheduleInternal()
        val exScheduleInfo = LiveboxDailySchedule()

        parJSON?.let { json ->
            val errorList = Livebox3Step4ErrorJsonParser.getErrors(json)
            if (errorList.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errorList")
                throw Step4ParserException(errorList)
            } else {
                val statusJSON = try {
                    json.getBoolean("status")
                } catch (e: JSONException) {
                    throw ParsingException("Missing \"status\" json node")
                }

                val dataJSON = json.optJSONObject("data")

                if (!statusJSON && dataJSON == null) {
                    Logger.d(LOG_TAG, "Missing \"data\" node in JSON : $parJSON")
                    res.isComplete = true
                    res.dailySchedule = exScheduleInfo
                } else {
                    // With status true, a missing data or scheduleInfo still reaches
                    // parseScheduleInfo, which then returns an empty complete schedule.
                    res = parseScheduleInfo(dataJSON?.optJSONObject("scheduleInfo"))
                }
            }

        } ?: run {
            res.isComplete = true
            res.dailySchedule = exScheduleInfo
        }

        return res
    }

    /**
     * /!\ Returned LiveboxSchedule is always non-null (default value returned even if parScheduleInfo is null)
     *
     * @param parScheduleInfo
     * @return LiveboxSchedule returned (non-null)
     */
    @JvmStatic
    fun parseScheduleInfo(parScheduleInfo: JSONObject?): LiveboxScheduleInternal {
        val result = LiveboxScheduleInternal()
        val dailySchedule = LiveboxDailySchedule()

        parScheduleInfo?.let { scheduleInfo ->
            // Parsing id
            val myId = scheduleInfo.optString("ID")
            result.id = myId

            // Parsing override
            val myOverride = scheduleInfo.optString("override")
            // Any value other than Disable or Enable, including a missing override, marks access
            // as scheduled. Enable only clears the disabled flag.
            when (myOverride) {
                "Disable" -> {
                    result.isAccessAlwaysDisabled = true
                }
                "Enable" -> {
                    result.isAccessAlwaysDisabled = false
                }
                else -> {
                    result.isAccessScheduled = true
                }
            }

            val weekly = scheduleInfo.optJSONArray("schedule")
            weekly?.let { weeklyArray ->
                for (i in 0 until weeklyArray.length()) {
                    // A non-object element gives null, which parseTimeRange logs and turns into no
                    // ranges.
                    val weeklyElem = weeklyArray.optJSONObject(i)

                    val daysTimeRanges = parseTimeRange(weeklyElem)

                    for (daysTimeRange in daysTimeRanges) {
                        // Each piece is appended to the list getTimeRanges returns for its day.
                        val dayTimeRanges = dailySchedule.getTimeRanges(daysTimeRange.day)
                        dayTimeRanges.add(daysTimeRange)
                    }
                }
            }
        }


        result.isComplete = true
        result.dailySchedule = dailySchedule
        return result
    }


    /**
     * Splits one week-offset range into a piece per overlapped day, with times relative to that
     * day's midnight. Example: begin 82800, end 90000 gives day 0 from 82800 to 86400 and day 1
     * from 0 to 3600.
     */
    private fun parseTimeRange(parTimeRange: JSONObject?): Vector<LiveboxTimeRange> {
        val res = Vector<LiveboxTimeRange>()

        parTimeRange?.let { timeRange ->
            var rangeStart = timeRange.optString("begin").toInt()
            var rangeStop = timeRange.optString("end").toInt()

            var currentDayPosition = 0
            var currentDay: LiveboxDayOfWeek?
            var tDayStart = 0
            var tDayStop = 86400
            val size = LiveboxDayOfWeek.weekSize()

            for (i in 0 until size) {
                // The overlap test is strict, so a range ending exactly at a day's start adds
                // nothing to that day.
                if (rangeStart < tDayStop && rangeStop > tDayStart) {
                    currentDay = LiveboxDayOfWeek.getDayOfPosition(currentDayPosition)
                    val daySchedule: LiveboxTimeRange
                    try {
                        // The start becomes 0 on every day after the first covered one. The stop
                        // is taken relative to tDayStart and is 86400 when the range runs past
                        // that day's midnight.
                        daySchedule = LiveboxTimeRange(max(rangeStart, tDayStart) % 86400,
                                min(tDayStop, rangeStop) - tDayStart,
                                currentDay)
                    } catch (e: Exception) {
                        Logger.e(LOG_TAG, e.toString())
                        // A range the constructor rejects ends the split, returning only the days
                        // built so far.
                        return res
                    }

                    res.add(daySchedule)
                }

                tDayStart += 86400
                tDayStop += 86400
                currentDayPosition++
            }
        } ?: run {
            Logger.e(LOG_TAG, "parseTimeRange() Error : null json object.")
        }
        return res
    }

    /**
     * Transform LiveboxScheduleInternal to schedule JSON format (1st step only)
     *
     * @param parSchedule - (LiveboxSchedule)
     * @return (JSONObject) json containing schedule (1st step)
     */
    @JvmStatic
    fun getJSONFromSchedule(parSchedule: LiveboxScheduleInternal): JSONObject? {

        // override follows the first set flag in the order always-enabled, always-disabled,
        // scheduled, and is omitted if none is set. Any JSONException makes the whole result null.
        val jsonObj = JSONObject()

        try {
            jsonObj.put("ID", parSchedule.id)
            jsonObj.put("enable", true)
            jsonObj.put("base", "Weekly")
            jsonObj.put("def", "Enable")

            if (parSchedule.isAccessAlwaysEnabled) {
                jsonObj.put("override", "Enable")
            } else if (parSchedule.isAccessAlwaysDisabled) {
                jsonObj.put("override", "Disable")
            } else if (parSchedule.isAccessScheduled) {
                jsonObj.put("override", "")
            } else {
                Logger.e(LOG_TAG, "This can not occur")
            }

            jsonObj.put("value", "Enable")

            jsonObj.put("schedule", getJSONFromDailySchedule(parSchedule.dailySchedule as LiveboxDailySchedule))

        } catch (e: JSONException) {
            Logger.e(LOG_TAG, e.message)
            return null
        }

        return jsonObj
    }

    /**
     * Transform LiveboxDailySchedule to weekly schedule JSON format
     *
     * @param parDailySchedule - (LiveboxDailySchedule) devices weekly time schedule
     * @return (JSONArray) json containing weekly schedule corresponding to LiveboxDailySchedule parDailySchedule
     */
    @JvmStatic
    fun getJSONFromDailySchedule(parDailySchedule: LiveboxDailySchedule): JSONArray {

        val scheduleArray = JSONArray()

        var mergingScheduleBegin = -1
        var mergingScheduleEnd = -1

        // Only ranges that come next to each other in the order given by getAllTimeRanges can
        // merge.
        val timeRangeIT = parDailySchedule.getAllTimeRanges().iterator()
        while (timeRangeIT.hasNext()) {
            val currentDailyTimeRange = timeRangeIT.next()
            // The week offset is the day ordinal times 86400 plus the day-relative time. Each
            // range must have a non-null day, or this line throws.
            val startTimeRange = currentDailyTimeRange.day!!.ordinal * 24 * 3600 + currentDailyTimeRange.startTime
            val endTimeRange = currentDailyTimeRange.day!!.ordinal * 24 * 3600 + currentDailyTimeRange.stopTime

            // A pending range is extended only when this range starts exactly where it ended.
            // Otherwise the pending range is written out and this range starts a new one.
            if (mergingScheduleBegin != -1) {

                if (startTimeRange != mergingScheduleEnd) {
                    createJSONTimeRange(mergingScheduleBegin, mergingScheduleEnd)?.let {
                        scheduleArray.put(it)
                    }
                    mergingScheduleBegin = startTimeRange
                }

            } else {
                mergingScheduleBegin = startTimeRange
            }

            // ranges ending at midnight stay open to be merged with the next day's range
            if (currentDailyTimeRange.stopTime == 86400) {
                // Example: day 0 from 82800 to 86400 leaves 82800 to 86400 pending. Day 1 from 0
                // to 3600 then starts at 86400, which matches, so the two are written as one
                // entry, 82800 to 90000.
                mergingScheduleEnd = endTimeRange
            } else {
                createJSONTimeRange(mergingScheduleBegin, endTimeRange)?.let {
                    scheduleArray.put(it)
                }
                mergingScheduleBegin = -1
                mergingScheduleEnd = -1
            }
        }

        // Writes out a range still pending after the last item, which happens when the final range
        // ends at midnight.
        if (mergingScheduleBegin != -1) {
            createJSONTimeRange(mergingScheduleBegin, mergingScheduleEnd)?.let {
                scheduleArray.put(it)
            }
        }

        return scheduleArray
    }

    /**
     * Every written range carries state Disable. A JSONException yields null, and callers skip
     * null.
     */
    private fun createJSONTimeRange(start: Int, stop: Int): JSONObject? {
        val jsonTimeRange = JSONObject()
        return try {
            jsonTimeRange.put("begin", start)
            jsonTimeRange.put("end", stop)
            jsonTimeRange.put("state", "Disable")
            jsonTimeRange
        } catch (e: JSONException) {
            null
        }

    }
}
