/*
 * Points at step-4 parseStatus, which receives the nullable JSONObject and argument array
 * unchanged and produces the Boolean.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal val doDeleteDeviceSucceeded: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step4StatusJsonParser::parseStatus
