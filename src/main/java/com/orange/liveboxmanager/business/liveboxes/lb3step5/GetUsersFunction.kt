/*
 * Wraps Livebox3Step5UsersParser.getUsers as a function value, spreading the args array into its
 * varargs and returning the parser's list of names unchanged.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5UsersParser
import org.json.JSONObject

internal object GetUsersFunction : Function2<JSONObject?, Array<Any?>, List<String>> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): List<String> {
        return Livebox3Step5UsersParser.getUsers(requestBody, *args)
    }
}
