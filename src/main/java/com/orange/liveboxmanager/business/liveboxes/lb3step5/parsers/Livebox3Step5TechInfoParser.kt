package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import org.json.JSONObject

/**
 * PPP login from the "NMC:get" reply (status.Username).
 */
object Livebox3Step5TechInfoParser {

    @JvmStatic
    fun getPPPLogin(parJSON: JSONObject?, parsingParameters: Array<out Any?>): String? {
        if (parJSON == null) return null
        val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
        if (errors.isNotEmpty()) throw Step4ParserException(errors)
        val status = parJSON.optJSONObject("status") ?: throw ParsingException("No 'status' node in JSON : $parJSON")
        return status.optString("Username")
    }
}
