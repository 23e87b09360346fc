/*
 * Maps a nullable JSON reply and argument array to a Boolean by handing both directly to step-4
 * parseStatus.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal val doEnableRemoteAccessResult: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step4StatusJsonParser::parseStatus
