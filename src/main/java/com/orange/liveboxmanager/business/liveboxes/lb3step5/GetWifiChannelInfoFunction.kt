/*
 * Reuses the step-4 Wi-Fi channel parser for step-5 boxes, forwarding the body and the spread args
 * to getFullWiFiChannelInfo and passing back its list, or null.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiChannelInfoParser
import org.json.JSONObject

internal object GetWifiChannelInfoFunction :
    Function2<JSONObject?, Array<Any?>, ArrayList<LiveboxWifiChannelInfo>?> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): ArrayList<LiveboxWifiChannelInfo>? {
        return Livebox3Step4WifiChannelInfoParser.getFullWiFiChannelInfo(requestBody, *args)
    }
}
