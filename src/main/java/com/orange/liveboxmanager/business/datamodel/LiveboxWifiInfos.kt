/*
 * Holds one Wi-Fi network's settings for a single band as a serializable value, with the security
 * key split across two fields: wepSecurityKey for the WEP modes and securityKey for the WPA-family
 * modes. getAppliedSecurityKey and setAppliedSecurityKey read or write whichever of the two the
 * current securityMode selects, so securityMode has to be set before the key is applied. equals
 * and hashCode compare and combine all eleven constructor fields explicitly. The nested Builder
 * collects SSID, keys and mode, and create then produces an instance for a chosen band.
 */
package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

/**
 * This class model the wifi information we need to keep
 */
data class LiveboxWifiInfos(var sSID: String? = "",
                    var bSSID: String? = "",
                    var bandFrequency: ILiveboxDevice.LinkType = ILiveboxDevice.LinkType.WIFI_2_4GHZ,
                    var securityKey: String? = "",
                    var wepSecurityKey: String? = null,
                    var securityMode: LiveboxWiFiSecurityMode? =  LiveboxWiFiSecurityMode.NO_SECURITY,
                    var isEnabled: Boolean = true,
                    var isWPSEnabled: Boolean = false,
                    var channel:Int = -1,
                    var isAutoChannelEnabled: Boolean? = null,
                    var isHidden: Boolean = false) : Serializable {

    /**
     * Only the SSID is given, so the rest keep their defaults: 2.4 GHz band, empty securityKey,
     * null wepSecurityKey, NO_SECURITY, enabled, WPS off, channel -1, auto channel unknown (null),
     * not hidden.
     */
    constructor(aSsid: String?): this(sSID = aSsid)

    constructor(aSsid: String?, aSecurityMode: LiveboxWiFiSecurityMode?, aBandFrequency: ILiveboxDevice.LinkType): this(sSID = aSsid, securityMode = aSecurityMode, bandFrequency = aBandFrequency)


    /**
     * NO_SECURITY yields an empty string rather than either stored key, and a null mode or any
     * mode not listed yields null. Example: mode WEP_128 with wepSecurityKey "abc" and securityKey
     * "xyz" returns "abc".
     */
    fun getAppliedSecurityKey(): String?{
        return when(securityMode){
            LiveboxWiFiSecurityMode.NO_SECURITY -> ""
            LiveboxWiFiSecurityMode.WEP_64, LiveboxWiFiSecurityMode.WEP_128 -> wepSecurityKey
            LiveboxWiFiSecurityMode.WPA_PSK_TKIP, LiveboxWiFiSecurityMode.WPA_WPA2, LiveboxWiFiSecurityMode.WPA2_PSK_AES -> securityKey
            else -> null
        }
    }

    /**
     * Under NO_SECURITY, a null mode or any unlisted mode the key is not stored. Changing
     * securityMode afterwards leaves the key in the field the new mode no longer reads.
     */
    fun setAppliedSecurityKey(key: String?){
        when(securityMode){
            LiveboxWiFiSecurityMode.WEP_64, LiveboxWiFiSecurityMode.WEP_128 -> wepSecurityKey = key
            LiveboxWiFiSecurityMode.WPA_PSK_TKIP, LiveboxWiFiSecurityMode.WPA_WPA2, LiveboxWiFiSecurityMode.WPA2_PSK_AES -> securityKey = key
            else -> {}
        }
    }


    /**
     * Neither key field is written into the text, only a placeholder line.
     */
    override fun toString(): String {
        return "LiveboxWifiInfos: "+
                "\nSSID: "+this.sSID+
                "\nBSSID: "+this.bSSID+
                "\nBandFrequency: "+this.bandFrequency+
                "\nSecurityKey: --hidden for safety reason--"+
                "\nSecurityMode: "+this.securityMode+
                "\nWPS Enabled: "+this.isWPSEnabled+
                "\nHidden : "+this.isHidden+
                "\nisEnabled: "+this.isEnabled+
                "\nmChannel"+this.channel+
                "\nmIsAutoChannelEnabled"+this.isAutoChannelEnabled
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is LiveboxWifiInfos) {
            sSID == other.sSID &&
                    bSSID == other.bSSID &&
                    bandFrequency == other.bandFrequency &&
                    securityKey == other.securityKey &&
                    wepSecurityKey == other.wepSecurityKey &&
                    securityMode == other.securityMode &&
                    isEnabled == other.isEnabled &&
                    isWPSEnabled == other.isWPSEnabled &&
                    channel == other.channel &&
                    isAutoChannelEnabled == other.isAutoChannelEnabled &&
                    isHidden == other.isHidden
        }else {
            false
        }
    }

    /**
     * Combines the fields in the same order as equals, multiplying by 31 at each step, with
     * booleans counted as 1 or 0 and nulls as 0. Instances that are equal therefore hash the same.
     */
    override fun hashCode(): Int {
        var result = sSID?.hashCode() ?: 0
        result = 31 * result + (bSSID?.hashCode() ?: 0)
        result = 31 * result + bandFrequency.hashCode()
        result = 31 * result + (securityKey?.hashCode() ?: 0)
        result = 31 * result + (wepSecurityKey?.hashCode() ?: 0)
        result = 31 * result + (securityMode?.hashCode() ?: 0)
        result = 31 * result + (if (isEnabled) 1 else 0)
        result = 31 * result + (if (isWPSEnabled) 1 else 0)
        result = 31 * result + channel
        result = 31 * result + (isAutoChannelEnabled?.hashCode() ?: 0)
        result = 31 * result + (if (isHidden) 1 else 0)
        return result
    }

    /**
     * The properties are public vars, so callers may fill them one at a time before calling
     * create.
     */
    class Builder(var nestedSSID: String? = null,
                                                 var nestedPassword: String? = null,
                                                 var nestedWepKey: String? = null,
                                                 var nestedSecurityMode: LiveboxWiFiSecurityMode? = null){

        constructor(aSsid: String?): this(nestedSSID = aSsid)

        constructor(aSsid: String?, aSecurityMode: LiveboxWiFiSecurityMode?): this(nestedSSID = aSsid, nestedSecurityMode = aSecurityMode)

        /**
         * Only SSID, band, both keys and mode are passed on. bSSID, enabled, WPS, channel,
         * auto-channel and hidden take the constructor defaults.
         */
        fun create(wifiBand: ILiveboxDevice.LinkType): LiveboxWifiInfos{

            return LiveboxWifiInfos(sSID = this.nestedSSID,
                                    bandFrequency = wifiBand,
                                    securityKey = this.nestedPassword,
                                    wepSecurityKey = this.nestedWepKey,
                                    securityMode = this.nestedSecurityMode)
        }

    }
}
