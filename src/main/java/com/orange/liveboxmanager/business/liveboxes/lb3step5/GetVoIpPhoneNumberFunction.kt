/*
 * Wraps the step-4 services parser's getVoIpPhoneNumber as a function value, passing the possibly
 * null body and spreading args into the parser's varargs.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser
import org.json.JSONObject

internal object GetVoIpPhoneNumberFunction : Function2<JSONObject?, Array<Any?>, String> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): String {
        return Livebox3Step4ServicesParser.getVoIpPhoneNumber(requestBody, *args)
    }
}
