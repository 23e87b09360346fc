/*
 * Returns a non-null Boolean from a nullable JSON reply through the lb3step4 status parser,
 * wrapped as a function value.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetHomeLanStatusIsEnabled : (JSONObject?, Array<Any>) -> Boolean {
    override fun invoke(json: JSONObject?, args: Array<Any>): Boolean =
        Livebox3Step4StatusJsonParser.parseStatus(json, *args)
}
