/*
 * Wraps the IPv6 parser's activation check as a function value yielding a non-null Boolean.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5IPv6Parser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetIPv6ActivationStatus : (JSONObject?, Array<Any>) -> Boolean {
    /**
     * args is passed as a single array, not spread.
     */
    override fun invoke(json: JSONObject?, args: Array<Any>): Boolean =
        Livebox3Step5IPv6Parser.getActivationStatus(json, args)
}
