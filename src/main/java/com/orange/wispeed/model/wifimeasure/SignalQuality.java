/*
 * Maps an averaged RSSI in dBm to one of five ordered quality bands, and then to a count of
 * squares for display. Room.getSignalQuality passes the result of getAverageRSSI to convertRSSI,
 * so a room where no network matched (-150) lands in SIGNAL_ABSENT.
 */
package com.orange.wispeed.model.wifimeasure;

import com.orange.tools.logger.Logger;

import javax.annotation.Nonnull;

public enum SignalQuality {
    /**
     * The values run from strongest to weakest, and convertRSSI tests them in the same order, with
     * each lower limit inclusive.
     */
    SIGNAL_BON, SIGNAL_MOYEN_HAUT, SIGNAL_MOYEN_BAS, SIGNAL_FAIBLE, SIGNAL_ABSENT;

    /**
     * Rssi level >= SIGNAL_BON_LOW_LIMIT = SIGNAL_BON
     *
     */
    public static final int SIGNAL_BON_LOW_LIMIT = -60;

    /**
     *
     * Rssi level >= SIGNAL_MOYEN_HAUT_LOW_LIMIT and RSSI < SIGNAL_BON_LOW_LIMIT = SIGNAL_MOYEN_HAUT
     */
    public static final int SIGNAL_MOYEN_HAUT_LOW_LIMIT = -75;

    /**
     * Rssi level >= SIGNAL_MOYEN_BAS_LOW_LIMIT and RSSI < SIGNAL_MOYEN_HAUT_LOW_LIMIT = SIGNAL_MOYEN_BAS
     */
    public static final int SIGNAL_MOYEN_BAS_LOW_LIMIT = -86;

    /**
     * Rssi level >= SIGNAL_NOT_ABSENT_LIMIT and RSSI < SIGNAL_MOYEN_BAS_LOW_LIMIT = SIGNAL_FAIBLE, below = SIGNAL_ABSENT
     */
    public static final int SIGNAL_NOT_ABSENT_LIMIT = -140;

    private static final String LOG_TAG = SignalQuality.class.getName();



    @Nonnull
    public static SignalQuality convertRSSI(int parRSSI) {
        Logger.d(LOG_TAG,"convertRSSI(parRSSI=" + parRSSI + ") ");

        // Each branch re-checks the upper bound that the branch before already ruled out, so the
        // tests act as a descending ladder. For example, -75 gives SIGNAL_MOYEN_HAUT, and -80
        // fails -60 and -75 but passes -86, giving SIGNAL_MOYEN_BAS.
        return parRSSI >= SIGNAL_BON_LOW_LIMIT ? SignalQuality.SIGNAL_BON : parRSSI < SIGNAL_BON_LOW_LIMIT && parRSSI >= SIGNAL_MOYEN_HAUT_LOW_LIMIT ? SignalQuality.SIGNAL_MOYEN_HAUT : parRSSI < SIGNAL_MOYEN_HAUT_LOW_LIMIT && parRSSI >= SIGNAL_MOYEN_BAS_LOW_LIMIT ? SignalQuality.SIGNAL_MOYEN_BAS : parRSSI < SIGNAL_MOYEN_BAS_LOW_LIMIT & parRSSI >= SIGNAL_NOT_ABSENT_LIMIT ? SignalQuality.SIGNAL_FAIBLE : SignalQuality.SIGNAL_ABSENT;
    }

    public static int convertSignalQualityToSquares(SignalQuality parSignalQuality) {
        int resultInt;
        // SIGNAL_ABSENT falls through to the default and yields -1, and switching on a null
        // argument throws NullPointerException.
        switch (parSignalQuality){
            case SIGNAL_BON:
                resultInt=2;
                break;
            case SIGNAL_FAIBLE:
                resultInt=0;
                break;
            case SIGNAL_MOYEN_HAUT:
            case SIGNAL_MOYEN_BAS:
                resultInt=1;
                break;
            default:
                resultInt=-1;
        }

        return resultInt;
    }

}
