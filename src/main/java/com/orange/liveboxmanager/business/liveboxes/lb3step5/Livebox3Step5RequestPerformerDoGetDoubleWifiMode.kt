/*
 * Wraps the wifi-info parser's mode lookup as a function value returning the split wifi status.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5WifiInfoParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetDoubleWifiMode : (JSONObject?, Array<Any>) -> SplitWifiStatus? {
    /**
     * args is spread so each element arrives as a separate parser argument.
     */
    override fun invoke(json: JSONObject?, args: Array<Any>): SplitWifiStatus? =
        Livebox3Step5WifiInfoParser.getWifiMode(json, *args)
}
