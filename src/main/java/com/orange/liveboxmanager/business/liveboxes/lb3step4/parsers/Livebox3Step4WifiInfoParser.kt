/*
 * Turns the status JSON returned by a Livebox 3 Step 4 into WiFi data. getSsid reads one SSID, and
 * getFullWiFiInfos walks the requested antennas, calling getAntennaWifiInfos to fill one
 * LiveboxWifiInfos per antenna node. Both entry points take their extra inputs through an untyped
 * vararg, and they check its count and contents themselves. When the top-level "status" node is
 * missing, they ask Livebox3Step4ErrorJsonParser for an error message and throw
 * Step4ParserException if it returns one, otherwise ParsingException. A missing mandatory node
 * raises ParsingException, while a missing optional node leaves the matching fields unassigned.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.tools.logger.Logger
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * This class parses the specific JSON objects used by a Livebox 3 - Step 4.
 */
object Livebox3Step4WifiInfoParser {

    // Constants and utils
    private val LOG_TAG = Livebox3Step4WifiInfoParser::class.java.name

    /**
     * Values of Security.ModeEnabled, compared case-sensitively in getAntennaWifiInfos; any other
     * value yields UNSUPPORTED.
     */
    private const val WIFI_STEP4_NOSECURITY = "None"
    private const val WIFI_STEP4_WEP64 = "WEP-64"
    private const val WIFI_STEP4_WEP128 = "WEP-128"
    private const val WIFI_STEP4_WEP128_IV = "WEP-128iv"
    private const val WIFI_STEP4_WPA = "WPA-Personal"
    private const val WIFI_STEP4_WPAWPA2 = "WPA-WPA2-Personal"
    private const val WIFI_STEP4_WPA2 = "WPA2-Personal"


    /**
     * Expects exactly one extra parameter, the ILiveboxInterfaces whose 2.4 GHz interface name
     * selects the node under status.wlanvap. A null or missing parameter throws ParsingException,
     * and an object of another type fails the cast with ClassCastException. A null jsonObject
     * returns an empty string, and every parse failure throws, so this method does not return
     * null.
     */
    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getSsid(jsonObject: JSONObject?, vararg parsingParameters: Any?): String? {
        Logger.v(LOG_TAG, "getSsid() start")

        if (parsingParameters.size != 1)
            throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")
        val interfaces = parsingParameters[0] as ILiveboxInterfaces?
                ?: throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")

        // Empty SSID when no JSON is provided
        var ssid: String? = ""

        if (jsonObject != null) {

            // Get the "status" node.
            val status = jsonObject.optJSONObject("status")
            if (status == null) {
                Logger.e(LOG_TAG, "No 'status' node.")

                // Is there an error message ?
                val error = Livebox3Step4ErrorJsonParser.getErrors(jsonObject)
                // The device-reported error is checked before the generic failure, so it surfaces
                // as a Step4ParserException carrying its message.
                if (error.isNotEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $error")
                    throw Step4ParserException(error)
                }

                // No "status" node and no error message : throw a ParsingException
                throw ParsingException("No 'status' node in JSON : $jsonObject")
            }

            val wlanVapNode = status.optJSONObject("wlanvap")
            if (wlanVapNode == null) {
                Logger.e(LOG_TAG, "\"wlanvap\" parameter not found")
                throw ParsingException("\"wlanvap\" parameter not found")
            }

            // The key is the name from interfaces.wifi24GhzInterface, not a fixed string, so only
            // the 2.4 GHz SSID is read here.
            val wlXNode = wlanVapNode.optJSONObject(interfaces.wifi24GhzInterface)
            if (wlXNode == null) {
                Logger.e(LOG_TAG, "\"wl0\" parameter not found")
                throw ParsingException("\"wl0\" parameter not found")
            }


            // has() is checked first because optString returns an empty string for a missing key,
            // which would otherwise pass as an SSID; an SSID that is present but empty is still
            // accepted.
            ssid = if (wlXNode.has("SSID")) wlXNode.optString("SSID") else null

            if (ssid == null) {
                Logger.e(LOG_TAG, "SSID not found")
                throw ParsingException("SSID not found")
            } else {
                Logger.d(LOG_TAG, "Success; SSID found : $ssid")
            }
        }

        return ssid
    }


    /**
     * Builds one LiveboxWifiInfos from a single status.wlanvap entry. SSID, BSSID, the Security
     * child and its ModeEnabled are required, and a missing one throws ParsingException, as does a
     * null node. VAPStatus and WPS are optional: when absent, isEnabled and isWPSEnabled are not
     * assigned. bandFrequency is always set to 2.4 GHz, and getFullWiFiInfos then overwrites it
     * with the band of the actual interface.
     */
    @JvmStatic
    @Throws(ParsingException::class)
    fun getAntennaWifiInfos(antennaNode: JSONObject?): LiveboxWifiInfos {
        val LBWifi: LiveboxWifiInfos

        if (antennaNode != null) {

            LBWifi = LiveboxWifiInfos()
            var SSID: String? = null
            var BSSID: String? = null
            var VapStatus: String? = null
            var WPS: JSONObject? = null

            SSID = if (antennaNode.has("SSID")) antennaNode.optString("SSID") else null
            if (SSID == null) {
                Logger.e(LOG_TAG, "SSID not found")
                throw ParsingException("SSID not found")
            }
            LBWifi.sSID = SSID
            Logger.d(LOG_TAG, "Success; SSID found : $SSID")
            BSSID = if (antennaNode.has("BSSID")) antennaNode.optString("BSSID") else null
            if (BSSID == null) {
                Logger.e(LOG_TAG, "BSSID not found")
                throw ParsingException("BSSID not found")
            }
            // The BSSID is stored trimmed, while the log line below prints the raw value.
            LBWifi.bSSID = BSSID!!.trim()
            Logger.d(LOG_TAG, "Success; BSSID found : $BSSID")

            VapStatus = if (antennaNode.has("VAPStatus")) antennaNode.optString("VAPStatus") else null

            if (VapStatus != null) {
                // Case-insensitive: "Up" or "UP" enables the entry, and any other value, such as
                // "Down", disables it.
                LBWifi.isEnabled = VapStatus
                        .equals("Up", ignoreCase = true)
                Logger.d(LOG_TAG, "Success; WiFi status : $VapStatus")

            }
            LBWifi.bandFrequency = ILiveboxDevice.LinkType.WIFI_2_4GHZ
            val securityJSONObject = antennaNode.optJSONObject("Security")
            if (securityJSONObject == null) {
                Logger.e(LOG_TAG, "fetchWifiInfo() Security child not found")
                throw ParsingException("fetchWifiInfo() Security child not found")
            }
            val securityModeStringTmp = if (securityJSONObject.has("ModeEnabled")) securityJSONObject.optString("ModeEnabled") else null
            if (securityModeStringTmp == null) {
                Logger.e(LOG_TAG, "Unable to found security mode")
                throw ParsingException("Unable to found security mode")
            }

            // Stays UNSUPPORTED when ModeEnabled matches none of the known strings, for example
            // "wpa2-personal" in lower case.
            var securityModeTmp = LiveboxWiFiSecurityMode.UNSUPPORTED

            if (WIFI_STEP4_NOSECURITY.contentEquals(securityModeStringTmp)) {
                securityModeTmp = LiveboxWiFiSecurityMode.NO_SECURITY
            } else if (WIFI_STEP4_WEP64.contentEquals(securityModeStringTmp)) {
                securityModeTmp = LiveboxWiFiSecurityMode.WEP_64
            } else if (WIFI_STEP4_WEP128.contentEquals(securityModeStringTmp)) {
                securityModeTmp = LiveboxWiFiSecurityMode.WEP_128
            } else if (WIFI_STEP4_WEP128_IV.contentEquals(securityModeStringTmp)) {
                securityModeTmp = LiveboxWiFiSecurityMode.WEP_128
            } else if (WIFI_STEP4_WPA.contentEquals(securityModeStringTmp)) {
                securityModeTmp = LiveboxWiFiSecurityMode.WPA_PSK_TKIP
            } else if (WIFI_STEP4_WPAWPA2.contentEquals(securityModeStringTmp)) {
                securityModeTmp = LiveboxWiFiSecurityMode.WPA_WPA2
            } else if (WIFI_STEP4_WPA2 == securityModeStringTmp) {
                securityModeTmp = LiveboxWiFiSecurityMode.WPA2_PSK_AES
            }
            // optString gives an empty string when a key is absent, so both key fields are always
            // assigned, even for an open network.
            LBWifi.securityKey = securityJSONObject.optString("KeyPassPhrase")
            LBWifi.wepSecurityKey = securityJSONObject.optString("WEPKey")
            LBWifi.securityMode = securityModeTmp
            if (antennaNode.has("WPS")) {
                WPS = antennaNode.optJSONObject("WPS")
            }

            if (WPS == null) {
                Logger.w(LOG_TAG, "WPS node not found.")
            } else {
                LBWifi.isWPSEnabled = WPS
                        .optBoolean("Enable")
            }
            // optBoolean yields false for a missing key, so an antenna without
            // SSIDAdvertisementEnabled is reported as hidden.
            LBWifi.isHidden = !antennaNode.optBoolean("SSIDAdvertisementEnabled")

        } else {
            Logger.e(LOG_TAG, " antenna node parameter not found")
            throw ParsingException("antenna node parameter not found")
        }

        return LBWifi
    }

    /**
     * Returns WiFi infos for the provided interface names (if set).
     *
     * @param jsonObject full WiFi info JSON message.
     * @return an [LiveboxWifiInfosList] object
     * @throws ParsingException nodes not found
     */
    @Throws(Step4ParserException::class, ParsingException::class)
    @JvmStatic
    fun getFullWiFiInfos(jsonObject: JSONObject?, vararg parsingParameters: Any?): LiveboxWifiInfosList {
        Logger.v(LOG_TAG, "getWiFiFullInfos() start")

        // Needs exactly two extra parameters in this order: the list of antenna interface names to
        // read, and the LiveboxInterfaces used to map each name to a band and a radio. A null
        // entry throws ParsingException, and a null jsonObject gives an empty list.
        if (parsingParameters.size != 2)
            throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")
        val antennaNames = parsingParameters[0] as List<String>?
        val interfaces = parsingParameters[1] as LiveboxInterfaces?
        if (antennaNames == null || interfaces == null)
            throw ParsingException("Parameters wrong : parsingParameters = $parsingParameters ")

        var antennaNode: JSONObject?

        val result = ArrayList<LiveboxWifiInfos>()

        if (jsonObject != null) {

            // Get the "status" node.
            val statusNode = jsonObject.optJSONObject("status")
            if (statusNode == null) {
                Logger.e(LOG_TAG, "No 'status' node in JSON : $jsonObject")
                // Is there an error message ?
                val error = Livebox3Step4ErrorJsonParser.getErrors(jsonObject)
                if (error.isNotEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : $error")
                    throw Step4ParserException(error)
                }

                // No "status" node and no error message : throw a ParsingException
                throw ParsingException("No 'status' node in JSON : $jsonObject")
            }

            // Get the antenna nodes.
            val wlanVapNode = statusNode.optJSONObject("wlanvap")
            // wlanradio is optional: without it, the channel fields of every entry are left unset.
            val wlanRadioNode = statusNode.optJSONObject("wlanradio")
            if (wlanVapNode == null) {
                Logger.e(LOG_TAG, "\"wlanvap\" parameter not found")
                throw ParsingException("\"wlanvap\" parameter not found")
            }

            // For each available antenna
            for (deviceInterface in antennaNames) {

                antennaNode = wlanVapNode.optJSONObject(deviceInterface)

                if (antennaNode == null) {
                    Logger.e(LOG_TAG, "\"$deviceInterface\" parameter not found")
                    // Only a missing 2.4 GHz antenna is fatal; any other missing antenna is logged
                    // and left out of the result.
                    if (deviceInterface.equals(interfaces.wifi24GhzInterface,ignoreCase = true)) {
                        throw ParsingException("\"wl0\" parameter not found")
                    }
                } else {
                    // antennaNode found: we can parse informations
                    val wifiTmp = getAntennaWifiInfos(antennaNode)
                    // Replaces the fixed 2.4 GHz band that getAntennaWifiInfos sets with the band
                    // of this interface.
                    val bandFrequency = interfaces.getLinkTypeFromInterfaceName(deviceInterface)
                    wifiTmp.bandFrequency = bandFrequency
                    // The entry is added before the radio lookup, so it stays in the list even
                    // when its channel data cannot be read.
                    result.add(wifiTmp)
                    try {
                        if (wlanRadioNode != null) {
                            val wifiRadio = interfaces.getWlanRadioByInterfaceName(deviceInterface)
                            if (wifiRadio != null) {
                                // getJSONObject, getInt and getBoolean throw JSONException on a
                                // missing or mistyped key; the catch below absorbs it, and channel
                                // and isAutoChannelEnabled may stay unset.
                                val node = wlanRadioNode.getJSONObject(wifiRadio)
                                wifiTmp.channel = node.getInt("Channel")
                                wifiTmp.isAutoChannelEnabled = node.getBoolean("AutoChannelEnable")
                            }
                        }
                    }
                    catch (e:JSONException){
                        e.printStackTrace();
                    }
                }
            }
        }
        return LiveboxWifiInfosList(result)
    }

}
