/*
 * Extracts the PPP login string from a possibly null JSON body through the step-five
 * technical-info parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5TechInfoParser

import org.json.JSONObject

internal object GetPppLogin : Function2<JSONObject?, Array<out Any?>, String?> {
    /**
     * Hands over args as one array rather than spreading it; the login may be null.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): String? = Livebox3Step5TechInfoParser.getPPPLogin(body, args)
}
