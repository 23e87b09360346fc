/*
 * Builds plug-and-play data from a possibly null JSON body by delegating all parsing to a
 * dedicated parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5PlugAndPlayParser

import org.json.JSONObject

/**
 * The declared type makes the result non-null, so the parser must yield a value even for a null
 * body.
 */
internal object GetPlugAndPlayData : Function2<JSONObject?, Array<out Any?>, PlugAndPlayData> {
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): PlugAndPlayData = Livebox3Step5PlugAndPlayParser.parsePlugAndPLayData(body, *args)
}
