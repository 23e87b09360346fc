/*
 * Flattens an auto-diagnosis result into a list of key/value JSON objects for a trouble context,
 * in a fixed order: exit code, date, then annotations.
 */
package com.orange.grd.diagnosis.common.autodiag

import org.json.JSONException
import org.json.JSONObject

data class AutoDiagResult(val exitCode: String, val timestamp: String, val contextArray: Map<String, String>, val wording: String, val persist: Boolean) {

    companion object {
        private const val KEY = "key"
        private const val VALUE = "value"
    }

    @Throws(JSONException::class)
    fun toTroubleContextJson(): List<JSONObject> {
        val troubleContext = ArrayList<JSONObject>()

        // Exit code
        val requestJsonObject = JSONObject()
        requestJsonObject.put(KEY, "user.autodiag.diagnosticExitCode")
        requestJsonObject.put(VALUE, exitCode)
        troubleContext.add(requestJsonObject)

        // Date
        val dateJsonObject = JSONObject()
        dateJsonObject.put(KEY, "user.autodiag.dateTime")
        dateJsonObject.put(VALUE, timestamp)
        troubleContext.add(dateJsonObject)

        // Annoted data
        var index = 0
        // Each map entry gets a numbered key starting at 1, in the map's iteration order:
        // {"a":"b","c":"d"} gives context1 = "a:b" and context2 = "c:d". An empty map leaves only
        // the exit code and date entries.
        for ((key, value) in contextArray) {
            index += 1
            val annotationJsonObject = JSONObject()
            annotationJsonObject.put(KEY, "user.autodiag.context$index")
            annotationJsonObject.put(VALUE, "$key:$value")
            troubleContext.add(annotationJsonObject)
        }

        return troubleContext
    }
}
