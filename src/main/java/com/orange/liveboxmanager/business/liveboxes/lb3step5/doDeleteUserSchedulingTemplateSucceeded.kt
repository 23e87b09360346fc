/*
 * Exposes step-4 parseStatus under this name, so the Boolean it yields comes entirely from that
 * parser's reading of the reply.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import org.json.JSONObject

internal val doDeleteUserSchedulingTemplateSucceeded: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step4StatusJsonParser::parseStatus
