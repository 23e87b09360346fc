/*
 * Turns the response to a remote access user removal into a Boolean by passing the body and spread
 * args to Livebox3Step4StatusJsonParser.parseRingHandsetResultJson.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal object RemoveRemoteAccessUserResultFunction : Function2<JSONObject?, Array<Any?>, Boolean> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): Boolean {
        return Livebox3Step4StatusJsonParser.parseRingHandsetResultJson(requestBody, *args)
    }
}
