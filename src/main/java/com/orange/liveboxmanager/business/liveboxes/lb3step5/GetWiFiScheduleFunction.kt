/*
 * Turns a Wi-Fi scheduling response into a LiveboxScheduleInternal by handing the body and spread
 * args to Livebox3Step5WiFiSchedulingJsonParser.getScheduling, adding no logic of its own.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5WiFiSchedulingJsonParser
import org.json.JSONObject

internal object GetWiFiScheduleFunction : Function2<JSONObject?, Array<Any?>, LiveboxScheduleInternal> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): LiveboxScheduleInternal {
        return Livebox3Step5WiFiSchedulingJsonParser.getScheduling(requestBody, *args)
    }
}
