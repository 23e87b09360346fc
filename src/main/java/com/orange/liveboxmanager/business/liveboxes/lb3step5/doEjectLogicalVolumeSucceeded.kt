/*
 * Returns the step-4 parseStatus reference, giving callers a (JSONObject?, Array<Any>) -> Boolean
 * check with no extra logic of its own.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal val doEjectLogicalVolumeSucceeded: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step4StatusJsonParser::parseStatus
