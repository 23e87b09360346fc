/*
 * Wraps the auto-diagnosis parser as a function value taking a nullable JSON reply and an argument
 * array.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5AutoDiagParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetAutoDiagState : (JSONObject?, Array<Any>) -> AutoDiagState? {
    /**
     * The * spread passes each element of args as its own vararg.
     */
    override fun invoke(json: JSONObject?, args: Array<Any>): AutoDiagState? =
        Livebox3Step5AutoDiagParser.getAutoDiagState(json, *args)
}
