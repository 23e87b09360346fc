/*
 * Groups the per-network Wi-Fi readings taken in one scan together with an optional timestamp.
 * Readings are kept in insertion order, and equality and hashing cover both the list and the
 * timestamp.
 */
package com.orange.wispeed.model.wifimeasure;

import com.orange.tools.logger.Logger;
import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.InvalidCampaignReason;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class Measure {

    private static final String LOG_TAG = Measure.class.getName();

    /**
     * Final and never null; order matters because List.equals compares element by element.
     */
    @Nonnull
    private final List<OneWifiMeasure> mWifisMeasures = new ArrayList<>();
    private Long mTimestamp;

    public Measure() {
    }

    /**
     * Gets the list of the OneWifiMeasure
     * @return Returns the List of OneWifiMeasure
     */
    @Nonnull
    public final List<OneWifiMeasure> getWifisMeasures() {
        Logger.d(LOG_TAG, "getWifisMeasures() entering");


        // Returns the live list, so elements added through it skip the null check in
        // addOneWifiMeasure.
        return this.mWifisMeasures;
    }

    /**
     * Adds an OneWifiMeasure to the collection of measures.
     *
     * @param wifiMeasure the oneWifiMeasure object to be added.
     */
    public final void addOneWifiMeasure(OneWifiMeasure wifiMeasure) throws InvalidCampaignException {

        // A null reading is rejected with an exception rather than being stored; duplicates are
        // allowed.
        if (wifiMeasure != null) {

            Logger.d(LOG_TAG, "addOneWifiMeasure() entering");

            this.mWifisMeasures.add(wifiMeasure);

            Logger.d(LOG_TAG, "addOneWifiMeasure() now containing " + this.mWifisMeasures.size() + " measures.");

        } else {
            throw new InvalidCampaignException(InvalidCampaignReason.TRYING_TO_ADD_NULL_WIFI_MEASURE);
        }

    }


    /**
     * Sets the timestamp when this measure is taken.
     *
     * @param parTimestamp the timestamp to be set.
     */
    public final void setTimestamp(Long parTimestamp) {
        this.mTimestamp = parTimestamp;
    }

    public final Long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Measure measure = (Measure) o;

        if (mWifisMeasures != null ? !mWifisMeasures.equals(measure.mWifisMeasures) : measure.mWifisMeasures != null)
            return false;
        // Two measures are equal only when both hold equal readings in the same order and equal
        // timestamps, where two null timestamps count as equal.
        return !(mTimestamp != null ? !mTimestamp.equals(measure.mTimestamp) : measure.mTimestamp != null);

    }

    @Override
    public final int hashCode() {
        // Derived from the mutable list and timestamp, so adding a reading or setting the
        // timestamp changes the hash; a Measure already placed in a hash-based collection should
        // not be changed.
        int result = mWifisMeasures != null ? mWifisMeasures.hashCode() : 0;
        result = 31 * result + (mTimestamp != null ? mTimestamp.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "Measure{" + "mWifisMeasures=" + mWifisMeasures + ", mTimestamp=" + mTimestamp + '}';
    }

}
