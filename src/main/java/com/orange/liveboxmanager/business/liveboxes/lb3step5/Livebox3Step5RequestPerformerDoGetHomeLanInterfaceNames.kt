/*
 * Turns a nullable JSON reply into a list of strings by delegating to the data-consumption
 * parser's string-list reader.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DataConsumptionParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetHomeLanInterfaceNames : (JSONObject?, Array<Any>) -> List<String>? {
    override fun invoke(json: JSONObject?, args: Array<Any>): List<String>? =
        Livebox3Step5DataConsumptionParser.parseStringList(json, *args)
}
