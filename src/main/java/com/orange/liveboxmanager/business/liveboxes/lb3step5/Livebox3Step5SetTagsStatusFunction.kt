/*
 * Adapts the step-4 status parser to a function type that takes a nullable JSON body and an
 * argument array, spreading the arguments into parseStatus.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser

import org.json.JSONObject

internal object Livebox3Step5SetTagsStatusFunction : (org.json.JSONObject?, kotlin.Array<out kotlin.Any?>) -> kotlin.Boolean {
    override fun invoke(body: JSONObject?, args: Array<out Any?>): Boolean {
        return Livebox3Step4StatusJsonParser.parseStatus(body, *args)
    }
}
