/*
 * Exposes Livebox3Step5AutoDiagParser.getAutoDiagScripts, which maps a nullable JSON reply and an
 * argument array to a list of strings.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5AutoDiagParser
import org.json.JSONObject

internal val doGetAutoDiagScriptList: (JSONObject?, Array<Any>) -> List<String>
    get() = Livebox3Step5AutoDiagParser::getAutoDiagScripts
