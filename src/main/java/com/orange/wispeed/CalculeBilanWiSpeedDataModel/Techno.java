/*
 * Holds the radio parameters of one Wi-Fi technology: bandwidth, typical noise factor, a fading
 * and multipath margin, a list of protection ratios and a throughput table. Every field is set
 * through setters after construction. The protection list starts empty and is filled by adding to
 * the live list that getRapportProtection returns.
 */
package com.orange.wispeed.CalculeBilanWiSpeedDataModel;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Techno {
    public static final double SEUIL_DETECTION_WIFI_20 = -82.0;
    private long mUid;
    private String mName;
    private double mBandWidth;
    private double mMergeFadingEtTrajMult;
    private double mTypicalNf;
    /**
     * Never null. It grows only through the list returned by getRapportProtection, and
     * getNbRapportsProtection counts its entries.
     */
    private ArrayList<Double> mRapportProtection = new ArrayList<>();
    /**
     * Null until setTableDebit is called.
     */
    private TableDebit mTableDebit;
    private long mType;
    private long mSubtype;

    @SuppressWarnings("unused")
    public double getBandWidth() {
        return mBandWidth;
    }

    public int getNbRapportsProtection() {
        return mRapportProtection.size();
    }

    public void setUid(long parUid) {
        mUid = parUid;
    }

    public void setName(String parName) {
        mName = parName;
    }

    public void setBandWidth(double parBandWidth) {
        mBandWidth = parBandWidth;
    }

    public void setTypicalNf(double parTypicalNf) {
        mTypicalNf = parTypicalNf;
    }

    @SuppressWarnings("unused")
    public final ArrayList<Double> getRapportProtection() {
        return mRapportProtection;
    }

    @SuppressWarnings("unused")
    public void setType(long parType__Wifi) {
        mType = parType__Wifi;
    }

    public void setSubtype(long parSubtype__Wifi_802_11bgn) {
        mSubtype = parSubtype__Wifi_802_11bgn;
    }

    /**
     * Takes an int and widens it to double, so 7 is stored and returned as 7.0.
     */
    public void setMarginFadingAndTrajMult(int marginFadingAndTrajMult) {
        mMergeFadingEtTrajMult = marginFadingAndTrajMult;
    }

    public final void setTableDebit(TableDebit parTableDebit) {
        mTableDebit = parTableDebit;
    }

    @SuppressWarnings("unused")
    public final TableDebit getTableDebit() {
        return mTableDebit;
    }

    public double getMergeFadingEtTrajMult() {
        return mMergeFadingEtTrajMult;
    }

    public double getTypicalNf() {
        return mTypicalNf;
    }
}
