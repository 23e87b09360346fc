/*
 * Turns Livebox JSON responses into interface descriptions. parseLiveboxInterfaces maps each
 * bridge Name under status.base to the interface names in its ULIntf entries, reads each radio's
 * band from status.wlanradio, and combines the two to pick main and guest Wi-Fi interfaces per
 * band. Whatever bridge names are left over are reported as sorted Ethernet interfaces.
 * parseLiveboxWifiGuestInterfaces copies the status array as strings. When status is absent, both
 * methods throw the device's reported errors if there are any, and a ParsingException otherwise.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.tools.logger.Logger

import org.json.JSONException
import org.json.JSONObject

class Livebox3Step4InterfacesParser {

    companion object {

        private val LOG_TAG = Livebox3Step4InterfacesParser::class.java.name

        /**
         * Expects exactly one extra parameter, the bridge name list used to spot guest interfaces.
         * If it is null, no guest interface is ever set. Returns null for a null parJSON, and
         * throws ParsingException when base or wlanradio is missing.
         */
        @Throws(Step4ParserException::class, ParsingException::class)
        fun parseLiveboxInterfaces(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxInterfaces? {

            // Any count other than one, including zero, fails before the JSON is read.
            if (parsingParameters.size != 1) {
                throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")
            }

            val liveboxBridgeInterfaces = parsingParameters[0] as ArrayList<String>?

            var res: LiveboxInterfaces? = null

            parJSON?.let { json ->
                val statusJSON = json.optJSONObject("status")

                statusJSON?.let { status ->
                    val netDevLinkJSON = HashMap<String, ArrayList<String>>()

                    // parse eth interfaces and bridges
                    val baseJSON = status.optJSONObject("base")
                    // netDevLinkJSON ends up mapping each base entry's Name to the non-empty
                    // ULIntf names under it. A bridge with none is left out, so it can neither
                    // match a radio nor appear as Ethernet.
                    baseJSON?.let { base ->
                        val keysBaseIT = base.keys() as Iterator<String>
                        while (keysBaseIT.hasNext()) {
                            val eachKey = keysBaseIT.next()
                            // A malformed base entry is logged and skipped, so the remaining
                            // entries are still read.
                            try {
                                val eachBaseJSON = base.getJSONObject(eachKey)
                                val bridge = eachBaseJSON.getString("Name")
                                val eachInterfacesArrayJSON = eachBaseJSON.getJSONObject("ULIntf")
                                val interfacesKeysIT = eachInterfacesArrayJSON.keys() as Iterator<String>
                                val occurred = ArrayList<String>()
                                while (interfacesKeysIT.hasNext()) {
                                    val eachSubInterfaceKey = interfacesKeysIT.next()
                                    try {
                                        val eachInterfaceJSON = eachInterfacesArrayJSON.getJSONObject(eachSubInterfaceKey)
                                        val eachInterfaceName = eachInterfaceJSON.getString("Name")
                                        if (eachInterfaceName.isNotEmpty()) {
                                            occurred.add(eachInterfaceName)
                                        }
                                    } catch (e: JSONException) {
                                        Logger.e(LOG_TAG, "Error parsing \"ULIntf\" parameter.")
                                    }

                                }

                                if (occurred.isNotEmpty()) {
                                    // A later base entry with the same Name replaces the earlier
                                    // list.
                                    netDevLinkJSON[bridge] = occurred
                                }
                            } catch (e: JSONException) {
                                Logger.e(LOG_TAG, "Error parsing \"base\" parameter.")
                            }
                        }
                    } ?: run {
                        // A missing base aborts the whole parse, unlike a malformed entry inside
                        // it.
                        Logger.e(LOG_TAG, "\"base\" parameter not found")
                        throw ParsingException("\"base\" parameter not found")
                    }


                    val wLanRadioJSON = status.optJSONObject("wlanradio")
                    val wLanInterfacesFrequency = HashMap<String, String>()
                    wLanRadioJSON?.let { wlanRadio ->
                        val keysOfWLanRadioIT = wlanRadio.keys() as Iterator<String>
                        while (keysOfWLanRadioIT.hasNext()) {
                            val eachKey = keysOfWLanRadioIT.next()
                            try {
                                val eachInterfacesArrayJSON = wlanRadio.getJSONObject(eachKey)
                                val operatingFrequencyBand = eachInterfacesArrayJSON.getString("OperatingFrequencyBand")
                                if (operatingFrequencyBand.isNotEmpty()) {
                                    // Radio keys are the wlanradio object's own keys. They only
                                    // link to interfaces when some base entry has the same Name.
                                    wLanInterfacesFrequency[eachKey] = operatingFrequencyBand
                                }
                            } catch (e: JSONException) {
                                Logger.e(LOG_TAG, "Error parsing \"wlanradio\" parameter.")
                            }
                        }
                    } ?: run {
                        Logger.e(LOG_TAG, "\"wlanradio\" parameter not found")
                        throw ParsingException("\"wlanradio\" parameter not found")
                    }


                    res = LiveboxInterfaces()

                    // Example: radio key rA has band 5GHz, base gives rA to [wA, gA], wA to [x]
                    // and eth0 to [y], and the bridge list holds gA. wA is itself a key, so it
                    // becomes the 5GHz interface and is removed. gA is listed, so it becomes the
                    // 5GHz guest interface. rA is then removed, leaving Ethernet [eth0].
                    for (eachRadio in wLanInterfacesFrequency.entries) {
                        val eachRadioKey = eachRadio.key
                        val eachRadioFrequency = eachRadio.value

                        netDevLinkJSON[eachRadioKey]?.let { associatedBridgedInterfaces ->
                            for (eachAssociatedBridgedInterface in associatedBridgedInterfaces) {
                                // Only an interface that is itself a bridge key counts as the main
                                // one. It is removed even for a band other than the two handled,
                                // so it never shows as Ethernet. If several qualify for one band,
                                // the last visited in HashMap order wins.
                                if (netDevLinkJSON.containsKey(eachAssociatedBridgedInterface)) {
                                    when (eachRadioFrequency) {
                                        "2.4GHz" -> {
                                            res?.wifi24GhzInterface = eachAssociatedBridgedInterface
                                            res?.wifi24GhzWlanRadio = eachRadioKey
                                        }
                                        "5GHz" -> {
                                            res?.wifi5GhzInterface = eachAssociatedBridgedInterface
                                            res?.wifi5GhzWlanRadio = eachRadioKey
                                        }
                                    }
                                    netDevLinkJSON.remove(eachAssociatedBridgedInterface)
                                } else if (liveboxBridgeInterfaces?.contains(eachAssociatedBridgedInterface) == true) {
                                    when (eachRadioFrequency) {
                                        "2.4GHz" -> {
                                            res?.wifiGuest24GhzInterface = eachAssociatedBridgedInterface
                                            res?.wifiGuest24GhzWlanRadio = eachRadioKey
                                        }
                                        "5GHz" -> {
                                            res?.wifiGuest5GhzInterface = eachAssociatedBridgedInterface
                                            res?.wifiGuest5GhzWlanRadio = eachRadioKey
                                        }
                                    }
                                }
                            }
                        }
                        // Removing the radio key keeps radios out of the Ethernet list even when
                        // nothing matched.
                        netDevLinkJSON.remove(eachRadioKey)
                    }

                    // Sorting makes the Ethernet list independent of HashMap order.
                    val set = netDevLinkJSON.keys as Set<String>
                    val sortedList = set.sorted()
                    res?.ethernetInterfaces = sortedList.toMutableList()
                } ?: run {
                    Logger.e(LOG_TAG, "No 'status' node in JSON : $parJSON")

                    // Without status, error entries in the same JSON take priority over the
                    // generic parse failure.
                    val listOfErrors = Livebox3Step4ErrorJsonParser.getErrors(json)
                    if (listOfErrors.isNotEmpty()) {
                        Logger.e(LOG_TAG, "Associated returned Error : $listOfErrors")
                        throw Step4ParserException(listOfErrors)
                    } else {
                        throw ParsingException("No 'status' node in JSON : $parJSON")
                    }
                }
            }
            Logger.d(LOG_TAG, "returning res  = $res")
            return res
        }

        /**
         * Returns the status array items as strings, in array order. A null parJSON gives an empty
         * list.
         */
        @Throws(Step4ParserException::class, ParsingException::class)
        fun parseLiveboxWifiGuestInterfaces(parJSON: JSONObject?, vararg parsingParameters: Any?): ArrayList<String> {
            Logger.v(LOG_TAG, "parseLiveboxWifiGuestInterfaces() start")
            val res = ArrayList<String>()
            parJSON?.let { json ->
                val statusJSON = json.optJSONArray("status")
                statusJSON?.let { jsonArray ->
                    val arraySize = jsonArray.length()
                    for (i in 0 until arraySize) {
                        res.add(jsonArray.getString(i))
                    }
                } ?: run {
                    Logger.e(LOG_TAG, "No 'status' node in JSON : $parJSON")

                    val listOfErrors = Livebox3Step4ErrorJsonParser.getErrors(json)
                    if (listOfErrors.isNotEmpty()) {
                        Logger.e(LOG_TAG, "Associated returned Error : $listOfErrors")
                        throw Step4ParserException(listOfErrors)
                    } else {
                        throw ParsingException("No 'status' node in JSON : $parJSON")
                    }
                }
            }
            return res
        }

    }

}
