/*
 * Each read of the getter yields a reference to step-4 parseStatus, turning a nullable JSON reply
 * plus an argument array into a Boolean.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal val allowOrForbidDeviceFullInternetAccessSucceeded: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step4StatusJsonParser::parseStatus
