/*
 * Collects the outcome of a channel evaluation: a suggested channel, whether changing is
 * worthwhile with an optional reason, and per-key estimated throughput lists and scores. Callers
 * fill it through setters and addEstimatedDebit/addScore, then query it or render it. Both maps
 * are sorted ascending by key, so formatted output and the all/any checks walk keys in that order.
 * toFormattedString lists every key of the throughput map with its score and marks the largest
 * score.
 */
package com.orange.wispeed;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class ResCalculeBilan {
    private static final String LOG_TAG = ResCalculeBilan.class.getName();
    /**
     * Stays -1 until setSuggestedNewChannel is called.
     */
    private int mSuggestedNewChannel = -1;
    private boolean mWorthChanging = false;
    private String mWorthNotChangingReason;
    private SortedMap<Integer, List<Double>> mEstimatedDebitMap = new TreeMap<>();
    private SortedMap<Integer, Double> mScoreMap = new TreeMap<>();

    public final void setSuggestedNewChannel(int parSuggestedNewChannel) {
        this.mSuggestedNewChannel = parSuggestedNewChannel;
    }

    public final void setWorthChanging(boolean parWorthChanging) {
        this.mWorthChanging = parWorthChanging;
    }

    public final boolean isWorthChanging() {
        return mWorthChanging;
    }

    public final int getSuggestedNewChannel() {
        return mSuggestedNewChannel;
    }

    /**
     * A second call with the same key replaces the earlier list; the list reference is stored as
     * passed.
     */
    public final void addEstimatedDebit(Integer parChannel, List<Double> parEstimatedDebit) {
        mEstimatedDebitMap.put(parChannel, parEstimatedDebit);
    }

    public final void addScore(Integer parChannel, Double parScore) {
        mScoreMap.put(parChannel, parScore);
    }

    public final Double getScore(Integer parChannel) {
        return mScoreMap.get(parChannel);
    }

    public final String toFormattedString() {
        return toFormattedString("");
    }

    /**
     * The reason is appended in parentheses right after mWorthChanging only when it is non-null
     * and non-empty. parIndent is prefixed to the opening line and the closing brace.
     */
    public final String toFormattedString(String parIndent) {
        String lResult = parIndent + "ResCalculeBilan{\n" + parIndent + "  mSuggestedNewChannel=" + mSuggestedNewChannel + parIndent + ",\n  mWorthChanging=" + mWorthChanging;
        if (null != mWorthNotChangingReason && mWorthNotChangingReason.length() > 0) {
            lResult += "(" + mWorthNotChangingReason + ")";
        }
        lResult += parIndent + ",\n  debits and scores =\n" + debitFormattedString(mEstimatedDebitMap, mScoreMap) + parIndent + "}";
        return lResult;
    }

    /**
     * Labels are channel numbers computed from each key's value, a frequency in MHz. Keys below
     * 4000 are labeled as 2.4 GHz channels. Other keys are labeled as 5 GHz channels, so 5220
     * prints as 44.
     */
    private String debitFormattedString(SortedMap<Integer, List<Double>> parEstimatedDebitMap, SortedMap<Integer, Double> parScoreMap) {
        StringBuilder lStringBuilder = new StringBuilder();
        int lChannelNumber24 = 1;
        int lChannelNumber5 = 36;

        // An empty throughput map prints a placeholder and ignores the scores entirely.
        if (parEstimatedDebitMap.size() == 0) {
            lStringBuilder.append("   NO VALUE!!");
        } else {
            // The maximum starts at 0.0, so when no score exceeds zero, only rows whose score
            // equals 0.0 are marked. Example: scores 0.4, 1.2 and 0.9 give 1.2.
            Double lBiggestScore = 0.0;
            Iterator<Integer> lIterator = parScoreMap.keySet().iterator();

            while (lIterator.hasNext()) {
                Integer lKey = lIterator.next();
                Double lValue = parScoreMap.get(lKey);
                if (lValue > lBiggestScore) {
                    lBiggestScore = lValue;
                }
            }

            lIterator = parEstimatedDebitMap.keySet().iterator();

            while (lIterator.hasNext()) {
                Integer lKey = lIterator.next();
                List<Double> lValue = parEstimatedDebitMap.get(lKey);
                lStringBuilder.append("   ");
                lStringBuilder.append(lKey);
                lStringBuilder.append('(');
                if (lKey < 4000) {
                    // 2412 gives (2412 - 2407) / 5 = 1 and 2437 gives 6. 2484 does not fit the 5
                    // MHz step and is mapped to 14 directly.
                    lChannelNumber24 = lKey == 2484 ? 14 : (lKey - 2407) / 5;
                    lStringBuilder.append(String.format((Locale) null, "%2d", lChannelNumber24));
                } else {
                    lChannelNumber5 = (lKey - 5000) / 5;
                    lStringBuilder.append(String.format((Locale) null, "%2d", lChannelNumber5));
                }
                lStringBuilder.append(')');
                lStringBuilder.append(" = ");
                lStringBuilder.append('[');
                Iterator<Double> lDoubleIterator = lValue.iterator();
                while (lDoubleIterator.hasNext()) {
                    Double lValueBis = lDoubleIterator.next();
                    lStringBuilder.append(String.format((Locale) null, "%.2f ", lValueBis));
                }
                lStringBuilder.append(']');
                lStringBuilder.append(". score : ");
                // A key with no score yields null, which prints as null and never matches the
                // maximum.
                Double lScore = parScoreMap.get(lKey);
                lStringBuilder.append(String.format((Locale) null, "%.3f ", lScore));
                if (lBiggestScore.equals(lScore)) {
                    lStringBuilder.append(" <===== BIGGEST SCORE ==== ");
                }
                lStringBuilder.append("\n");
            }
        }
        return lStringBuilder.toString();
    }

    /**
     * Adds the values in list order using boxed Doubles; an empty list returns 0.0.
     */
    public static Double sum(List<Double> parDoubleList) {
        Double lTotal = 0.0;
        Double lValue;
        Iterator<Double> lDoubleIterator = parDoubleList.iterator();
        while (lDoubleIterator.hasNext()) {
            lValue = lDoubleIterator.next();
            lTotal = lTotal + lValue;
        }
        return lTotal;
    }

    /**
     * Returns true for an empty map; otherwise it returns false as soon as one key has a nonzero
     * sum.
     */
    protected final boolean isAllEstimatedDebitAt0() {
        Iterator<Integer> lIntegerIterator = mEstimatedDebitMap.keySet().iterator();
        while (lIntegerIterator.hasNext()) {
            Integer lInteger = lIntegerIterator.next();
            if (!isChannelEstimatedDebitAt0(lInteger)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for an empty map; otherwise it returns true at the first key whose sum is
     * zero.
     */
    protected final boolean isOneEstimatedDebitAt0() {
        Iterator<Integer> lIntegerIterator = mEstimatedDebitMap.keySet().iterator();
        while (lIntegerIterator.hasNext()) {
            Integer lInteger = lIntegerIterator.next();
            if (isChannelEstimatedDebitAt0(lInteger)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zero means the list's values add up to exactly 0, e.g. [0.0, 0.0]; [1.0, -1.0] also counts.
     */
    protected final boolean isChannelEstimatedDebitAt0(int parChannel) {
        List<Double> lDoubles = mEstimatedDebitMap.get(parChannel);
        Double lDouble = sum(lDoubles);
        return (lDouble == 0);
    }

    /**
     * Leaves out the scores and the not-changing reason; toFormattedString includes them.
     */
    @Override
    public final String toString() {
        return "ResCalculeBilan{" +
            "mSuggestedNewChannel=" + mSuggestedNewChannel +
            ", mWorthChanging=" + mWorthChanging +
            ", mEstimatedDebitMap=" + mEstimatedDebitMap +
            '}';
    }

    public List<Double> getEstimatedDebit(Integer parChannel) {
        return mEstimatedDebitMap.get(parChannel);
    }

    public final void setWorthNotChangingReason(String parString) {
        mWorthNotChangingReason = parString;
    }
}
