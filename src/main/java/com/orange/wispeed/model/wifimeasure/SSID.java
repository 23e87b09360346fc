package com.orange.wispeed.model.wifimeasure;

import java.util.Objects;

/**
 * A network name on one band of the Livebox. The band comes from the link type the Livebox reports
 * (a 5 GHz link gives BAND_5, any other BAND_24).
 */
public class SSID {

    public enum LinkType {
        UNKNOWN,
        WIFI_2_4GHZ,
        WIFI_5GHZ,
        ETHERNET
    }

    private final String mSSID;
    private final Band mBand;

    public SSID(final String parSSID, final Band parBand) {
        mSSID = parSSID;
        mBand = parBand;
    }

    public SSID(final String parSSID, final String parLinkType) {
        this(parSSID, (parLinkType != null && parLinkType.endsWith("5GHZ")) ? Band.BAND_5 : Band.BAND_24);
    }

    public final String getSSID() {
        return mSSID;
    }

    public final Band getBand() {
        return mBand;
    }

    /**
     * True when parSSID is this name and parFrequency lies in this band.
     */
    public final boolean isEqual(final String parSSID, final int parFrequency) {
        return mSSID != null && mSSID.equals(parSSID) && Band.convertFrequencyToBand(parFrequency) == mBand;
    }

    @Override
    public boolean equals(final Object parOther) {
        return parOther instanceof SSID && Objects.equals(mSSID, ((SSID) parOther).mSSID) && mBand == ((SSID) parOther).mBand;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSSID, mBand);
    }

    @Override
    public String toString() {
        return mSSID + " (" + mBand + ")";
    }
}
