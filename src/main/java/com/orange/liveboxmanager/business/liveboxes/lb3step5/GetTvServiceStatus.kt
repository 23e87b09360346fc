/*
 * Derives the TV service status from a possibly null JSON body through the step-four services
 * parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser

import org.json.JSONObject

/**
 * Stateless singleton that can be used as a function value taking a body and an args array.
 */
internal object GetTvServiceStatus : Function2<JSONObject?, Array<out Any?>, LiveboxServiceStatus> {
    /**
     * Spreads args; the non-null return type requires the parser to produce a status even for a
     * null body.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): LiveboxServiceStatus = Livebox3Step4ServicesParser.getTvStatus(body, *args)
}
