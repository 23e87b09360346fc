/*
 * Converts Wi-Fi access schedules between the Livebox JSON form and LiveboxScheduleInternal, in
 * both directions. When reading, getScheduling checks the reply for errors and a status flag.
 * parseScheduleInfo then sets the access flags, and parseTimeRange cuts each interval into per-day
 * ranges. When writing, getJSONFromSchedule writes the flags and getJSONFromDailySchedule joins
 * per-day ranges back into week intervals. createJSONTimeRange marks each of those intervals as
 * disabled.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger

import java.util.Vector

import kotlin.math.max
import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Livebox3Step5WiFiSchedulingJsonParser {

    private val LOG_TAG: String = Livebox3Step5WiFiSchedulingJsonParser::class.java.name

    @Throws(Step4ParserException::class, ParsingException::class)
    fun getScheduling(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxScheduleInternal {
        Logger.v(LOG_TAG, "entering")
        // Exactly one non-null parameter is accepted, and it must be an ILiveboxCapabilities or
        // the cast below throws.
        if (parsingParameters.size != 1 || parsingParameters[0] == null) {
            throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")
        }

        val capabilities = parsingParameters[0] as ILiveboxCapabilities

        var isDataValid = false
        var result = LiveboxScheduleInternal()

        if (parJSON != null) {

            // Error entries in the reply abort parsing before the status flag is even read.
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (errors.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }

            val status = try {
                parJSON.getBoolean("status")
            } catch (e: JSONException) {
                throw ParsingException("Missing \"status\" json node")
            }

            val data = parJSON.optJSONObject("data")
            // Only a false status with no data falls back to the empty schedule. A true status
            // without data still reaches parseScheduleInfo with a null object and gives an empty,
            // complete schedule.
            if (!status && data == null) {
                Logger.w(LOG_TAG, "Missing \"data\" node in JSON : $parJSON")
            } else {
                val schedulingObject = data?.optJSONObject("scheduleInfo")
                result = parseScheduleInfo(schedulingObject, capabilities)
                isDataValid = true
            }
        }

        // A null reply and the failed-status case both return a complete schedule with no time
        // ranges.
        if (!isDataValid) {
            val dailySchedule = LiveboxDailySchedule()
            result.isComplete = true
            result.dailySchedule = dailySchedule
        }

        return result
    }

    private fun parseScheduleInfo(parScheduleInfo: JSONObject?, capabilities: ILiveboxCapabilities): LiveboxScheduleInternal {
        val newSchedule = LiveboxScheduleInternal()
        val dailySchedule = LiveboxDailySchedule()

        parScheduleInfo?.let {
            val id = it.optString("ID")
            newSchedule.id = id

            val override = it.optString("override")
            val enable = it.optBoolean("enable", false)

            // If the web UI ignores the override, enable alone marks the schedule as scheduled.
            // Otherwise override decides: Enable clears always-disabled, Disable sets it, and any
            // other value means scheduled. With enable false, no flag is touched.
            if (capabilities.schedulingOverrideIgnoredByWebui()) {
                if (enable) {
                    newSchedule.isAccessScheduled = true
                }
            } else {
                if (enable) {
                    when (override) {
                        "Enable" -> newSchedule.isAccessAlwaysDisabled = false
                        "Disable" -> newSchedule.isAccessAlwaysDisabled = true
                        else -> newSchedule.isAccessScheduled = true
                    }
                }
            }

            val timeRanges = it.optJSONArray("schedule")
            timeRanges?.let { ranges ->
                for (i in 0 until ranges.length()) {
                    val interval = ranges.optJSONObject(i)
                    // One interval can give several per-day ranges, and each is filed under its
                    // own day.
                    parseTimeRange(interval).forEach { timeRange -> dailySchedule.getTimeRanges(timeRange.day).add(timeRange) }
                }
            }

            // In the override-ignored mode, an enabled schedule whose days are all restricted is
            // also reported as always disabled.
            if (capabilities.schedulingOverrideIgnoredByWebui() && enable && dailySchedule.isAllRestricted()) {
                newSchedule.isAccessAlwaysDisabled = true
            }
        }

        newSchedule.isComplete = true
        newSchedule.dailySchedule = dailySchedule
        return newSchedule
    }

    private fun parseTimeRange(json: JSONObject?): Vector<LiveboxTimeRange> {
        val timeRangeArray = Vector<LiveboxTimeRange>()
        if (json == null) {
            Logger.e(LOG_TAG, "parseTimeRange() Error : null json object.")
            return timeRangeArray
        }

        // Both values are whole seconds, and day k covers seconds k*86400 up to (k+1)*86400.
        val beginTime = "${json.optString("begin")}".toInt()
        val endTime = "${json.optString("end")}".toInt()

        // Split the week-relative interval into one range per day it overlaps
        val oneDay = 24 * 3600
        var dayStartTime = 0
        var dayEndTime = oneDay
        for (dayIndex in 0 until LiveboxDayOfWeek.weekSize()) {
            // An interval overlaps a day when it starts before the day ends and ends after the day
            // starts. For begin 82800 and end 90000, day 0 gets 82800 to 86400 and day 1 gets 0 to
            // 3600. A full day therefore stops at 86400, not 0.
            if (beginTime < dayEndTime && endTime > dayStartTime) {
                val newTimeRange: LiveboxTimeRange
                val day = LiveboxDayOfWeek.getDayOfPosition(dayIndex)
                try {
                    newTimeRange = LiveboxTimeRange(max(beginTime, dayStartTime) % oneDay, min(dayEndTime, endTime) - dayStartTime, day)
                } catch (e: Exception) {
                    Logger.e(LOG_TAG, "$e")
                    // If a range cannot be built, the ranges already made for earlier days are
                    // returned and later days are dropped.
                    return timeRangeArray
                }

                timeRangeArray.add(newTimeRange)
            }
            dayStartTime += oneDay
            dayEndTime += oneDay
        }
        return timeRangeArray
    }

    fun getJSONFromSchedule(parSchedule: LiveboxScheduleInternal): JSONObject? {
        val scheduleInfos = JSONObject()
        try {
            scheduleInfos.put("ID", parSchedule.id)
            scheduleInfos.put("base", "Weekly")
            scheduleInfos.put("def", "Enable")
            // Only the first true flag is written, checked in the order always-enabled,
            // always-disabled, scheduled.
            when {
                parSchedule.isAccessAlwaysEnabled -> {
                    scheduleInfos.put("override", "Enable")
                    scheduleInfos.put("enable", false)
                }
                parSchedule.isAccessAlwaysDisabled -> {
                    scheduleInfos.put("override", "Disable")
                    scheduleInfos.put("enable", false)
                }
                parSchedule.isAccessScheduled -> {
                    scheduleInfos.put("override", "")
                    scheduleInfos.put("enable", true)
                }
                else -> Logger.e(LOG_TAG, "This can not occur")
            }
            scheduleInfos.put("value", "Enable")
            val dailyScheduleJSONArray = getJSONFromDailySchedule(parSchedule.dailySchedule)
            scheduleInfos.put("schedule", dailyScheduleJSONArray)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, e.message)
            return null
        }
        return scheduleInfos
    }

    private fun getJSONFromDailySchedule(parDailySchedule: LiveboxDailySchedule): JSONArray {
        val jsonArray = JSONArray()
        // A value of -1 means no interval is open. Otherwise both variables hold the pending
        // interval in week seconds, built from the day's ordinal.
        var beginTime = -1
        var endTime = -1
        for (timeRange in parDailySchedule.getAllTimeRanges()) {
            val day = timeRange.day!!.ordinal
            val newBegin = (day) * 24 * 3600 + timeRange.startTime
            val newEnd = (day) * 24 * 3600 + timeRange.stopTime
            if (beginTime == -1) {
                beginTime = newBegin
            } else {
                // A range that does not start exactly where the open interval ended closes that
                // interval first.
                if (newBegin != endTime) {
                    val jSONTimeRange = createJSONTimeRange(beginTime, endTime)
                    if (jSONTimeRange != null) jsonArray.put(jSONTimeRange)
                    beginTime = newBegin
                }
            }

            // To avoid adding separate intervals for each day
            if (timeRange.stopTime == 24 * 3600) {
                // A range that reaches midnight stays open so the next range can extend it. For
                // example, ordinal 0 from 79200 to 86400, then ordinal 1 from 0 to 7200, is
                // emitted as a single interval from 79200 to 93600.
                endTime = newEnd
            } else {
                endTime = newEnd
                val jSONTimeRange = createJSONTimeRange(beginTime, endTime)
                if (jSONTimeRange != null) jsonArray.put(jSONTimeRange)
                beginTime = -1
            }
        }
        // A range still open after the loop, such as one ending at midnight on the last day, is
        // flushed here.
        if (beginTime != -1) {
            val jSONTimeRange = createJSONTimeRange(beginTime, endTime)
            if (jSONTimeRange != null) jsonArray.put(jSONTimeRange)
        }
        return jsonArray
    }

    /**
     * On a JSON failure this returns null, and callers skip that interval.
     */
    private fun createJSONTimeRange(beginTime: Int, endTime: Int): JSONObject? {
        val jsonTimeRange = JSONObject()
        try {
            jsonTimeRange.put("begin", beginTime)
            jsonTimeRange.put("end", endTime)
            jsonTimeRange.put("state", "Disable")
        } catch (e: JSONException) {
            return null
        }
        return jsonTimeRange
    }
}
