/*
 * Reuses the step-4 parseRingHandsetResultJson as a (JSONObject?, Array<Any>) -> Boolean check,
 * and the getter returns that reference on each read.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal val doAddRemoteAccessUserResult: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step4StatusJsonParser::parseRingHandsetResultJson
