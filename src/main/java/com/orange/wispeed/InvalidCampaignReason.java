/*
 * Enumerates the reasons the channel engine rejects a campaign, each constant carrying a readable
 * long description stored by its constructor and read back through getLongDescription.
 * InvalidCampaignException keeps the constant but builds its message from the constant's name, so
 * the long description only reaches callers who ask for it.
 */
package com.orange.wispeed;

/**
 * Enumeration which describes all the possible
 * reason to have class throwing an InvalidCampaignExection.
 *
 */
public enum  InvalidCampaignReason {
    // FIXME review the various types of messages, reasons to do this behavior
    NULL_CAMPAIGN("Campaign object is null, very strange"),
    MISSING_24GHZ_SSID("The SSID 24ghz is missing in the campaign"),
    MISSING_24GHZ_FREQUENCY("the 24ghz is missing in the Campaign"),
    DISABLED_24GHZ_FREQUENCY("the Wifi 24ghz id disabled on livebox"),
    MISSING_5GHZ_FREQUENCY("the 5ghz is missing in the Campaign"),
    /**
     * Raised before any measure is read when the campaign holds neither a 2.4 GHz nor a 5 GHz
     * BSSID.
     */
    NO_BSSID_FOR_24_AND_5("No BSSID for 2.4 and 5ghz in campaign"),
    MISSING_BSSID_FOR_ONEWIFIMEASURE("Missing BSSID for OneWifiMeasure"),
    TRYING_TO_ADD_NULL_WIFI_MEASURE("Addition of a null OneWifiMeasure"),
    TRYING_TO_ADD_INVALID_BSSID("Trying to set an invalid value for BSSID"),
    TRYING_TO_SET_INVALID_RSSI("Trying to set an invalid value for RSSI"),
    TRYING_TO_SET_INVALID_FREQUENCY("Trying to set invalid frequency"),
    INVALID_SSID("Working on a OneWifiMeasure with an Invalid SSID, very strange"),
    INVALID_BSSID("Working on a OneWifiMeasure with an Invalid SSID, very strange"),
    /**
     * Raised when no highest measure of the Livebox room matches either campaign BSSID.
     */
    LIVEBOX_NOT_IN_MEASURES ("The Livebox has not been measured in Room Livebox, very very strange"),
    NO_ROOM_MARKED_AS_LIVEBOX ("No room marked as Livebox"),
    WIFI_DISABLED_ON_DEVICE ("WIFI_2_4GHZ is disabled on the device"),
    LOCATION_DISABLED("Location is disabled on device");
    private String mLongDescription;

    InvalidCampaignReason(String parLongDescription){
        this.mLongDescription=parLongDescription;
    }

    public String getLongDescription(){
        return this.mLongDescription;
    }

}
