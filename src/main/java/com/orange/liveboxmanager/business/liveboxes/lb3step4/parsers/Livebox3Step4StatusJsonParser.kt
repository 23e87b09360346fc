package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers

import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the "status" of a reply. An "errors" array in the reply throws Step4ParserException, a
 * missing or malformed "status" throws ParsingException.
 */
internal object Livebox3Step4StatusJsonParser {

    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun parseStatus(parJSON: JSONObject?, vararg parsingParameters: Any?): Boolean {
        val json = checkErrors(parJSON)
        try {
            return json.getBoolean(STATUS)
        } catch (e: JSONException) {
            throw ParsingException("No boolean 'status' node in JSON : $json")
        }
    }

    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun parseStatusInt(parJSON: JSONObject?, vararg parsingParameters: Any?): Int {
        val json = checkErrors(parJSON)
        try {
            return json.getInt(STATUS)
        } catch (e: JSONException) {
            throw ParsingException("No integer 'status' node in JSON : $json")
        }
    }

    /**
     * Calls that answer with no meaningful status: a reply without errors is a success unless its
     * status is false.
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun parseRingHandsetResultJson(parJSON: JSONObject?, vararg parsingParameters: Any?): Boolean {
        if (parJSON != null && !parJSON.has(STATUS)) {
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (errors.isNotEmpty()) {
                throw Step4ParserException(errors)
            }
            return true
        }
        return checkErrors(parJSON).opt(STATUS) != false
    }

    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun parseTechnicalInformationADSL(parJSON: JSONObject?): ILiveboxTechnicalInfo =
        Livebox3Step4TechInfoParser.getTechnicalInfo(parJSON, LiveboxConnectionMode.ADSL)

    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun parseTechnicalInformationVDSL(parJSON: JSONObject?): ILiveboxTechnicalInfo =
        Livebox3Step4TechInfoParser.getTechnicalInfo(parJSON, LiveboxConnectionMode.VDSL)

    private fun checkErrors(parJSON: JSONObject?): JSONObject {
        if (parJSON == null) {
            throw ParsingException("Null JSON")
        }
        val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
        if (errors.isNotEmpty()) {
            throw Step4ParserException(errors)
        }
        if (!parJSON.has(STATUS)) {
            throw ParsingException("No 'status' node in JSON : $parJSON")
        }
        return parJSON
    }

    private const val STATUS = "status"
}
