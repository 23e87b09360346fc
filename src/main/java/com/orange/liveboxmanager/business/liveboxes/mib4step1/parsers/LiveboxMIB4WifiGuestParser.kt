package com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestStatus
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

object LiveboxMIB4WifiGuestParser {

    private val LOG_TAG = LiveboxMIB4WifiGuestParser::class.java.name

    /**
     * Return the parsed [LiveboxWifiGuestStatus] from the given [JSONObject].
     * Return null for a null [JSONObject]
     * @throws Step4ParserException if the given [JSONObject] contains an Error Object
     * @throws ParsingException if the given [JSONObject] doesn't have the expected format
     */
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getStatus(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxWifiGuestStatus? {
        return if (parJSON != null) {
            //checks if we have error node in Json
            val jsonError = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            // Error objects take priority over content; a reply with both throws
            // Step4ParserException.
            if (jsonError.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $jsonError")
                throw Step4ParserException(jsonError)
            } else {
                try {
                    val jsonObject = parJSON.getJSONObject("status")
                    val result =  LiveboxWifiGuestStatus()
                    // All four keys are required: if any one is missing, the JSONException becomes
                    // a ParsingException and no partly filled status is returned.
                    result.enable = jsonObject.getBoolean("Enable")
                    result.status = jsonObject.getString("Status")
                    result.startDateTime = jsonObject.getString("StartTime")
                    result.endDateTime = jsonObject.getString("ValidTime")

                    result
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "Missing \"status\" or \"Enable\" or \"Status\" node in JSON : $parJSON")
                    throw ParsingException("Missing \"status\" or \"Enable\" or \"Status\" node in JSON : $parJSON")
                }
            }
        } else {
            // Null rather than an empty status, so callers must handle a missing reply themselves.
            return null
        }
    }

    /**
     * Return the timer value parsed from the given [JSONObject].
     * Return -1 for a null [JSONObject] or a missing value
     * @throws Step4ParserException if the given [JSONObject] contains an Error Object
     */
    @Throws(Step4ParserException::class)
    fun getTimerValue(parJSON: JSONObject?, vararg parsingParameters: Any?): Int {
        // -1 is returned unchanged when parJSON is null.
        var result = -1

        if (parJSON != null) {
            //checks if we have error node in Json
            val jsonError = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (jsonError.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $jsonError")
                throw Step4ParserException(jsonError)
            } else {
                // optInt never throws here: a missing or non-numeric "status" gives -1, the same
                // value as a null reply, so callers cannot tell the two apart.
                result = parJSON.optInt("status", -1)
            }
        }

        return result
    }

}
