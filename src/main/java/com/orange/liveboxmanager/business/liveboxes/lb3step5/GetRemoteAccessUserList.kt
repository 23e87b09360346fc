/*
 * Reads the list of remote-access user names from a possibly null JSON body through the
 * remote-access parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5RemoteAccessParser

import org.json.JSONObject

internal object GetRemoteAccessUserList : Function2<JSONObject?, Array<out Any?>, List<String>?> {
    /**
     * Spreads args into the parser; the list itself may come back null, not just empty.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): List<String>? = Livebox3Step5RemoteAccessParser.getUserList(body, *args)
}
