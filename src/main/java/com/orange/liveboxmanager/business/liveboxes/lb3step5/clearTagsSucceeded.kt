/*
 * Reuses the step-4 parseStatus function unchanged, so this Boolean check behaves exactly as that
 * shared parser does.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal val clearTagsSucceeded: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step4StatusJsonParser::parseStatus
