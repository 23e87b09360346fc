/*
 * Adapts Livebox3Step4ServicesParser.getVoIpStatus to the shared two-argument function shape, so a
 * step-5 box reuses step-4 parsing to produce a LiveboxServiceStatus from the response body.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser
import org.json.JSONObject

internal object GetVoIpStatusFunction : Function2<JSONObject?, Array<Any?>, LiveboxServiceStatus> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): LiveboxServiceStatus {
        return Livebox3Step4ServicesParser.getVoIpStatus(requestBody, *args)
    }
}
