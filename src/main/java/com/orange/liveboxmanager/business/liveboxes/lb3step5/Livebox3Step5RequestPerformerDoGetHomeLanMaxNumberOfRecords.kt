/*
 * Reads an integer status from a nullable JSON reply through the lb3step4 status parser, wrapped
 * as a function value.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetHomeLanMaxNumberOfRecords : (JSONObject?, Array<Any>) -> Int? {
    override fun invoke(json: JSONObject?, args: Array<Any>): Int? =
        Livebox3Step4StatusJsonParser.parseStatusInt(json, *args)
}
