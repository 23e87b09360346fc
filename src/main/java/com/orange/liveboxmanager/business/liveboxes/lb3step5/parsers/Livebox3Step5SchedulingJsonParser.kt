/*
 * Builds a map from schedule id to schedule out of a scheduling response, handing each entry to
 * Livebox3Step4SchedulingJsonParser.parseScheduleInfo. Reported errors abort with
 * Step4ParserException first. Then a readable boolean 'status' is required, and entries are taken
 * from data.scheduleInfo. A null response, a false status without data, or a missing scheduleInfo
 * all yield an empty map rather than null.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4SchedulingJsonParser
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

object Livebox3Step5SchedulingJsonParser {
    private val LOG_TAG = Livebox3Step5SchedulingJsonParser::class.java.name// log tag

    @Throws(Step4ParserException::class, ParsingException::class)
    fun getCompleteScheduling(parJSON: JSONObject?, vararg parsingParameters: Any?): Map<String, ILiveboxSchedule> {
        Logger.v(LOG_TAG, "entering")
        val schedules = HashMap<String, ILiveboxSchedule>()
        if (parJSON != null) {
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (!errors.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }
            try {
                val status = parJSON.getBoolean("status") // getter 'status'
                val data = parJSON.optJSONObject("data") // 'data' node
                // Either a true status or a present data node is enough; with status true but no
                // data, the safe call below yields a null array and the map stays empty.
                if (status || data != null) {
                    val array = data?.optJSONArray("scheduleInfo")
                    if (array != null) {
                        val length = array.length()
                        for (i in 0 until length) {
                            // The per-entry catch lets one malformed entry be logged and skipped
                            // while the remaining entries are still collected.
                            try {
                                val schedule = Livebox3Step4SchedulingJsonParser.parseScheduleInfo(array.getJSONObject(i))
                                // Entries with an empty id are dropped, and a repeated id keeps
                                // the later entry, so two entries with id "a" yield a single map
                                // entry holding the second one.
                                if (schedule.id.isNotEmpty()) {
                                    schedules[schedule.id] = schedule
                                }
                            } catch (e: JSONException) {
                                Logger.w(LOG_TAG, "Error parsing complete schedules in JSON : " + e.message)
                            }
                        }
                    }
                } else {
                    Logger.w(LOG_TAG, "Missing \"data\" node in JSON : $parJSON")
                }
            } catch (e: JSONException) {
                // Only getBoolean can throw here, because the other reads use opt getters and
                // entry failures are caught inside the loop; so this covers a missing or
                // non-boolean status.
                throw ParsingException("Missing \"status\" json node")
            }
        }
        return schedules
    }
}
