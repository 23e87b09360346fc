/*
 * Reads the status node of three kinds of Livebox reply: the Wi-Fi configuration mode, roaming
 * observations grouped by access point, and the add-on mode. The three functions are independent
 * and keep no state beyond the log tag. Only getWifiMode throws; the other two fall back to empty
 * or default values when nodes are missing.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxAddOnMode
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger

import org.json.JSONException
import org.json.JSONObject

@Suppress("SwallowedException")
object Livebox3Step5WifiInfoParser {
    private val LOG_TAG: String = Livebox3Step5WifiInfoParser::class.java.name

    @Throws(Step4ParserException::class, ParsingException::class)
    fun getWifiMode(parJSON: JSONObject?, vararg parsingParameters: Any): SplitWifiStatus {
        Logger.v(LOG_TAG, "getWifiMode() start")

        // A null reply is treated as unified Wi-Fi.
        var status: SplitWifiStatus = SplitWifiStatus.UNIFIED
        if (parJSON != null) {
            val statusJSONNode: JSONObject? = parJSON.optJSONObject("status")
            // Without a status object, the reply is checked for errors. Returned errors raise
            // Step4ParserException; otherwise a ParsingException is thrown.
            if (statusJSONNode == null) {
                Logger.e(LOG_TAG, "No 'status' node in JSON : $parJSON")
                val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
                if (errors.isNotEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $errors")
                    throw (Step4ParserException(errors))
                } else {
                    throw (ParsingException("No 'status' node in JSON : $parJSON"))
                }
            }

            //wifi-mode
            val isUnified: Boolean? =
                try {
                    // An absent ConfigurationMode gives null and a non-boolean one throws, and
                    // both end as ParsingException. So only a real boolean picks the mode: true
                    // for UNIFIED, false for SPLITED.
                    if (statusJSONNode.has("ConfigurationMode")) statusJSONNode.getBoolean("ConfigurationMode") else null
                } catch (e: JSONException) {
                    throw (ParsingException("No 'ConfigurationMode' node in JSON : $parJSON"))
                }

            isUnified ?: run {
                Logger.e(LOG_TAG, "\"configurationMode\" parameter not found")
                throw (ParsingException("\"configurationMode\" parameter not found"))
            }

            status = if (isUnified) SplitWifiStatus.UNIFIED else SplitWifiStatus.SPLITED
        }

        return status
    }

    fun parseRoamInfo(jsonObject: JSONObject): Map<String, List<RoamInfo>> {
        // Keys are BSSIDs. Each list holds the associated entry, if any, followed by the observed
        // entries for that BSSID.
        val ap_map = mutableMapOf<String, MutableList<RoamInfo>>()
        jsonObject.optJSONObject("status")?.let {
            it.optString("UpperDeviceMACAddress")?.let { assoc_bssid ->
                // bss association info exists
                val f = it.optString("OperatingFrequencyBand")
                val sig = it.optInt("SignalStrength")
                // The associated BSS gets a first entry with an empty timestamp and the
                // association flag set, unless its address is empty.
                if (assoc_bssid.isNotEmpty()) ap_map[assoc_bssid] = mutableListOf(RoamInfo(f, "", sig, true))
                it.optJSONObject("Observations")?.let {
                    (it.keys() as Iterator<String>).forEach { obsId ->
                        it.optJSONObject(obsId).let {
                            val bssid = it.optString("UpperDeviceMACAddress")
                            val f = it.optString("OperatingFrequencyBand")
                            val last = it.optString("Timestamp")
                            val sig = it.optInt("SignalStrength", 0)
                            // Observations with zero or missing signal strength are skipped.
                            if (bssid != null && f!= null && last != null && sig != 0) {
                                var roam = RoamInfo(f, last, sig)
                                // An observation of the associated BSSID is flagged as well and
                                // appended after that BSSID's first entry.
                                if (bssid == assoc_bssid) {
                                    roam.assoc = true
                                }
                                if (ap_map[bssid] == null) {
                                    ap_map[bssid] = mutableListOf()
                                }
                                ap_map[bssid]?.add(roam)
                            }
                        }
                    }
                }
            }
        }
        return ap_map
    }

    fun parseAddOnMode(jsonObject: JSONObject?): LiveboxAddOnMode {
        if (jsonObject == null) {
            return LiveboxAddOnMode()
        }

        val statusJSONNode = jsonObject.optJSONObject("status")

        // Each field falls back to false or an empty string when the status node or the field
        // itself is missing.
        val enable = (statusJSONNode?.optBoolean("Enable", false)) ?: false
        val state = (statusJSONNode?.optString("CurrentState", "")) ?: ""
        val date = (statusJSONNode?.optString("LastStateChange", "")) ?: ""
        val active = (statusJSONNode?.optBoolean("Active", false)) ?: false
        val addonMac = (statusJSONNode?.optString("AddonMACAddress", "")) ?: ""

        // Unless Enable is true, the values read are discarded and a default LiveboxAddOnMode is
        // returned.
        val addOnMode = if (enable) LiveboxAddOnMode(state, date, active, addonMac) else LiveboxAddOnMode()

        return addOnMode
    }
}
