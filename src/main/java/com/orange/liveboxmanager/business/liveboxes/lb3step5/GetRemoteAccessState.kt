/*
 * Converts a possibly null JSON body into the remote-access status by delegating to the
 * remote-access parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5RemoteAccessParser

import org.json.JSONObject

/**
 * Spreads args into separate arguments; a null result is passed back unchanged, so callers handle
 * the missing status.
 */
internal object GetRemoteAccessState : Function2<JSONObject?, Array<out Any?>, RemoteAccessStatus?> {
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): RemoteAccessStatus? = Livebox3Step5RemoteAccessParser.getStatus(body, *args)
}
