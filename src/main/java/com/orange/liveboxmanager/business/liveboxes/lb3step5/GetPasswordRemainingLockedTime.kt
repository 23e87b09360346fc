/*
 * Reads how long password entry stays locked from a possibly null JSON body, through the password
 * parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5PasswordParser

import org.json.JSONObject

internal object GetPasswordRemainingLockedTime : Function2<JSONObject?, Array<out Any?>, Int?> {
    /**
     * Spreads args into separate arguments and returns null as given by the parser, with no
     * default applied here.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): Int? = Livebox3Step5PasswordParser.parsePasswordRemainingLockedTime(body, *args)
}
