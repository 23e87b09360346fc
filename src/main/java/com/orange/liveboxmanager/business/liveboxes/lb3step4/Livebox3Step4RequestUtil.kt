/*
 * Builds JSON request bodies for writing WiFi settings: access point settings go under
 * mibs.wlanvap and radio channel settings under mibs.wlanradio. Each list builder walks its
 * entries, resolves a key for each entry's band, and places under that key the object made by the
 * matching single-band builder. Access point keys come from the interface names in
 * ILiveboxInterfaces, and radio keys come from the antenna names in the capabilities. If a band
 * resolves to no key, the whole build stops with JSONException and no partial request is returned.
 * The object keeps no state between calls.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType
import com.orange.liveboxmanager.business.datamodel.ILiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import org.json.JSONException
import org.json.JSONObject

internal object Livebox3Step4RequestUtil {
    @Throws(JSONException::class)
    fun fromLiveboxWifiConfigurationToJSON(configurations: LiveboxWifiInfosList,
                                           parLiveboxInterfaces: ILiveboxInterfaces): JSONObject {
        val requestData = JSONObject()
        val mibs = JSONObject()
        val wlanvap = JSONObject()
        // The !! throws NullPointerException when the list is null, and an empty list yields
        // {"mibs":{"wlanvap":{}}}.
        for (gateWayWifiInfos in configurations.allWifiInfos!!) {
            val phyNode = getLinkTypeParam(gateWayWifiInfos.bandFrequency,
                    parLiveboxInterfaces) ?: throw JSONException("wifi band is not provided")
            // put replaces any existing key, so when two entries resolve to the same interface,
            // only the later entry is kept.
            wlanvap.put(phyNode, fromLiveboxWifiBandConfigurationToJSON(gateWayWifiInfos))
        }
        mibs.put("wlanvap", wlanvap)
        requestData.put("mibs", mibs)
        return requestData
    }

    @Throws(JSONException::class)
    fun fromLiveboxWifiBandConfigurationToJSON(configuration: LiveboxWifiInfos): JSONObject {
        val requestData = JSONObject()
        val wlanVapSecurity = JSONObject()
        // An SSID that is null or empty is left out of the request entirely.
        if (configuration.sSID != null && configuration.sSID?.isNotEmpty() == true) {
            requestData.put("SSID", configuration.sSID)
        }
        if (configuration.securityMode != null) {
            // Modes without a mapping are sent as an empty ModeEnabled string.
            wlanVapSecurity.put("ModeEnabled", fromLiveboxWiFiSecurityModeToJSONParam(configuration.securityMode))
        }
        if (configuration.wepSecurityKey != null) {
            wlanVapSecurity.put("WEPKey", configuration.wepSecurityKey)
        }
        if (configuration.securityKey != null) {
            wlanVapSecurity.put("KeyPassPhrase", configuration.securityKey)
        }
        // Security is attached only when at least one of its three fields was set. For example,
        // mode WPA2_PSK_AES with key "k" and no WEP key gives
        // {"Security":{"ModeEnabled":"WPA2-Personal","KeyPassPhrase":"k"}}.
        if (configuration.securityMode != null || configuration.wepSecurityKey != null ||
                configuration.securityKey != null) {
            requestData.put("Security", wlanVapSecurity)
        }
        return requestData
    }

    private fun getLinkTypeParam(parLinkType: LinkType,
                                 parLiveboxInterfaces: ILiveboxInterfaces): String? {
        var linkTypeParam: String? = null
        // Only the 5 GHz and the guest link types pick their own interface, and every other type
        // falls to the 2.4 GHz interface. The result is therefore null only when the chosen
        // interface property is null.
        when (parLinkType) {
            LinkType.WIFI_5GHZ -> {
                linkTypeParam = parLiveboxInterfaces.wifi5GhzInterface
            }
            LinkType.WIFI_GUEST_5GHZ -> {
                linkTypeParam = parLiveboxInterfaces.wifiGuest5GhzInterface
            }
            LinkType.WIFI_2_4GHZ, LinkType.WIFI_UNKNOWN, LinkType.UNKNOWN, LinkType.DECT,
            LinkType.ETHERNET, LinkType.USB, LinkType.FXS -> {
                linkTypeParam = parLiveboxInterfaces.wifi24GhzInterface
            }
            LinkType.WIFI_GUEST_2_4GHZ ->
                linkTypeParam = parLiveboxInterfaces.wifiGuest24GhzInterface
        }
        return linkTypeParam
    }

    private fun getRadioTypeParam(radioType: LiveboxWifiChannelInfo.RadioType?,
                                  parCapabilities: ILiveboxCapabilities): String? {
        var linkTypeParam: String? = null

        // A null radio type, or any value other than the two handled here, returns null, which the
        // channel list builder turns into a JSONException.
        if (radioType != null) {
            when (radioType) {
                LiveboxWifiChannelInfo.RadioType.WL_2_4_GHZ -> linkTypeParam = parCapabilities.firstAntennaName
                LiveboxWifiChannelInfo.RadioType.WL_5_GHZ -> linkTypeParam = parCapabilities.secondAntennaName
                else -> {
                }
            }
        }
        return linkTypeParam
    }

    private fun fromLiveboxWiFiSecurityModeToJSONParam(
            securityMode: LiveboxWiFiSecurityMode?): String {
        var jsonParam = ""
        if (securityMode != null) {
            when (securityMode) {
                // These strings are the ModeEnabled values the request carries, one for each of
                // the five modes listed by Livebox3Step4Capabilities.
                LiveboxWiFiSecurityMode.WPA_PSK_TKIP -> jsonParam = "WPA-Personal"
                LiveboxWiFiSecurityMode.WPA2_PSK_AES -> jsonParam = "WPA2-Personal"
                LiveboxWiFiSecurityMode.WEP_128 -> jsonParam = "WEP-128"
                LiveboxWiFiSecurityMode.WPA_WPA2 -> jsonParam = "WPA-WPA2-Personal"
                LiveboxWiFiSecurityMode.NO_SECURITY -> jsonParam = "None"
                else -> {
                }
            }
        }
        return jsonParam
    }

    @Throws(JSONException::class)
    fun fromLiveboxWifiChannelConfigurationListToJSON(configurations: LiveboxWifiChannelInfoList,
                                                      parCapabilities: ILiveboxCapabilities): JSONObject {
        val requestData = JSONObject()
        val mibs = JSONObject()
        val wlanradio = JSONObject()
        // Follows the same pattern as wlanvap: !! fails on a null list, and entries that share a
        // radio type overwrite each other under one antenna key.
        for (gateWayWifiChannelInfos in configurations.allWifiChannelInfos!!) {
            val phyNode = getRadioTypeParam(gateWayWifiChannelInfos.bandFrequency,
                    parCapabilities) ?: throw JSONException("wifi band is not provided")
            wlanradio.put(phyNode, fromLiveboxWifiBandChannelConfigurationToJSON(gateWayWifiChannelInfos))
        }
        mibs.put("wlanradio", wlanradio)
        requestData.put("mibs", mibs)
        return requestData
    }


    @Throws(JSONException::class)
    fun fromLiveboxWifiBandChannelConfigurationToJSON(configuration: LiveboxWifiChannelInfo): JSONObject {
        val requestData = JSONObject()

        //Channel cannot be selected when autoSelection is true.
        requestData.put("AutoChannelEnable", configuration.isAutoSelectionEnabled)

        // Channel is sent only when auto selection is off and the channel is not -1. For example,
        // channel 6 with auto off gives {"AutoChannelEnable":false,"Channel":6}, while auto on
        // gives just {"AutoChannelEnable":true}.
        if (configuration.channel != -1 && !configuration.isAutoSelectionEnabled) {
            requestData.put("Channel", configuration.channel)
        }
        return requestData
    }
}
