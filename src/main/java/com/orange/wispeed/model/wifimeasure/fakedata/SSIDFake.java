package com.orange.wispeed.model.wifimeasure.fakedata;

import com.orange.wispeed.model.wifimeasure.Band;
import com.orange.wispeed.model.wifimeasure.SSID;

/**
 * Collection of Fake data for Sut: {@link SSID}
 * with different values and states
 */
public class SSIDFake {
    private static final String SSID_LABEL_24 = "Livebox-XXXX-24";
    private static final String SSID_LABEL_5 = "Livebox-XXXX-5";
    private SSID mTestedObjSSIDBand24;
    private SSID mTestedObjSSIDBand5;
    private SSID mTestedObjSSIDLinkWifi;
    private SSID mTestedObjSSIDLinkWifi5Ghz;
    private SSID mTestedObjSSIDLinkEthernet;

    /**
     * This instance has a 2.4ghz band.
     */
    public static SSID getTestSSID24Ghz() {
        // Uses the constructor taking a Band value, while the LinkType fakes below pass a String.
        return new SSID(SSID_LABEL_24, Band.BAND_24);
    }

    /**
     * This instance has a 5ghz band.
     */
    public static SSID getTestSSID5Ghz() {

        return new SSID(SSID_LABEL_5,Band.BAND_5);
    }

    /**
     * This instance has a LinkType wifi 2.4Ghz
     */
    public static SSID getTestSSIDLinkWifi() {
        // name() turns the enum constant into its String, so the String constructor is called
        // rather than the Band one.
        return new SSID(SSID_LABEL_24, SSID.LinkType.WIFI_2_4GHZ.name());
    }

    /**
     * This instance has a LinkType wifi 5Ghz
     */
    public static SSID getTestSSIDLinkWifi5Ghz() {
        return new SSID(SSID_LABEL_5,SSID.LinkType.WIFI_5GHZ.name());
    }

    /**
     * This instance has a LinkType ethernet
     */
    public static SSID getTestSSIDLinkEthernet() {
        // Reuses the 2.4 GHz label, so the label does not show the link type. Only the LinkType
        // name does.
        return new SSID(SSID_LABEL_24 ,SSID.LinkType.ETHERNET.name());
    }


}
