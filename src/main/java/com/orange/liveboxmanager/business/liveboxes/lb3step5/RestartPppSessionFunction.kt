/*
 * Maps a PPP session restart response to a Boolean with the step-4 parseStatus, so it yields the
 * same result as the reboot and user removal functions.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal object RestartPppSessionFunction : Function2<JSONObject?, Array<Any?>, Boolean> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): Boolean {
        return Livebox3Step4StatusJsonParser.parseStatus(requestBody, *args)
    }
}
