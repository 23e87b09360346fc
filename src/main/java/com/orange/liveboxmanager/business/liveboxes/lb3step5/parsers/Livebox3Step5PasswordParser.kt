/*
 * Reads the remaining password-lock time from the "data" object of a Livebox reply, returning null
 * only when the reply itself is null.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger

import org.json.JSONException
import org.json.JSONObject

object Livebox3Step5PasswordParser {

    private val LOG_TAG : String = Livebox3Step5PasswordParser::class.java.getName()

    @Throws(ParsingException::class, Step4ParserException::class)
    fun parsePasswordRemainingLockedTime(parJSON: JSONObject?, vararg parsingParameters: Any?): Int? {
        Logger.d(LOG_TAG, "parsePasswordRemainingLockedTime : parJSON=$parJSON")
        var result : Int? = null

        if (parJSON != null) {
            var data : JSONObject? = parJSON!!.optJSONObject("data")
            Logger.d(LOG_TAG, "parsePasswordRemainingLockedTime data = $data")

            // check data
            if (data == null) {
                // Without a "data" node, API errors in the reply take precedence and raise
                // Step4ParserException; otherwise a ParsingException reports the missing node.
                Logger.e(LOG_TAG, "No 'status' JSONObject.")
                // search for Livebox API error
                val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
                if (!listLiveboxRestErrors.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $listLiveboxRestErrors")
                    // send exception with the parsed errors
                    throw Step4ParserException(listLiveboxRestErrors)
                }
                throw ParsingException("No 'data' node in JSON : " + parJSON)
            }

            // parse data
            try {
                // optInt yields 0 when remainingTime is absent or not numeric, so a missing field
                // reads as a zero lock time instead of raising.
                result = data!!.optInt("remainingTime")
                Logger.d(LOG_TAG, "parsePasswordRemainingLockedTime remainingTime = $result")
            } catch (e: JSONException) {
                throw ParsingException("No 'remainingTime' node in JSON : " + parJSON)
            }
        }

        Logger.d(LOG_TAG, "parsePasswordRemainingLockedTime result = $result")

        // Null here means the reply was null; any non-null reply either throws above or gives an
        // Int.
        return result
    }

}
