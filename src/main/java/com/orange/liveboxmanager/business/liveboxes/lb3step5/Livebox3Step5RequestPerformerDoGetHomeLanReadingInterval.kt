/*
 * Wraps the lb3step4 integer status reader, the same one the max-number-of-records performer uses,
 * as a function value.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetHomeLanReadingInterval : (JSONObject?, Array<Any>) -> Int? {
    override fun invoke(json: JSONObject?, args: Array<Any>): Int? =
        Livebox3Step4StatusJsonParser.parseStatusInt(json, *args)
}
