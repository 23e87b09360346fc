/*
 * Builds a fixed, in-memory set of two Techno descriptions, one for the 2.4 GHz band and one for 5
 * GHz, each with its parameters, protection ratios and throughput table. The constructor fills
 * both, and getTechno picks one by band. Nothing is read from outside; all values are literals in
 * this class.
 */
package com.orange.wispeed.CalculeBilanWiSpeedDataModel;

import com.orange.wispeed.model.wifimeasure.Band;

import java.util.ArrayList;

public class WiSpeedDataModel {
    public static final int BANDWITH_DEFAULT_FOR_ANDROID = 20;
    private static final String LOG_TAG = WiSpeedDataModel.class.getName();
    public static final int MARGIN_FADING_AND_TRAJ_MULT = 7;
    public static final int INDEX_OF_TYPE_OF_TECHNO__WIFI = 0;
    public static final int SUBTYPE_OF_TECHNO_WIFI__AN = 9;
    public static final int INDEX_OF_SUBTYPE_OF_TECHNO_WIFI__BGN = 3;
    public static final int INDEX_IN_CSV_OF_TECHNO_802_11_AN = 14;
    @SuppressWarnings("unused")
    public static final int INDEX_IN_CSV_OF_TECHNO_802_11BGN = 3;
    private Techno mTechno24Ghz;
    private Techno mTechno5Ghz;
    private static final double TYPICAL_NOISE_FACTOR = 9.0;

    /**
     * Order matters: createThroughputTables attaches tables to mTechno24Ghz and mTechno5Ghz, so
     * createTechno must run first or those fields are still null.
     */
    public WiSpeedDataModel() {
        createTechno();
        createThroughputTables();
    }

    /**
     * Only Band.BAND_24 selects the 2.4 GHz entry; any other value, including null, returns the 5
     * GHz one.
     */
    public final Techno getTechno(Band parBand) {
        if (parBand == Band.BAND_24) {
            return mTechno24Ghz;
        }
        return mTechno5Ghz;
    }

    /**
     * Both technologies share the same bandwidth, noise factor, margin and type, and differ in
     * uid, name and subtype. Their protection ratio lists hold the same six values but are
     * separate lists, so changing one leaves the other unchanged.
     */
    private void createTechno() {
        mTechno24Ghz = new Techno();
        mTechno24Ghz.setUid(INDEX_IN_CSV_OF_TECHNO_802_11BGN);
        mTechno24Ghz.setName("WiFi 802.11bgn");
        mTechno24Ghz.setBandWidth(BANDWITH_DEFAULT_FOR_ANDROID);
        mTechno24Ghz.setTypicalNf(TYPICAL_NOISE_FACTOR);
        mTechno24Ghz.setMarginFadingAndTrajMult(MARGIN_FADING_AND_TRAJ_MULT);
        mTechno24Ghz.setType(INDEX_OF_TYPE_OF_TECHNO__WIFI);
        mTechno24Ghz.setSubtype(INDEX_OF_SUBTYPE_OF_TECHNO_WIFI__BGN);

        mTechno24Ghz.getRapportProtection().add(0.0);
        mTechno24Ghz.getRapportProtection().add(1.5);
        mTechno24Ghz.getRapportProtection().add(1.9);
        mTechno24Ghz.getRapportProtection().add(8.3);
        mTechno24Ghz.getRapportProtection().add(34.0);
        mTechno24Ghz.getRapportProtection().add(35.0);

        mTechno5Ghz = new Techno();
        mTechno5Ghz.setUid(INDEX_IN_CSV_OF_TECHNO_802_11_AN);
        mTechno5Ghz.setName("WiFi 802.11an");
        mTechno5Ghz.setBandWidth(BANDWITH_DEFAULT_FOR_ANDROID);
        mTechno5Ghz.setTypicalNf(TYPICAL_NOISE_FACTOR);
        mTechno5Ghz.setMarginFadingAndTrajMult(MARGIN_FADING_AND_TRAJ_MULT);
        mTechno5Ghz.setType(INDEX_OF_TYPE_OF_TECHNO__WIFI);
        mTechno5Ghz.setSubtype(SUBTYPE_OF_TECHNO_WIFI__AN);

        mTechno5Ghz.getRapportProtection().add(0.0);
        mTechno5Ghz.getRapportProtection().add(1.5);
        mTechno5Ghz.getRapportProtection().add(1.9);
        mTechno5Ghz.getRapportProtection().add(8.3);
        mTechno5Ghz.getRapportProtection().add(34.0);
        mTechno5Ghz.getRapportProtection().add(35.0);
    }

    /**
     * Each row is new Debit(SINR, UDP, TCP), added in ascending SINR order. The 2.4 GHz table has
     * nine rows starting at SINR 10. The 5 GHz table has eight, identical to the 2.4 GHz rows from
     * SINR 11 upward. Each Techno gets its own TableDebit and Debit objects.
     */
    private void createThroughputTables() {
        TableDebit lTableDebit24 = new TableDebit();
        lTableDebit24.getDebitPhyList().add(new Debit(10, 0.9, 0.9));
        lTableDebit24.getDebitPhyList().add(new Debit(11, 6.7, 6.4));
        lTableDebit24.getDebitPhyList().add(new Debit(14, 13.2, 12.6));
        lTableDebit24.getDebitPhyList().add(new Debit(16, 19.7, 18.7));
        lTableDebit24.getDebitPhyList().add(new Debit(22, 26.0, 24.6));
        lTableDebit24.getDebitPhyList().add(new Debit(26, 38.5, 35.9));
        lTableDebit24.getDebitPhyList().add(new Debit(31, 50.5, 46.7));
        lTableDebit24.getDebitPhyList().add(new Debit(32, 56.5, 51.9));
        lTableDebit24.getDebitPhyList().add(new Debit(33, 62.3, 56.9));
        mTechno24Ghz.setTableDebit(lTableDebit24);

        TableDebit lTableDebit5 = new TableDebit();
        lTableDebit5.getDebitPhyList().add(new Debit(11, 6.7, 6.4));
        lTableDebit5.getDebitPhyList().add(new Debit(14, 13.2, 12.6));
        lTableDebit5.getDebitPhyList().add(new Debit(16, 19.7, 18.7));
        lTableDebit5.getDebitPhyList().add(new Debit(22, 26.0, 24.6));
        lTableDebit5.getDebitPhyList().add(new Debit(26, 38.5, 35.9));
        lTableDebit5.getDebitPhyList().add(new Debit(31, 50.5, 46.7));
        lTableDebit5.getDebitPhyList().add(new Debit(32, 56.5, 51.9));
        lTableDebit5.getDebitPhyList().add(new Debit(33, 62.3, 56.9));
        mTechno5Ghz.setTableDebit(lTableDebit5);
    }
}
