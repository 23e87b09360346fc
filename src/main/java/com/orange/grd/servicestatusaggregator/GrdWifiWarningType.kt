package com.orange.grd.servicestatusaggregator

enum class GrdWifiWarningType constructor(private val mValue: String) {
    /** Wi-Fi warning - repeater too far from nearest repeater or base */
    REPEATER_BAD_POSITION("WifiRepeaterBadPosition"),

    /** Wi-Fi warning - connected device out of signal reach */
    CONNECTED_DEVICE_OUT_OF_REACH("ConnectedDeviceOutOfReach"),

    /** Wi-Fi warning - Device supporting Smart Wi-Fi not using it */
    SMARTWIFI_NOT_ENABLED("SmartWifiNotEnabled");

    /**
     * Returns the warning identifier string, so REPEATER_BAD_POSITION prints as
     * "WifiRepeaterBadPosition".
     */
    override fun toString(): String {
        return mValue
    }
}
