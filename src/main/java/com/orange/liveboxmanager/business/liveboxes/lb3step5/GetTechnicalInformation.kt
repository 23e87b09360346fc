/*
 * Builds the technical-information model from a possibly null JSON body with the step-four
 * technical-info parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4TechInfoParser

import org.json.JSONObject

/**
 * Implements a two-argument function type, so it can be passed wherever a body-and-args lambda
 * fits.
 */
internal object GetTechnicalInformation : Function2<JSONObject?, Array<out Any?>, ILiveboxTechnicalInfo?> {
    /**
     * Spreads args into separate arguments; returns null when the parser yields no technical
     * information.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): ILiveboxTechnicalInfo? = Livebox3Step4TechInfoParser.getTechnicalInfo(body, *args)
}
