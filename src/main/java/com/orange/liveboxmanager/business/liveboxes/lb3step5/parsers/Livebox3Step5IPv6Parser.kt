package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import org.json.JSONObject

/**
 * IPv6 activation from the "NMC.IPv6:get" reply (data.Enable).
 */
object Livebox3Step5IPv6Parser {

    @JvmStatic
    fun getActivationStatus(parJSON: JSONObject?, parsingParameters: Array<out Any?>): Boolean {
        if (parJSON == null) throw ParsingException("Null JSON")
        val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
        if (errors.isNotEmpty()) throw Step4ParserException(errors)
        val data = parJSON.optJSONObject("data") ?: throw ParsingException("No 'data' node in JSON : $parJSON")
        if (!data.has("Enable")) throw ParsingException("No 'Enable' in JSON : $parJSON")
        return data.optBoolean("Enable")
    }
}
