/*
 * Extracts the WAN IP address string from a nullable JSON reply using the lb3step4 services
 * parser, wrapped as a function value.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetInternetIp : (JSONObject?, Array<Any>) -> String? {
    override fun invoke(json: JSONObject?, args: Array<Any>): String? =
        Livebox3Step4ServicesParser.parseWanIPAddress(json, *args)
}
