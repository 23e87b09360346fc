/*
 * Builds a LiveboxDeviceInfo from a device-info JSON reply. API errors found by the step-4 error
 * parser raise Step4ParserException, a missing or non-object "status" raises ParsingException, and
 * a null reply returns null.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger

import org.json.JSONObject

object Livebox3Step5DeviceInfoParser {

    private val LOG_TAG : String = Livebox3Step5DeviceInfoParser::class.java.getName()

    @Throws(ParsingException::class, Step4ParserException::class)
    fun getDeviceInfo(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxDeviceInfo? {
        var result: LiveboxDeviceInfo? = null

        if (parJSON != null) {
            // check error
            val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON!!)
            if (!listLiveboxRestErrors.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $listLiveboxRestErrors")
                throw Step4ParserException(listLiveboxRestErrors)
            }

            val status : JSONObject? = parJSON.optJSONObject("status")
            if (status == null) {
                Logger.e(LOG_TAG, "Missing \"" + "status" + "\" node in JSON : " + parJSON)
                throw ParsingException("Missing \"" + "status" + "\" node in JSON : " + parJSON)
            }
            // optString and optLong fill absent fields with an empty string and 0 rather than
            // failing, so a status without UpTime gives an uptime of 0.
            result = LiveboxDeviceInfo(status.optString("Manufacturer"),
                    status.optString("SoftwareVersion"),
                    status.optLong("UpTime"))
        }

        return result
    }
}
