/*
 * Turns Livebox JSON replies about auto-diagnostics into app values: the current diagnostic state,
 * the list of script names, and whether the speed test is enabled. Each method first asks the
 * step-4 error parser for API errors in the reply. The first two methods throw
 * Step4ParserException when any errors are found, while the speed-test check only logs them and
 * returns false. A null reply yields null, an empty list or false respectively.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Livebox3Step5AutoDiagParser {

    private val LOG_TAG : String = Livebox3Step5AutoDiagParser::class.java.getName()

    @Throws(ParsingException::class, Step4ParserException::class)
    fun getAutoDiagState(parJSON: JSONObject?, vararg parsingParameters: Any): AutoDiagState? {
        var result: AutoDiagState? = null

        if (parJSON != null) {
            // Errors are checked before the status node is read, so an error reply raises
            // Step4ParserException rather than a missing-node ParsingException.
            val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON!!)
            if (!listLiveboxRestErrors.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $listLiveboxRestErrors")
                throw Step4ParserException(listLiveboxRestErrors)
            }

            try {
                val states: JSONObject = parJSON!!.getJSONObject("status")
                // getJSONObject and getString throw JSONException when their key is absent, and
                // the catch below turns that into a ParsingException.
                val diagState: String? = states.getString("DiagnosticsState")
                if (diagState != null) {
                    // Matching is exact and case-sensitive: "Complete" maps to COMPLETE, while any
                    // other text, such as "complete", falls back to NONE.
                    when (diagState) {
                        "Requested" -> return AutoDiagState.REQUESTED
                        "Complete" -> return AutoDiagState.COMPLETE
                        "None" -> return AutoDiagState.NONE
                        "Error_Internal" -> return AutoDiagState.INTERNAL_ERROR
                        "Error_Other" -> return AutoDiagState.OTHER_ERROR
                        "Cancel" -> return AutoDiagState.CANCEL
                        else -> result = AutoDiagState.NONE
                    }
                } else
                    result = AutoDiagState.NONE
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "Missing \"" + "status" + "\" or \""
                        + "DiagnosticsState" + "\" node in JSON : " + parJSON)
                throw ParsingException("Missing \"" + "status" + "\" or \""
                        + "DiagnosticsState" + "\" node in JSON : " + parJSON)
            }

        }

        return result
    }

    @Throws(ParsingException::class, Step4ParserException::class)
    fun getAutoDiagScripts(parJSON: JSONObject?, vararg parsingParameters: Any?): List<String> {
        val result: MutableList<String> = ArrayList<String>()

        if (parJSON != null) {

            val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON!!)
            if (!listLiveboxRestErrors.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $listLiveboxRestErrors")
                throw Step4ParserException(listLiveboxRestErrors)
            }

            try {
                // Here "status" must be an array; a missing key or an object in its place throws
                // JSONException, which becomes a ParsingException. Each element is read with
                // getString, so ["a","b"] gives [a, b].
                val jsonArray: JSONArray = parJSON!!.getJSONArray("status")
                for (index in 0 until jsonArray.length()) {
                    val item = jsonArray.getString(index)
                    result.add(item)
                }
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "Missing \"" + "status" + "\" node in JSON : " + parJSON)
                throw ParsingException("Missing \"" + "status" + "\" node in JSON : " + parJSON)
            }

        }

        return result
    }

    /**
     * Unlike the two methods above, this one never throws on API errors; it logs them and reports
     * false.
     */
    fun isSpeedTestEnabled(parJSON: JSONObject?, vararg parsingParameters: Any?): Boolean {
        var result = false

        if (parJSON != null) {

            val listLiveboxRestErrors = Livebox3Step4ErrorJsonParser.getErrors(parJSON!!)
            if (!listLiveboxRestErrors.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $listLiveboxRestErrors")
            } else {
                // optJSONObject gives null when "status" is missing or not an object, and
                // optBoolean defaults to false, so any malformed reply reads as disabled.
                val status = parJSON.optJSONObject("status")
                if (status != null) {
                    result = status.optBoolean("Enable", false)
                }
            }
        }

        return result
    }

}
