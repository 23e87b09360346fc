package com.orange.wispeed.model.wifimeasure;

import com.orange.tools.logger.Logger;

/**
 * Frequencies are in MHz and any int maps to a band: 2412 to 2484 inclusive gives BAND_24, 5170 to
 * 5825 inclusive gives BAND_5, and anything else falls back to BAND_24.
 */
public enum Band {
    BAND_24, // represents the IEEE 802.11 Wi-Fi operating in the 2.4Ghz
    BAND_5;   // represents the IEEE 802.11 Wi-Fi operating in the 5Ghz

    private static final String LOG_TAG = Band.class.getName();

    /**
     * Convert the frequency into its Band (either 5Ghz or 2.4Ghz)
     *
     *
     * @param parFrequency int the frequency value to be converted.
     * @return Returns an Band enum of BAND_24 or BAND_5 depending on the frequency interval of the param
     */
    public static Band convertFrequencyToBand(int parFrequency) {

        // For example, 2437 gives BAND_24 and 5180 gives BAND_5.
        if ((parFrequency >= OneWifiMeasure.MIN_WIFI_24GHZ_POSSIBLE_FREQ) && parFrequency <= OneWifiMeasure.MAX_WIFI_24GHZ_POSSIBLE_FREQ) {
            return Band.BAND_24;
        } else if (((parFrequency >= 5170) && parFrequency <= OneWifiMeasure.MAX_WIFI_5_GHZ_POSSIBLE_FREQ)) {
            return Band.BAND_5;
        } else {
            // out of both bands: logged and defaulted to 2.4Ghz
            Logger.e(LOG_TAG, "convertFrequencyToBand() : The frequency parameter = " + parFrequency + " is out of bands 2,4 Ghz & 5Ghz. This never should occur !!!");
            // A caller cannot tell this fallback from a real 2.4Ghz value; only the error log
            // shows it.
            return Band.BAND_24;
        }
    }

}
