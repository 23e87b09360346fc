/*
 * Decodes a Plug and Play status reply into a PlugAndPlayData holding a state and a mobile phone
 * number. parsePlugAndPLayData calls getStatus and then getPhoneNumber on the same JSON, so the
 * "status" lookup and error search run twice, and an exception from either call propagates out of
 * the build. Both readers treat a missing or non-object "status" the same way: API errors found by
 * the step-4 error parser raise Step4ParserException, otherwise ParsingException is raised. A null
 * reply gives UNKNOWN and an empty phone number.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayState
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object Livebox3Step5PlugAndPlayParser {

    private val LOG_TAG: String = Livebox3Step5PlugAndPlayParser::class.java.getName()

    /**
     * These six texts are compared case-insensitively with the Status field in getStatus.
     */
    private const val STATUS_IDLE = "Idle"
    private const val STATUS_RUNNING = "Running"
    private const val STATUS_ERROR = "Error"
    private const val STATUS_OK = "OK"
    private const val STATUS_TIMEOUT = "Timeout"
    private const val STATUS_DISABLED = "Disabled"

    @JvmStatic
    fun parsePlugAndPLayData(parJSON: JSONObject?, vararg parsingParameters: Any?) : PlugAndPlayData {
        // The apply block sets status first, so if getStatus throws, the phone number is never
        // read.
        return PlugAndPlayData().apply {
            this.status = getStatus(parJSON)
            this.phoneNumber = getPhoneNumber(parJSON)
        }
    }

    @JvmStatic
    @Throws(com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException::class, com.orange.liveboxmanager.business.liveboxes.common.ParsingException::class)
    fun getStatus(parJSON: JSONObject?) : PlugAndPlayState {
        Logger.v(LOG_TAG, "getStatus() start")
        // UNKNOWN stays for a null reply and for any Status text outside the six constants,
        // including the empty string optString returns when the field is missing.
        var result = PlugAndPlayState.UNKNOWN

        if (parJSON != null) {

            // Parse status key
            val status: JSONObject? = parJSON!!.optJSONObject("status")
            if (status == null) {
                Logger.e(LOG_TAG, "No 'status' node.")
                // search for Livebox API error
                val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
                if (!listLiveboxRestErrors.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $listLiveboxRestErrors")
                    // send exception with the parsed errors
                    throw Step4ParserException(listLiveboxRestErrors)
                }
                throw ParsingException("No 'status' node in JSON : " + parJSON)
            } else {
                // status node was found
                // parse status node
                val statusValue: String? = status!!.optString("Status")
                Logger.d(LOG_TAG, "Success; PnP Status found : " + statusValue)
                // Comparison ignores case, so "running" and "RUNNING" both give RUNNING.
                if (statusValue.equals(STATUS_IDLE, ignoreCase = true)) {
                    result = PlugAndPlayState.IDLE
                } else if (statusValue.equals(STATUS_RUNNING, ignoreCase = true)) {
                    result = PlugAndPlayState.RUNNING
                } else if (statusValue.equals(STATUS_ERROR, ignoreCase = true)) {
                    result = PlugAndPlayState.ERROR
                } else if (statusValue.equals(STATUS_OK, ignoreCase = true)) {
                    result = PlugAndPlayState.OK
                } else if (statusValue.equals(STATUS_TIMEOUT, ignoreCase = true)) {
                    result = PlugAndPlayState.TIMEOUT
                } else if (statusValue.equals(STATUS_DISABLED, ignoreCase = true)) {
                    result = PlugAndPlayState.DISABLED
                }
            }
        }

        return result
    }

    @JvmStatic
    @Throws(com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException::class, com.orange.liveboxmanager.business.liveboxes.common.ParsingException::class)
    fun getPhoneNumber(parJSON: JSONObject?) : String {
        Logger.v(LOG_TAG, "getPhoneNumber() start")
        // Assigned exactly once on each non-throwing branch, which lets it stay a val.
        val result: String

        if (parJSON != null) {

            // Parse status key
            val status: JSONObject? = parJSON!!.optJSONObject("status")
            if (status == null) {
                Logger.e(LOG_TAG, "No 'status' node.")
                // search for Livebox API error
                val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
                if (!listLiveboxRestErrors.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $listLiveboxRestErrors")
                    // send exception with the parsed errors
                    throw Step4ParserException(listLiveboxRestErrors)
                }
                throw ParsingException("No 'status' node in JSON : " + parJSON)
            } else {
                // status node was found
                // parse status node
                result = status!!.optString("MobilePhoneNumber")
                Logger.d(LOG_TAG, "Success; PnP phone number found : " + result)
            }
        } else {
            // A null reply yields an empty number rather than an exception.
            result = ""
        }

        return result
    }

}
