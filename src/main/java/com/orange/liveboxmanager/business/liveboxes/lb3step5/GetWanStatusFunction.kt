/*
 * Exposes Livebox3Step5ServicesParser.getWanStatus as a function value that turns a response body
 * into WAN info, returning null whenever the parser returns null.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5ServicesParser
import org.json.JSONObject

internal object GetWanStatusFunction : Function2<JSONObject?, Array<Any?>, LiveboxWanInfo?> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): LiveboxWanInfo? {
        return Livebox3Step5ServicesParser.getWanStatus(requestBody, *args)
    }
}
