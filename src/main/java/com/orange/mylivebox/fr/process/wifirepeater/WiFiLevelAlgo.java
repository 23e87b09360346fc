/*
 * Smooths RSSI samples over a sliding window and classifies the average as too far, correct or too
 * close, using four thresholds with hysteresis so the result does not flip on small changes.
 * Thresholds come from band-specific base levels shifted by four adjustable margins, and they are
 * recomputed whenever a margin changes. Each addNewRSSI call trims the window, recomputes the
 * rounded average and moves the state on from its previous value. The band string selects the base
 * levels, and only "g24" and "g5" are matched.
 */
package com.orange.mylivebox.fr.process.wifirepeater;

import java.util.ArrayList;

public class WiFiLevelAlgo implements IWiFiLevelAlgo {

    /**
     * Default base RSSI levels per band: the upper pair bounds the close side and the lower pair
     * bounds the far side.
     */
    static private final int RSSI_MAX_OK_5GHZ_TOO_CLOSE = -66;
    static private final int RSSI_MIN_OK_5GHZ_TOO_FAR = -84;
    static private final int RSSI_MAX_OK_24GHZ_TOO_CLOSE = -60;
    static private final int RSSI_MIN_OK_24GHZ_TOO_FAR = -79;
    /**
     * Default margins: inner margins of 0 put the return-to-correct thresholds on the base levels,
     * and outer margins of 3 widen the leave-correct thresholds.
     */
    static private final int OKINT_FAR_VALUE = 0;
    static private final int OKEXT_FAR_VALUE = 3;
    static private final int OKINT_CLOSE_VALUE = 0;
    static private final int OKEXT_CLOSE_VALUE = 3;
    static private final int MAX_AVERAGE_SIZE = 4;

    private int rssi_max_5 = RSSI_MAX_OK_5GHZ_TOO_CLOSE;
    private int rssi_min_5 = RSSI_MIN_OK_5GHZ_TOO_FAR;
    private int rssi_max_24 = RSSI_MAX_OK_24GHZ_TOO_CLOSE;
    private int rssi_min_24 = RSSI_MIN_OK_24GHZ_TOO_FAR;

    private int mVariableOKIntFar;
    private int mVariableOKExtFar;
    private int mVariableOKIntClose;
    private int mVariableOKExtClose;

    private int mOkFar;
    private int mOkClose;
    private int mTooFarOk;
    private int mTooCloseOk;

    /**
     * After each add it holds at most mVariableAverageSize samples, oldest first.
     */
    private final ArrayList<Integer> mRSSILinkedList = new ArrayList<>();

    /**
     * Starts as CORRECT, so the first sample is judged against the leave-correct thresholds.
     */
    private TargetDistance mCurrentTargetDistance = TargetDistance.CORRECT;

    private int mVariableAverageSize;
    /**
     * Null until the first addNewRSSI, and getAverage unboxes it, so getAverage must not be called
     * before then.
     */
    private Integer mComputedRSSIAverage;


    private final String mBand;

    public WiFiLevelAlgo(String pBand) {
        super();
        // mBand is set before the setters because each setter recomputes the thresholds, and that
        // computation reads the band.
        mBand = pBand;
        setAverageSize(MAX_AVERAGE_SIZE);
        setOKIntFar(OKINT_FAR_VALUE);
        setOKExtFar(OKEXT_FAR_VALUE);
        setOKIntClose(OKINT_CLOSE_VALUE);
        setOKExtClose(OKEXT_CLOSE_VALUE);
        computeThresholds();
    }

    public WiFiLevelAlgo(String pBand, int pRssi_max_5, int pRssi_min_5, int pRssi_max_24, int pRssi_min_24,
                         int pIncrementDistance, int pIncrementFar, int pIncrementClose, int pAverageSize) {
        super();
        mBand = pBand;
        rssi_max_5 = pRssi_max_5;
        rssi_min_5 = pRssi_min_5;
        rssi_max_24 = pRssi_max_24;
        rssi_min_24 = pRssi_min_24;

        setAverageSize(pAverageSize);
        // The inner margin is the gap between the overall increment and the outer one: distance 5
        // and far increment 3 give inner 2 and outer 3.
        setOKIntFar(Math.abs(pIncrementDistance - pIncrementFar));
        setOKExtFar(pIncrementFar);
        setOKIntClose(Math.abs(pIncrementDistance - pIncrementClose));
        setOKExtClose(pIncrementClose);
        computeThresholds();
    }

    /**
     * Margins are clamped at 0, and every change recomputes the thresholds at once.
     */
    @Override
    public void incOKIntFar(int pIncrementFar) {
        mVariableOKIntFar += pIncrementFar;
        if (mVariableOKIntFar < 0) mVariableOKIntFar = 0;
        computeThresholds();
    }

    @Override
    public void incOKIntClose(int pIncrementClose) {
        mVariableOKIntClose += pIncrementClose;
        if (mVariableOKIntClose < 0) mVariableOKIntClose = 0;
        computeThresholds();
    }

    @Override
    public void incOKExtFar(int pIncrementFar) {
        mVariableOKExtFar += pIncrementFar;
        if (mVariableOKExtFar < 0) mVariableOKExtFar = 0;
        computeThresholds();
    }

    @Override
    public void incOKExtClose(int pIncrementClose) {
        mVariableOKExtClose += pIncrementClose;
        if (mVariableOKExtClose < 0) mVariableOKExtClose = 0;
        computeThresholds();
    }

    @Override
    public int getOKIntFar() {
        return mVariableOKIntFar;
    }

    @Override
    public int getOKExtFar() {
        return mVariableOKExtFar;
    }

    @Override
    public int getOKIntClose() {
        return mVariableOKIntClose;
    }

    @Override
    public int getOKExtClose() {
        return mVariableOKExtClose;
    }

    @Override
    public int getOkFar() {
        return mOkFar;
    }

    @Override
    public int getOkClose() {
        return mOkClose;
    }

    @Override
    public int getTooCloseOk() {
        return mTooCloseOk;
    }

    @Override
    public int getTooFarOk() {
        return mTooFarOk;
    }

    @Override
    public void addNewRSSI(Integer pRSSI) {
        mRSSILinkedList.add(pRSSI);

        // Drops the oldest samples until the window fits, so a shrunk window size only takes
        // effect here, on the next add.
        while (mRSSILinkedList.size() > mVariableAverageSize) {
            mRSSILinkedList.remove(0);
        }

        mComputedRSSIAverage = computeRSSIBoxAverage();
        mCurrentTargetDistance = updateCurrentTargetDistance(mComputedRSSIAverage);
    }

    /**
     * This method never lets the window size drop below 1, and extra samples are only trimmed on
     * the next addNewRSSI.
     */
    @Override
    public void incAverageSize(int pIncrementSize) {
        mVariableAverageSize += pIncrementSize;
        if (mVariableAverageSize < 1) mVariableAverageSize = 1;
    }

    @Override
    public int getAverageSize() {
        return mVariableAverageSize;
    }

    @Override
    public int getAverage() {
        return mComputedRSSIAverage;
    }

    @Override
    public TargetDistance getCurrentTargetDistance() {
        return mCurrentTargetDistance;
    }

    /**
     * Leaving CORRECT needs avg <= okFar or avg >= okClose, but returning needs avg > tooFarOk
     * from TOO_FAR or avg <= tooCloseOk from TOO_CLOSE. With g24 defaults, an average of -82 turns
     * TOO_FAR and stays so until the average rises above -79. A jump straight across to the other
     * extreme is allowed from either side.
     */
    private TargetDistance updateCurrentTargetDistance(Integer pRSSI) {
        switch (mCurrentTargetDistance) {
            case CORRECT:
                if (pRSSI <= mOkFar) {
                    return TargetDistance.TOO_FAR;
                } else if (pRSSI >= mOkClose) {
                    return TargetDistance.TOO_CLOSE;
                }
                return TargetDistance.CORRECT;
            case TOO_FAR:
                if (pRSSI >= mOkClose) {
                    return TargetDistance.TOO_CLOSE;
                } else if (pRSSI > mTooFarOk) {
                    return TargetDistance.CORRECT;
                }
                return TargetDistance.TOO_FAR;
            case TOO_CLOSE:
                if (pRSSI <= mOkFar) {
                    return TargetDistance.TOO_FAR;
                } else if (pRSSI <= mTooCloseOk) {
                    return TargetDistance.CORRECT;
                }
                return TargetDistance.TOO_CLOSE;
            // UNDEFINED is treated as TOO_FAR, and this class never assigns it.
            case UNDEFINED:
            default:
                return TargetDistance.TOO_FAR;
        }
    }

    /**
     * With g24 defaults: okFar = -79 - 3 = -82, tooFarOk = -79 + 0 = -79, okClose = -60 + 3 = -57
     * and tooCloseOk = -60 - 0 = -60; g5 gives -87, -84, -63 and -66.
     */
    private void computeThresholds() {
        mOkFar = computeOKFar();
        mTooFarOk = computeTooFarOK();
        mOkClose = computeOKClose();
        mTooCloseOk = computeTooClose();
    }

    private int computeOKClose() {
        // Any band other than g24 or g5 leaves the result at -1, and the same holds in the three
        // methods below.
        int oKClose = -1;
        if (mBand.contentEquals("g24")) {
            oKClose = rssi_max_24 + mVariableOKExtClose;
        } else if (mBand.contentEquals("g5")) {
            oKClose = rssi_max_5 + mVariableOKExtClose;
        }
        return oKClose;
    }

    private int computeTooClose() {
        int tooClose = -1;
        if (mBand.contentEquals("g24")) {
            tooClose = rssi_max_24 - mVariableOKIntClose;
        } else if (mBand.contentEquals("g5")) {
            tooClose = rssi_max_5 - mVariableOKIntClose;
        }
        return tooClose;
    }

    private int computeOKFar() {
        int oKFar = -1;
        if (mBand.contentEquals("g24")) {
            oKFar = rssi_min_24 - mVariableOKExtFar;
        } else if (mBand.contentEquals("g5")) {
            oKFar = rssi_min_5 - mVariableOKExtFar;
        }
        return oKFar;
    }

    private int computeTooFarOK() {
        int tooFar = -1;
        if (mBand.contentEquals("g24")) {
            tooFar = rssi_min_24 + mVariableOKIntFar;
        } else if (mBand.contentEquals("g5")) {
            tooFar = rssi_min_5 + mVariableOKIntFar;
        }
        return tooFar;
    }

    /**
     * Sums as a float and rounds half up: samples -70 and -71 average to -70.5, which Math.round
     * makes -70.
     */
    private Integer computeRSSIBoxAverage() {
        float sum = 0;

        for (Integer rssi : mRSSILinkedList) {
            sum += rssi;
        }

        return Math.round(sum / mRSSILinkedList.size());
    }

    /**
     * These setters store a value without clamping, unlike the inc methods, and all of them except
     * this one recompute the thresholds.
     */
    protected void setAverageSize(int mVariableAverageSize) {
        this.mVariableAverageSize = mVariableAverageSize;
    }

    protected void setOKExtFar(int pIncrementFar) {
        this.mVariableOKExtFar = pIncrementFar;
        computeThresholds();
    }

    protected void setOKExtClose(int pIncrementClose) {
        this.mVariableOKExtClose = pIncrementClose;
        computeThresholds();
    }

    protected void setOKIntClose(int pIncrementClose) {
        this.mVariableOKIntClose = pIncrementClose;
        computeThresholds();
    }

    protected void setOKIntFar(int pIncrementFar) {
        this.mVariableOKIntFar = pIncrementFar;
        computeThresholds();
    }
}
