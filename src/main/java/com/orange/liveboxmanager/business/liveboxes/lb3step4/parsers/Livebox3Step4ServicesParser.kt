/*
 * Turns JSON replies from a Livebox into app data: WAN details, the WAN IPv4 address, Wifi, TV and
 * VoIP service states, the VoIP phone number and a device's Wifi signal strength. Each function
 * first passes the JSON to Livebox3Step4ErrorJsonParser.getErrors and throws Step4ParserException
 * if any errors come back. Only then does it read the "status" and "data" nodes. A null JSON is
 * not an error: it gives null, an empty string, UNKNOWN or 0, depending on the function.
 * getVoIpPhoneNumber calls getVoIpStatus with a StringBuffer, and the status search writes the
 * number into that buffer as a side effect.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxInternetProtocol
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

object Livebox3Step4ServicesParser {

    /**
     * Logs use the fully qualified class name as their tag.
     */
    private val LOG_TAG = Livebox3Step4ServicesParser::class.java.name

    /**
     * Returns WAN information contained in the given JSON.
     *
     * @return WAN information, or null if the JSON is null or its status is false.
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getWanStatus(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxWanInfo? {
        // Stays null for a null JSON or a false status. It is only built once status is true and a
        // "data" object is present.
        var retVal: LiveboxWanInfo? = null

        if (parJSON == null) {
            Logger.e(LOG_TAG, "getWanStatus: JSON is NULL !")
        } else {
            // First : analyze JSON for errors
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            // Errors are checked before "status" is read, so an error reply throws
            // Step4ParserException even if it also carries a status.
            if (errors.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }

            // Is this status ?
            val status = try {
                // org.json's getBoolean takes a boolean or the strings "true"/"false" in any case.
                // A missing node or any other value throws JSONException, which is logged and
                // rethrown as ParsingException.
                parJSON.getBoolean("status")
            } catch (exc: JSONException) {
                Logger.e(LOG_TAG, "Missing \"status\" node in JSON : $parJSON")
                throw ParsingException("Missing \"status\" node in JSON : $parJSON")
            }

            // If status is false : do nothing and return null !
            if (status) {
                // optJSONObject gives null both when "data" is missing and when it is not an
                // object, so both cases throw below.
                val data = parJSON.optJSONObject("data")

                if (data == null) {
                    Logger.e(LOG_TAG, "Missing \"data\" node in JSON : $parJSON")
                    throw ParsingException("Missing \"data\" node in JSON : $parJSON")
                }

                // Fields whose JSON keys are absent or empty are never assigned on this new object
                // and keep its defaults.
                retVal = LiveboxWanInfo()

                // retrieve link type
                val linkType =
                    if (data.optString("LinkType").length > 0) data.optString("LinkType") else ""
                // The match is case-sensitive: "dsl" gives ADSL, "vdsl" gives VDSL and "ethernet"
                // gives FTTH. Any other non-empty value, such as "DSL" or "fiber", gives UNKNOWN.
                if (linkType.isNotEmpty()) {
                    if (linkType == "dsl")
                        retVal.linkType = LiveboxConnectionMode.ADSL
                    else if (linkType == "vdsl")
                        retVal.linkType = LiveboxConnectionMode.VDSL
                    else if (linkType == "ethernet")
                        retVal.linkType = LiveboxConnectionMode.FTTH
                    else
                        retVal.linkType = LiveboxConnectionMode.UNKNOWN
                }

                // retrieve link state
                val linkState =
                    if (data.optString("LinkState").length > 0) data.optString("LinkState") else ""
                // Only the exact value "up" counts as UP. Any other non-empty value, for example
                // "Up" or "down", is stored as DOWN.
                if (linkState.isNotEmpty()) {
                    if (linkState == "up")
                        retVal.linkState = LiveboxWanLinkStatus.UP
                    else
                        retVal.linkState = LiveboxWanLinkStatus.DOWN
                }

                // retrieve protocol type
                val protocolType =
                    if (data.optString("Protocol").length > 0) data.optString("Protocol") else ""
                if (protocolType.isNotEmpty()) {
                    // Unlike the link fields, the protocol is compared ignoring case, so "PPP" and
                    // "Dhcp" both map to known values.
                    if (protocolType.equals("ppp", true))
                        retVal.protocol = LiveboxInternetProtocol.PPP
                    else if (protocolType.equals("dhcp", true))
                        retVal.protocol = LiveboxInternetProtocol.DHCP
                    else
                        retVal.protocol = LiveboxInternetProtocol.UNKNOWN
                }

                // retrieve connection state
                val connectionState =
                    if (data.optString("ConnectionState").length > 0) data.optString("ConnectionState") else ""
                // This depends on retVal.protocol being set above, so it must run after the
                // protocol block. It starts at UNAVAILABLE and becomes AVAILABLE only for the
                // pairs PPP with "Connected" or DHCP with "Bound". For example, Protocol "dhcp"
                // with ConnectionState "Connected" stays UNAVAILABLE.
                if (connectionState.isNotEmpty()){
                    retVal.connectionState = LiveboxServiceStatus.UNAVAILABLE
                    if (LiveboxInternetProtocol.PPP == retVal.protocol && connectionState == "Connected") {
                            retVal.connectionState = LiveboxServiceStatus.AVAILABLE
                    }else if (LiveboxInternetProtocol.DHCP == retVal.protocol && connectionState == "Bound") {
                        retVal.connectionState = LiveboxServiceStatus.AVAILABLE
                    }
                }

                // Set WAN State now
                retVal.wanState = retVal.connectionState

                // retrieve IPv4
                val ipAddress = data.optString("IPAddress")
                // optString returns an empty string when the key is missing, so the three address
                // fields get "" instead of null. The WAN state copied just above follows the
                // connection state, including when that state was never set.
                retVal.ipv4Address = ipAddress

                // retrieve IPv6 default
                val ipv6Address = data.optString("IPv6Address")
                retVal.ipv6Address = ipv6Address

                // retrieve IPv6 prefix
                val ipv6Prefix = data.optString("IPv6DelegatedPrefix")
                retVal.ipv6Prefix = ipv6Prefix
            }
        }

        return retVal
    }

    /**
     * Parse wan status return and gives IP addresse
     * @parJSON : corresponding json node for wan status
     * @return Found ip address or empty string
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun parseWanIPAddress(parJSON: JSONObject?, vararg parsingParameters: Any?): String {
        // Stays empty for a null JSON or a false status. A true status must come with a "data"
        // object that holds "IPAddress".
        var ipAddress = ""
        if (parJSON != null) {
            // First : analyze JSON for errors
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (errors.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }

            // Is this status ?
            val status = try {
                parJSON.getBoolean("status")
            } catch (exc: JSONException) {
                Logger.e(LOG_TAG, "Missing \"status\" node in JSON : $parJSON")
                throw ParsingException("Missing \"status\" node in JSON : $parJSON")
            }

            // If status is false : do nothing and return an empty string !
            if (status) {
                val data = parJSON.optJSONObject("data")

                if (data == null) {
                    Logger.e(LOG_TAG, "Missing \"data\" node in JSON : $parJSON")
                    throw ParsingException("Missing \"data\" node in JSON : $parJSON")
                }

                // retrieve IPv4
                try {
                    // Unlike getWanStatus, a missing "IPAddress" here is a ParsingException rather
                    // than an empty string.
                    ipAddress = data.getString("IPAddress")
                } catch (exc: JSONException) {
                    Logger.e(LOG_TAG, "Missing \"IPAddress\" node in JSON : $parJSON")
                    throw ParsingException("Missing \"IPAddress\" node in JSON : $parJSON")
                }
            }
        }
        return ipAddress
    }

    /**
     * Returns state of Livebox's Wifi connection.
     *
     * @return Wifi connection state (enabled, disabled etc.)
     */
    @JvmStatic
    @Throws(Step4ParserException::class)
    fun getWifiStatus(parJSON: JSONObject?): LiveboxServiceStatus {
        // By default
        var retVal = LiveboxServiceStatus.UNKNOWN
        // Only getErrors can throw in this function. A missing or odd "status" never raises
        // ParsingException.
        if (parJSON == null) {
            Logger.e(LOG_TAG, "parJSON NULL")
            retVal = LiveboxServiceStatus.UNKNOWN
        } else {
            // First : analyze JSON for errors
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (errors.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }

            // optString turns a JSON boolean into its text, so status true gives "true" and
            // AVAILABLE, and false gives UNAVAILABLE. A missing status, or any other text such as
            // "TRUE", leaves UNKNOWN.
            val status =
                if (parJSON.optString("status").length > 0) parJSON.optString("status") else ""
            if (status.isNotEmpty()) {
                if ("true" == status) {
                    retVal = LiveboxServiceStatus.AVAILABLE
                } else if ("false" == status) {
                    retVal = LiveboxServiceStatus.UNAVAILABLE
                }
            }
        }

        return retVal
    }



    /**
     * Returns state of Livebox's TV services.
     *
     * @return TV service state (enabled, disabled etc.)
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getTvStatus(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxServiceStatus {
        // By default
        var retVal = LiveboxServiceStatus.UNKNOWN

        // A null JSON returns UNKNOWN without logging, unlike the WAN and Wifi functions.
        if (parJSON == null) {
            retVal = LiveboxServiceStatus.UNKNOWN
        } else {
            // First : analyze JSON for errors
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (errors.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }

            // Getting data
            val data = parJSON.optJSONObject("data")
            // No "status" node is read here. Only a "data" object is required, and missing it is a
            // ParsingException.
            if (data == null) {
                Logger.e(LOG_TAG, "Missing \"data\" node in JSON : $parJSON")
                throw ParsingException("Missing \"data\" node in JSON : $parJSON")
            } else {
                // I'm taking iptv status only
                val iptvStatus = data.optString("IPTVStatus")

                // The match is exact and case-sensitive. A missing IPTVStatus (an empty string
                // from optString) or any other value keeps UNKNOWN.
                if ("Available" == iptvStatus)
                    retVal = LiveboxServiceStatus.AVAILABLE
                else if ("Unavailable" == iptvStatus)
                    retVal = LiveboxServiceStatus.UNAVAILABLE
            }
        }

        return retVal
    }

    /**
     * Returns state of Livebox's VoIP.
     *
     * @return VoIP state (enabled, disabled etc.)
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getVoIpStatus(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxServiceStatus {
        // Exactly one parameter must be passed, even when the JSON is null, because this check
        // runs before the null test.
        if (parsingParameters.size != 1)
            throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")

        // The single parameter must be a StringBuffer or null. With null, the status is still
        // computed but no number is recorded.
        val voipPhoneNumberToFill = parsingParameters[0] as StringBuffer?

        // Default
        var retVal = LiveboxServiceStatus.UNKNOWN

        if (parJSON != null) {
            // First : analyze JSON for errors
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (errors.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }

            // Here "status" must be an array of terminals, not a boolean as in the WAN reply.
            val listOfVoIpStatus = parJSON.optJSONArray("status") ?: throw ParsingException("Missing \"status\" node in JSON : $parJSON")

            // Lets search if one terminal is working
            var found = false
            // Entries without "trunk_lines" are skipped. The first entry that has them moves the
            // result from UNKNOWN to UNAVAILABLE, and the first trunk whose status is exactly "Up"
            // makes it AVAILABLE. For example, [{},
            // {"trunk_lines":[{"status":"Down"},{"status":"Up"}]}] gives AVAILABLE. With no entry
            // holding trunk lines the result stays UNKNOWN, and if all trunks are down or the
            // arrays are empty it is UNAVAILABLE.
            for (indexVoip in 0 until listOfVoIpStatus.length()) {
                val currentVoIpStatus = listOfVoIpStatus.optJSONObject(indexVoip)
                val listOfTrunckLines = currentVoIpStatus.optJSONArray("trunk_lines")

                if (listOfTrunckLines == null) {
                    continue
                } else {
                    retVal = LiveboxServiceStatus.UNAVAILABLE
                    for (indexTrunckLines in 0 until listOfTrunckLines.length()) {
                        val currentTrunk = listOfTrunckLines.optJSONObject(indexTrunckLines)
                        if ("Up" == currentTrunk.optString("status")) {
                            retVal = LiveboxServiceStatus.AVAILABLE
                            // The buffer is cleared before appending, so it holds only the matched
                            // trunk's directoryNumber. If no trunk is Up, the buffer is left as
                            // the caller passed it.
                            voipPhoneNumberToFill?.let {
                                // Reset
                                voipPhoneNumberToFill.setLength(0)
                                // Append new value
                                voipPhoneNumberToFill.append(currentTrunk.optString("directoryNumber"))
                            }
                            // Let say we found an UP VoIP, so we can get out
                            found = true
                            break
                        } else {
                            retVal = LiveboxServiceStatus.UNAVAILABLE
                            continue
                        }
                    }
                    // The inner break leaves only the trunk loop, so the found flag also stops the
                    // terminal loop at the first Up trunk.
                    if (found) break
                }
            }

        } else
            retVal = LiveboxServiceStatus.UNKNOWN

        return retVal
    }

    /**
     * Returns phone number of Livebox's VoIP, only if VoIP is enabled.
     *
     * @return Phone number, if any.
     * Relies on getVoIpStatus, which iterates trunk_lines looking for status Up and grabs directoryNumber.
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getVoIpPhoneNumber(parJSON: JSONObject?, vararg parsingParameters: Any?): String {
        // This function's own parsingParameters are ignored. A new buffer becomes the one
        // parameter getVoIpStatus requires, so the result is "" when the JSON is null or no trunk
        // is Up. Errors from getVoIpStatus pass through unchanged.
        val buf = StringBuffer()
        getVoIpStatus(parJSON, buf)
        return buf.toString()
    }

    /**
     * Returns the RSSI (signal strength) value for the Livebox active WiFi device, given in parameter.
     *
     * @param parDeviceMacAddr The mac address of the active device.
     * @return The value of RSSI signal if found, 0 otherwise.
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getRSSILevelForActiveDevice(parJSON: JSONObject?, parDeviceMacAddr: String?): Int {
        // Stays 0 for a null JSON, a MAC address that is not found, an inactive device or a
        // missing SignalStrength.
        var res = 0
        if (parJSON != null) {
            // First : analyze JSON for errors
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if (errors.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }

            // Which array is it?
            val statusArray = parJSON.optJSONArray("status") ?: run {
                Logger.e(LOG_TAG, "Missing \"status\" array node in JSON : $parJSON")
                throw ParsingException("Missing \"status\" array node in JSON : $parJSON")
            }

            // The search stops at the first entry whose MACAddress equals parDeviceMacAddr
            // exactly, case included, whether or not that device is active. A JSONException in one
            // entry, such as a missing MACAddress or Active node, is logged and the scan moves on
            // to the next entry.
            for (currentIndex in 0 until statusArray.length()) {
                try {
                    val currentStatus = statusArray[currentIndex] as JSONObject
                    if (currentStatus.getString("MACAddress").contentEquals(parDeviceMacAddr!!)) {
                        Logger.v(LOG_TAG, "Found expected node for mac address")
                        Logger.d(LOG_TAG, "Checking is device is \"active\" however the RSSI has no interest")
                        if (currentStatus.getBoolean("Active")) {
                            Logger.v(LOG_TAG, "Found device and it is active, returning value")
                            // If SignalStrength is missing, getInt throws before the break runs,
                            // so res stays 0 and later entries are still scanned.
                            res = currentStatus.getInt("SignalStrength")
                            break
                        } else {
                            Logger.d(LOG_TAG, "Ignored found device cause marked as non active")
                            break
                        }
                    }
                } catch (exc: JSONException) {
                    Logger.e(LOG_TAG, "Failed retrieving a JSON node in RSSI status, very strange.")
                }
            }
        }
        Logger.v(LOG_TAG, "returning res = $res")
        return res
    }
}
