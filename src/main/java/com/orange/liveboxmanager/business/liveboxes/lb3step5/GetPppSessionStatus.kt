/*
 * Derives the PPP session status from a possibly null JSON body, reusing the step-four
 * technical-info parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4TechInfoParser

import org.json.JSONObject

/**
 * A non-null status is declared, so the parser's result is used directly with no fallback in this
 * object.
 */
internal object GetPppSessionStatus : Function2<JSONObject?, Array<out Any?>, LiveboxPppSessionStatus> {
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): LiveboxPppSessionStatus = Livebox3Step4TechInfoParser.getPPPConnectionStatus(body, *args)
}
