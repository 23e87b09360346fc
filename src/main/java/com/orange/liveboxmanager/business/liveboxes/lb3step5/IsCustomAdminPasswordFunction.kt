/*
 * Reports whether the admin password is custom by delegating to
 * Livebox3Step5UsersParser.isCustomPassword with the body and the args array spread as varargs.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5UsersParser
import org.json.JSONObject

internal object IsCustomAdminPasswordFunction : Function2<JSONObject?, Array<Any?>, Boolean> {
    override fun invoke(requestBody: JSONObject?, args: Array<Any?>): Boolean {
        return Livebox3Step5UsersParser.isCustomPassword(requestBody, *args)
    }
}
