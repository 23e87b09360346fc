/*
 * Adapts Livebox3Step4WifiInfoParser.getFullWiFiInfos to the common function type, so step-5 Wi-Fi
 * info responses are parsed by step-4 code into a LiveboxWifiInfosList.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiInfoParser
import org.json.JSONObject

internal object GetWifiInfosFunction : Function2<JSONObject?, Array<Any?>, LiveboxWifiInfosList> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): LiveboxWifiInfosList {
        return Livebox3Step4WifiInfoParser.getFullWiFiInfos(requestBody, *args)
    }
}
