/*
 * Reads a reboot response as a Boolean by delegating to the step-4 parseStatus, the same call used
 * for user removal and PPP restart.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal object RebootResultFunction : Function2<JSONObject?, Array<Any?>, Boolean> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): Boolean {
        return Livebox3Step4StatusJsonParser.parseStatus(requestBody, *args)
    }
}
