/*
 * Extracts the Wi-Fi SSID from a possibly null JSON body, reusing the step-four Wi-Fi info parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiInfoParser

import org.json.JSONObject

internal object GetSsid : Function2<JSONObject?, Array<out Any?>, String?> {
    /**
     * Spreads args into separate arguments; the SSID may be null.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): String? = Livebox3Step4WifiInfoParser.getSsid(body, *args)
}
