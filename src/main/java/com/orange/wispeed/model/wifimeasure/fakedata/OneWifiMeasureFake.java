/*
 * Builds fresh OneWifiMeasure objects for tests from the constants below. There is one builder for
 * each mix of two liveboxes, two bands and three signal levels. Each static builder creates a new
 * object on every call, so a test may change its result without affecting what another call
 * returns. The 2.4 GHz builders fill an empty measure through setters, while the 5 GHz builders
 * pass the same four values to the constructor. Only the good-signal builders are public; the
 * medium and low ones are protected, so only this package or subclasses can reach them.
 */
package com.orange.wispeed.model.wifimeasure.fakedata;

import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.model.wifimeasure.OneWifiMeasure;

import javax.annotation.Nonnull;

/**
 * Fake data for Sut: {@link OneWifiMeasure}.
 */
public class OneWifiMeasureFake {

    // We simulate multiple wifi measure, from different livebox, of different frequencies (2.4 ghz or 5ghz)
    // Each may have different signal levels
    public static final String LIVEBOX_SSID_24GHZ = "Livebox-1234";
    public static final String LIVEBOX_SSID_24GHZ_MISSING = "Livebox-1234missing";
    public static final String LIVEBOX_SSID_5GHZ = "Livebox-1234-5ghz";
    public static final String ANOTHER_LIVEBOX_SSID_24GHZ = "Livebox-5678";
    /**
     * The second livebox uses the same SSID on both bands, unlike the first, so a test telling its
     * two bands apart has to rely on BSSID or frequency.
     */
    public static final String ANOTHER_LIVEBOX_SSID_5GHZ = "Livebox-5678";
    // Within one livebox, the BSSID of the 2.4 ghz and 5 ghz bands only differ by the last octet
    public static final String LIVEBOX_BSSID_24GHZ = "62:0A:47:89:77:F8";
    public static final String LIVEBOX_BSSID_5GHZ = "62:0A:47:89:77:F9";
    /**
     * Between the two liveboxes the BSSIDs differ in the fifth octet, 77 against 78, while the
     * last octet still marks the band: F8 for 2.4 GHz and F9 for 5 GHz.
     */
    public static final String ANOTHER_LIVEBOX_BSSID_24GHZ = "62:0A:47:89:78:F8";
    public static final String ANOTHER_LIVEBOX_BSSID_5GHZ = "62:0A:47:89:78:F9";
    // RSSI value shall be in dbm.
    public static final int LIVEBOX_RSSI_GOOD_24GHZ = -50;
    /**
     * This value also sets LIVEBOX_RSSI_MEDIUM_24GHZ, so changing it moves that medium level too;
     * it must stay between -50 and -100 to keep the good > medium > low order.
     */
    public static final int AVERAGE_LIVEBOX_RSSI_FOR_TEST = -75;
    /**
     * For every livebox and band, good > medium > low, because values closer to zero dBm mean a
     * stronger signal. For example, -50 > -75 > -100 here.
     */
    public static final int LIVEBOX_RSSI_MEDIUM_24GHZ = AVERAGE_LIVEBOX_RSSI_FOR_TEST;
    public static final int LIVEBOX_RSSI_LOW_24GHZ = -100;
    public static final int LIVEBOX_RSSI_GOOD_5GHZ = -60;
    public static final int LIVEBOX_RSSI_MEDIUM_5GHZ = -70;
    public static final int LIVEBOX_RSSI_LOW_5GHZ = -90;
    public static final int ANOTHER_LIVEBOX_RSSI_GOOD_24GHZ = -55;
    public static final int ANOTHER_LIVEBOX_RSSI_MEDIUM_24GHZ = -70;
    public static final int ANOTHER_LIVEBOX_RSSI_LOW_24GHZ = -90;
    /**
     * On 5 GHz the second livebox has the stronger good level, -50 against the first livebox's
     * -60, while on 2.4 GHz the first is stronger, -50 against -55.
     */
    public static final int ANOTHER_LIVEBOX_RSSI_GOOD_5GHZ = -50;
    public static final int ANOTHER_LIVEBOX_RSSI_MEDIUM_5GHZ = -65;
    public static final int ANOTHER_LIVEBOX_RSSI_LOW_5GHZ = -95;
    // Frequency value shall be in Mhz.
    // Frequencies in the 2.4 Ghz band
    public static final int LIVEBOX_FREQUENCY_24GHZ = 2452;
    /**
     * Both 2412 and 2452 appear among the frequency keys of the estimated debits that RoomFake
     * adds, so each livebox's 2.4 GHz frequency matches one of those entries.
     */
    public static final int ANOTHER_LIVEBOX_FREQUENCY_24GHZ = 2412;
    // Frequencies in the 5 Ghz band
    public static final int LIVEBOX_FREQUENCY_5GHZ = 5300;
    public static final int ANOTHER_LIVEBOX_FREQUENCY_5GHZ = 5240;

    private OneWifiMeasure mTestedObjRich;
    private OneWifiMeasure mTestedObjEmpty;

    /**
     * Builds a measure of the first livebox on the 2.4 Ghz band with a good signal.
     *
     * @return the instance of {@link OneWifiMeasure} to be tested
     */
    @Nonnull
    public static OneWifiMeasure getTestOneWifiMeasureLivebox24GhzGoodRssi() throws InvalidCampaignException {
        // The measure starts empty and gets each field through its own setter; a declared
        // InvalidCampaignException passes straight out of this method and no measure is returned.
        OneWifiMeasure oneWifiMeasure = new OneWifiMeasure();
        oneWifiMeasure.setSSID(LIVEBOX_SSID_24GHZ);
        oneWifiMeasure.setBSSID(LIVEBOX_BSSID_24GHZ);
        oneWifiMeasure.setRSSI(LIVEBOX_RSSI_GOOD_24GHZ);
        oneWifiMeasure.setFrequency(LIVEBOX_FREQUENCY_24GHZ);
        return oneWifiMeasure;
    }

    /**
     * Same SSID, BSSID and frequency as the good-signal 2.4 GHz builder; only the RSSI changes, to
     * -75 taken through AVERAGE_LIVEBOX_RSSI_FOR_TEST.
     */
    @Nonnull
    protected static OneWifiMeasure getTestOneWifiMeasureLivebox24GhzMediumRssi() throws InvalidCampaignException {
        OneWifiMeasure oneWifiMeasure = new OneWifiMeasure();
        oneWifiMeasure.setSSID(LIVEBOX_SSID_24GHZ);
        oneWifiMeasure.setBSSID(LIVEBOX_BSSID_24GHZ);
        oneWifiMeasure.setRSSI(LIVEBOX_RSSI_MEDIUM_24GHZ);
        oneWifiMeasure.setFrequency(LIVEBOX_FREQUENCY_24GHZ);
        return oneWifiMeasure;
    }

    /**
     * Differs from the good-signal builder only in its RSSI of -100, the weakest level defined for
     * any livebox or band here.
     */
    @Nonnull
    protected static OneWifiMeasure getTestOneWifiMeasureLivebox24GhzLowRssi() throws InvalidCampaignException {
        OneWifiMeasure oneWifiMeasure = new OneWifiMeasure();
        oneWifiMeasure.setSSID(LIVEBOX_SSID_24GHZ);
        oneWifiMeasure.setBSSID(LIVEBOX_BSSID_24GHZ);
        oneWifiMeasure.setRSSI(LIVEBOX_RSSI_LOW_24GHZ);
        oneWifiMeasure.setFrequency(LIVEBOX_FREQUENCY_24GHZ);
        return oneWifiMeasure;
    }

    @Nonnull
    public static OneWifiMeasure getTestOneWifiMeasureLivebox5GhzGoodRssi() throws InvalidCampaignException {
        // Arguments follow the constructor's order: SSID, BSSID, RSSI, frequency. Swapping the two
        // int arguments would still compile but would store 5300 as RSSI and -60 as frequency.
        return new OneWifiMeasure(LIVEBOX_SSID_5GHZ, LIVEBOX_BSSID_5GHZ, LIVEBOX_RSSI_GOOD_5GHZ, LIVEBOX_FREQUENCY_5GHZ);
    }

    @Nonnull
    protected static OneWifiMeasure getTestOneWifiMeasureLivebox5GhzMediumRssi() throws InvalidCampaignException {
        return new OneWifiMeasure(LIVEBOX_SSID_5GHZ, LIVEBOX_BSSID_5GHZ, LIVEBOX_RSSI_MEDIUM_5GHZ, LIVEBOX_FREQUENCY_5GHZ);
    }

    @Nonnull
    protected static OneWifiMeasure getTestOneWifiMeasureLivebox5GhzLowRssi() throws InvalidCampaignException {
        return new OneWifiMeasure(LIVEBOX_SSID_5GHZ, LIVEBOX_BSSID_5GHZ, LIVEBOX_RSSI_LOW_5GHZ, LIVEBOX_FREQUENCY_5GHZ);
    }

    /**
     * Mirrors the first livebox's good 2.4 GHz builder, with BSSID ending 78:F8, RSSI -55 and
     * frequency 2412.
     */
    @Nonnull
    public static OneWifiMeasure getTestOneWifiMeasureAnotherLivebox24GhzGoodRssi() throws InvalidCampaignException {
        OneWifiMeasure oneWifiMeasure = new OneWifiMeasure();
        oneWifiMeasure.setSSID(ANOTHER_LIVEBOX_SSID_24GHZ);
        oneWifiMeasure.setBSSID(ANOTHER_LIVEBOX_BSSID_24GHZ);
        oneWifiMeasure.setRSSI(ANOTHER_LIVEBOX_RSSI_GOOD_24GHZ);
        oneWifiMeasure.setFrequency(ANOTHER_LIVEBOX_FREQUENCY_24GHZ);
        return oneWifiMeasure;
    }

    @Nonnull
    protected static OneWifiMeasure getTestOneWifiMeasureAnotherLivebox24GhzMediumRssi() throws InvalidCampaignException {
        OneWifiMeasure oneWifiMeasure = new OneWifiMeasure();
        oneWifiMeasure.setSSID(ANOTHER_LIVEBOX_SSID_24GHZ);
        oneWifiMeasure.setBSSID(ANOTHER_LIVEBOX_BSSID_24GHZ);
        oneWifiMeasure.setRSSI(ANOTHER_LIVEBOX_RSSI_MEDIUM_24GHZ);
        oneWifiMeasure.setFrequency(ANOTHER_LIVEBOX_FREQUENCY_24GHZ);
        return oneWifiMeasure;
    }

    @Nonnull
    protected static OneWifiMeasure getTestOneWifiMeasureAnotherLivebox24GhzLowRssi() throws InvalidCampaignException {
        OneWifiMeasure oneWifiMeasure = new OneWifiMeasure();
        oneWifiMeasure.setSSID(ANOTHER_LIVEBOX_SSID_24GHZ);
        oneWifiMeasure.setBSSID(ANOTHER_LIVEBOX_BSSID_24GHZ);
        oneWifiMeasure.setRSSI(ANOTHER_LIVEBOX_RSSI_LOW_24GHZ);
        oneWifiMeasure.setFrequency(ANOTHER_LIVEBOX_FREQUENCY_24GHZ);
        return oneWifiMeasure;
    }

    @Nonnull
    public static OneWifiMeasure getTestOneWifiMeasureAnotherLivebox5GhzGoodRssi() throws InvalidCampaignException {
        // This SSID equals the second livebox's 2.4 GHz SSID, so this result differs from the good
        // 2.4 GHz measure only in BSSID, RSSI (-50 against -55) and frequency (5240 against 2412).
        return new OneWifiMeasure(ANOTHER_LIVEBOX_SSID_5GHZ, ANOTHER_LIVEBOX_BSSID_5GHZ, ANOTHER_LIVEBOX_RSSI_GOOD_5GHZ, ANOTHER_LIVEBOX_FREQUENCY_5GHZ);
    }

    @Nonnull
    protected static OneWifiMeasure getTestOneWifiMeasureAnotherLivebox5GhzMediumRssi() throws InvalidCampaignException {
        return new OneWifiMeasure(ANOTHER_LIVEBOX_SSID_5GHZ, ANOTHER_LIVEBOX_BSSID_5GHZ, ANOTHER_LIVEBOX_RSSI_MEDIUM_5GHZ, ANOTHER_LIVEBOX_FREQUENCY_5GHZ);
    }

    /**
     * At -95 this is weaker than the first livebox's low 5 GHz level of -90.
     */
    @Nonnull
    protected static OneWifiMeasure getTestOneWifiMeasureAnotherLivebox5GhzLowRssi() throws InvalidCampaignException {
        return new OneWifiMeasure(ANOTHER_LIVEBOX_SSID_5GHZ, ANOTHER_LIVEBOX_BSSID_5GHZ, ANOTHER_LIVEBOX_RSSI_LOW_5GHZ, ANOTHER_LIVEBOX_FREQUENCY_5GHZ);
    }
}
