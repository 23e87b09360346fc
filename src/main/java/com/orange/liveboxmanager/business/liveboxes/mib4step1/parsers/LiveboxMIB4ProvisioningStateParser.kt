package com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers

import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

object LiveboxMIB4ProvisioningStateParser {

    private val LOG_TAG = LiveboxMIB4ProvisioningStateParser::class.java.name

    /**
     * Return the parsed [PppFirstConfigurationState] from the given [JSONObject].
     * Return [PppFirstConfigurationState.UNKNOWN] for a null [JSONObject]
     * @throws Step4ParserException if the given [JSONObject] contains an Error Object
     * @throws ParsingException if the given [JSONObject] doesn't have the expected format
     */
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getProvisioningState(parJSON: JSONObject?): PppFirstConfigurationState {
        return if (parJSON != null) {
            //checks if we have error node in Json
            val jsonError = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            // Errors are checked before the status, so a reply holding both an error and a status
            // throws Step4ParserException.
            if (jsonError.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $jsonError")
                throw Step4ParserException(jsonError)
            } else {
                // A missing "status" object or "ProvisioningState" key ends in the catch below.
                try {
                    // Matching ignores case, so "done" or "DONE" gives CONFIGURED; any other
                    // string, including an empty one, gives NOT_CONFIGURED.
                    if (parJSON.getJSONObject("status").getString("ProvisioningState").equals("done",true)) {
                        PppFirstConfigurationState.CONFIGURED
                    } else {
                        PppFirstConfigurationState.NOT_CONFIGURED
                    }
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG,"Missing \"status\" or \"ProvisioningState\" node in JSON : $parJSON")
                    throw ParsingException("Missing \"status\" or \"ProvisioningState\" node in JSON : $parJSON")
                }
            }
        } else {
            // A missing reply is not an error; UNKNOWN keeps it apart from NOT_CONFIGURED.
            PppFirstConfigurationState.UNKNOWN
        }
    }
}
