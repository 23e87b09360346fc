/*
 * Wraps Livebox3Step5AutoDiagParser.isSpeedTestEnabled as a function value, forwarding the
 * response body and spread args and returning the parser's Boolean unchanged.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5AutoDiagParser
import org.json.JSONObject

internal object IsSpeedTestEnabledFunction : Function2<JSONObject?, Array<Any?>, Boolean> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): Boolean {
        return Livebox3Step5AutoDiagParser.isSpeedTestEnabled(requestBody, *args)
    }
}
