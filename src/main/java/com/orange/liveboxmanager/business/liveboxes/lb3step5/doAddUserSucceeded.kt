/*
 * Delegates to Livebox3Step5UsersParser.addUserParser, which alone decides the Boolean outcome
 * from the nullable JSON reply and arguments.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5UsersParser
import org.json.JSONObject

internal val doAddUserSucceeded: (JSONObject?, Array<Any>) -> Boolean
    get() = Livebox3Step5UsersParser::addUserParser
