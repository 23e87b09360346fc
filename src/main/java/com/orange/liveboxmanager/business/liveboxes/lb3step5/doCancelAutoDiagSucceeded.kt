/*
 * The getter returns the shared step-4 parseStatus reference, so any change to that parser also
 * changes this Boolean check.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal val doCancelAutoDiagSucceeded: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step4StatusJsonParser::parseStatus
