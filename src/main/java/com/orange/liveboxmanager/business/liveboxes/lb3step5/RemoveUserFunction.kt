/*
 * Maps a user removal response to a Boolean through Livebox3Step4StatusJsonParser.parseStatus,
 * passing the nullable body and the args spread into its varargs.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal object RemoveUserFunction : Function2<JSONObject?, Array<Any?>, Boolean> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): Boolean {
        return Livebox3Step4StatusJsonParser.parseStatus(requestBody, *args)
    }
}
