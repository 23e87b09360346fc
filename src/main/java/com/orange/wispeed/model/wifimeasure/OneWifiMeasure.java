package com.orange.wispeed.model.wifimeasure;

import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.InvalidCampaignReason;

import javax.annotation.Nullable;

/**
 * This class represents a single measurement of a Wifi, be it an extender / Livebox connected for example with the user's smartphone /laptop. <br>
 * <p/>
 * A measurement includes 4 fields. <br>
 * <li> SSID this is the human readable alphanumeric Wifi station name</li>
 * <li> BSSID this is the technical 48 bits combination that is basically the MAC address of the station</li>
 * <li> RSSI is the signal strength between the user's wireless device (PC, Smartphone,laptop or even printer) and the station ( Livebox for example)</li>
 * <li> Frequency is the frequency of the signal between the user's wireless device (PC, Smartphone,laptop or even printer) and the station ( Livebox for example). Unit MHz</li>
 */
public class OneWifiMeasure implements Cloneable {

    private static final String LOG_TAG = OneWifiMeasure.class.getName();

    /**
     * The Wi-Fi SSID for this measure.
     */
    private String mSSID;

    /**
     * The Wi-Fi BSSID for this measure.
     */
    private String mBSSID;

    /**
     * The Wi-Fi RSSI (Signal strength in dBm) for this measure.
     * A maximum and a minimum possible values are standards in Wi-Fi Layer 1 modulation.
     */
    private int mRSSI;

    /**
     * The Wi-Fi frequency in MHz
     */
    private int mFrequency;

    /**
     * Minimum possible supported Wi-Fi 2.4GHz frequency
     */
    public static final int MIN_WIFI_24GHZ_POSSIBLE_FREQ = 2412;

    /**
     * Maximum possible supported Wi-Fi 2.4GHz frequency
     */
    public static final int MAX_WIFI_24GHZ_POSSIBLE_FREQ = 2484;

    /**
     * Minimum possible supported Wi-Fi 5GHz frequency
     */
    public static final int MIN_WIFI_5_GHZ_POSSIBLE_FREQ = 5180;

    /**
     * Maximum possible supported Wi-Fi 5GHz frequency
     */
    public static final int MAX_WIFI_5_GHZ_POSSIBLE_FREQ = 5825;

    /**
     * Minimum possible supported Wi-Fi 5GHz & 2.4GHz RSSI light.
     */
    public static final int WIFI_RSSI_MIN_VALUE = -260;

    /**
     * Maximum possible supported Wi-Fi 5GHz & 2.4GHz RSSI light.
     */
    public static final int WIFI_RSSI_MAX_VALUE = 0;

    /**
     * Represents a "normal" BSSID length.
     */
    public static final int BSSID_NORMAL_LENGTH = 17;


    /**
     * Pojo constructor.
     */
    public OneWifiMeasure() {
        // Leaves the SSID and BSSID null and the RSSI and frequency at 0 without validation. A
        // frequency of 0 is outside both accepted bands.
        super();
    }

    /**
     * Creates an (Wi-Fi) measure object.
     *
     * @param parSSID      The SSID ( Wi-Fi station name) that was measured
     * @param parBSSID     The BSSID  (Wi-Fi MAC address (most of the time)) that was measured
     * @param parRSSI      the signal strength in dBm of the Station / SSID measured
     * @param parFrequency The frequency in in MHz
     */
    public OneWifiMeasure(String parSSID, String parBSSID, int parRSSI, int parFrequency) throws InvalidCampaignException {

        // Each setter validates its field, so the first invalid field throws and no object is
        // returned. The SSID is taken as is.
        this();

        this.setSSID(parSSID);

        this.setBSSID(parBSSID);

        this.setRSSI(parRSSI);

        this.setFrequency(parFrequency);

    }

    /**
     * Clones the current of a Wi-Fi measure object.
     * <b>All the fields are shallow copied as they are linked to immutable objects such as String or integers.</b>
     *
     * @return Returns The whole object cloned copied.
     */
    @Override
    public final OneWifiMeasure clone() throws CloneNotSupportedException {

        // A shallow copy is enough because the fields are Strings and ints, and none of them can
        // be changed through a shared reference.
        return (OneWifiMeasure) super.clone();

    }

    /**
     * Get the SSID (Wi-Fi human readable Name) of this Wi-Fi measure.
     *
     * @return Returns the SSID of this Wi-Fi measure.
     */
    @Nullable

    public final String getSSID() {
        return mSSID;
    }

    /**
     * Sets the Wi-Fi SSID value for this measure.
     *
     * @param parSSID The parameter SSID value.
     */
    public final void setSSID(String parSSID) {
        this.mSSID = parSSID;
    }

    /**
     * Get the BSSID copy of this Wi-Fi measure.
     *
     * @return Returns the BSSID
     */
    @Nullable
    public final String getBSSID() {
        return mBSSID;
    }

    /**
     * Sets the BSSID String Value of the Wi-Fi measure. This method might raise an error if the value isn't compliant with our Campaign structures.
     *
     * @param parBSSID The BSSID of the measure
     */
    public final void setBSSID(String parBSSID) throws InvalidCampaignException {
        // Only the length is checked: 17 is six hex pairs plus five colons. The value is stored
        // lowercase, so equals and hashCode ignore the case of the input.
        if ((parBSSID == null) || (parBSSID.length() != BSSID_NORMAL_LENGTH)) {
            throw new InvalidCampaignException(InvalidCampaignReason.TRYING_TO_ADD_INVALID_BSSID);
        }
        this.mBSSID = parBSSID.toLowerCase();
    }

    /**
     * Gets the int value for the RSSI of this Wi-Fi measure.
     *
     * @return Returns the RSSI int value.
     */
    public final int getRSSI() {
        return mRSSI;
    }

    /**
     * Sets the int value for the RSSI of this Wi-Fi measure.
     *
     * @param parRSSI the RSSI parameter integer value to be set.
     */
    public final void setRSSI(int parRSSI) throws InvalidCampaignException {
        // Accepts -260 to 0 dBm inclusive. For example, -40 passes and 5 throws; a rejected value
        // leaves the previous RSSI in place.
        if ((parRSSI > WIFI_RSSI_MAX_VALUE) || (parRSSI < WIFI_RSSI_MIN_VALUE)) {
            throw new InvalidCampaignException(InvalidCampaignReason.TRYING_TO_SET_INVALID_RSSI);
        }
        this.mRSSI = parRSSI;
    }

    /**
     * Gets the int value for the Frequency of this Wi-Fi measure.
     *
     * @return Returns the Frequency int value in MHz .
     */
    public final int getFrequency() {
        return mFrequency;
    }

    /**
     * Sets the int value for the Frequency of this Wi-Fi measure.
     *
     * @param parFrequency the Frequency parameter integer value in MHz to be set.
     */
    public final void setFrequency(int parFrequency) throws InvalidCampaignException {

        // Throws unless the value is within 2412 to 2484 or 5180 to 5825 MHz inclusive. For
        // example, 2437 and 5500 pass, while 2500 and 5000 throw and leave the old value.
        if (((parFrequency < MIN_WIFI_24GHZ_POSSIBLE_FREQ) || (parFrequency > MAX_WIFI_24GHZ_POSSIBLE_FREQ)) && ((parFrequency < MIN_WIFI_5_GHZ_POSSIBLE_FREQ) || (parFrequency > MAX_WIFI_5_GHZ_POSSIBLE_FREQ))) {
            throw new InvalidCampaignException(InvalidCampaignReason.TRYING_TO_SET_INVALID_FREQUENCY);
        }
        this.mFrequency = parFrequency;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OneWifiMeasure measure = (OneWifiMeasure) o;

        // All four fields must match; a null SSID or BSSID equals only another null.
        if (mRSSI != measure.mRSSI) return false;
        if (mFrequency != measure.mFrequency) return false;
        if (mSSID != null ? !mSSID.equals(measure.mSSID) : measure.mSSID != null) return false;
        return !(mBSSID != null ? !mBSSID.equals(measure.mBSSID) : measure.mBSSID != null);

    }

    @Override
    public int hashCode() {

        // Combines the same four fields as equals with a multiplier of 31, so equal measures
        // always get equal hashes.
        int result = mSSID != null ? mSSID.hashCode() : 0;

        result = 31 * result + (mBSSID != null ? mBSSID.hashCode() : 0);
        result = 31 * result + mRSSI;
        result = 31 * result + mFrequency;

        return result;

    }

    @Override
    public final String toString() {
        return "OneWifiMeasure{" + "mSSID='" + mSSID + '\'' + ", mBSSID='" + mBSSID + '\'' + ", mRSSI=" + mRSSI + '\''
                + ", mFrequency=" + mFrequency + '}';
    }

}
