package com.orange.wispeed.model.wifimeasure;

import com.orange.tools.logger.Logger;
import com.orange.wispeed.InvalidCampaignException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Define a room where we are measuring transfer speed.
 */
public class Room {
    /**
     * Lies below SignalQuality.SIGNAL_NOT_ABSENT_LIMIT (-140), so a room with no reading for an
     * SSID converts to SIGNAL_ABSENT.
     */
    public static final int NOT_FOUND_NETWORK_DEFAULT_RSSI = -150;

    private static final String LOG_TAG = Room.class.getName();

    /**
     * A room is valuable if at least one of its estimated debits reaches this limit
     */
    private static final double DEBIT_QUALITY_LIMIT = 1;

    /**
     * List of the measures, one for each actual measurement put in this Room
     */
    @Nonnull
    private final List<Measure> mMeasures ;


    /**
     * Lazy caches: null means "not computed yet". addMeasure resets both so that they are rebuilt
     * from the new measures.
     */
    private Set<OneWifiMeasure> mHighestMeasures = null;
    private Map<SSID, SignalQuality > mSignalQualityMap = null;
    /**
     * Stays -1 until setBestChannel is called.
     */
    private int mBestChannel = -1;

    /**
     * Estimated debits of this room, in insertion order
     */
    private LinkedHashSet<EstimatedDebit> mEstimatedDebitSet;

    /**
     * The name of this Room
     */
    @Nullable
    private String mRoomName;

    @Nullable
    private String mRoomShortName;

    /**
     * True if this room is the Livebox room
     */
    boolean mIsRoomLivebox = false;


    public Room() {
        super();
        mMeasures = new ArrayList<>();
    }

    public Room(String parRoomName) {
        this();
        setRoomName(parRoomName);
    }

    /**
     * Only this method clears the caches. getMeasures hands out the live list, and adding through
     * that list leaves stale cached results.
     */
    public final void addMeasure(Measure measure){
        this.mMeasures.add(measure);
        mHighestMeasures = null;   //=> forcing recomputing
        mSignalQualityMap = null;  //=> forcing recomputing

        return;
    }

    @Nonnull
    public final List<Measure> getMeasures() {
        return mMeasures;
    }

    @Nullable
    public final String getRoomName() {
        return mRoomName;
    }

    public final void setRoomName(@Nullable String parRoomName) {
        mRoomName = parRoomName;

        return;
    }

    @Nullable
    public final String getRoomShortName() {
        return mRoomShortName;
    }

    public final void setRoomShortName(@Nullable String parRoomShortName) {
        mRoomShortName = parRoomShortName;

        return;
    }

    public final boolean isRoomLivebox() {
        return mIsRoomLivebox;
    }

    public final void setRoomLivebox(boolean isRoomOrangeIt) {
        mIsRoomLivebox = isRoomOrangeIt;

        return;
    }

    /**
     * Get the cached signal quality for the given SSID, computing and caching it if not available yet
     * @param parSSID
     * @return
     */
    public SignalQuality getCachedSignalQuality(final SSID parSSID) {
        // Each SSID is computed once and then served from the map until the next addMeasure.
        // getSignalQuality never returns null, so a null from the map only means the SSID is not
        // cached yet.
        Logger.d(LOG_TAG, "getCachedSignalQuality(parSSID = [" + parSSID + "])"+"entering");
        SignalQuality resultSignalQuality;
        if (mSignalQualityMap == null) {   //init
            mSignalQualityMap = new HashMap<>();
            resultSignalQuality = getSignalQuality(parSSID);
            mSignalQualityMap.put(parSSID, resultSignalQuality);
        }
        else {
            resultSignalQuality = mSignalQualityMap.get(parSSID);
            if ( resultSignalQuality == null) { //putting new value
                resultSignalQuality = getSignalQuality(parSSID);
                mSignalQualityMap.put(parSSID, resultSignalQuality);
            }
        }
        Logger.d(LOG_TAG, "getCachedSignalQuality() returning = " + resultSignalQuality);
        return resultSignalQuality;
    }

    /**
     * Compute average RSSI for this room for a given parSSID for all
     * available measurement in this room
     * @param parSSID SSID concerned by the returned result
     * ALWAYS non null
     * @return -150 if no concerning parSSID is found in this room
     */
    @Nonnull
    public final int getAverageRSSI(final SSID parSSID) {
        // parSSID is dereferenced for every entry that has an SSID, so it must be non-null unless
        // the room has no such entries.
        Logger.d(LOG_TAG, "getAverageRSSI(parSSID = [" + parSSID + "])"+"entering");

        List<Integer> aRssiList = new ArrayList<>();

        Logger.d(LOG_TAG, "getAverageRSSI() - Number of wifi scan for \"" + mRoomName + "\" : " + mMeasures.size() );
        int i = 1;
        // Only the first matching entry of each Measure is counted, so each Measure adds at most
        // one RSSI. The counter i is used for logging only.
        for(Measure measure : mMeasures) {
            Logger.d(LOG_TAG, "getAverageRSSI() - Number of measures - Scan " + i + " : " + measure.getWifisMeasures().size() );
            for(OneWifiMeasure oneWifiMeasure : measure.getWifisMeasures()) {
                if (oneWifiMeasure.getSSID() == null) {
                    Logger.w(LOG_TAG, "getAverageRSSI() null SSID for OneWifiMeasure, VERY STRANGE");
                } else {
                    // The match is made on SSID and frequency, so readings of the same SSID on
                    // different bands are averaged separately.
                    if ( parSSID.isEqual(oneWifiMeasure.getSSID(), oneWifiMeasure.getFrequency())) {
                        Logger.d(LOG_TAG, "getAverageRSSI() a measure for this SSID");
                        aRssiList.add(oneWifiMeasure.getRSSI());
                        break;  //only 1 RSSI for 1 SSID for a Measure
                    }
                    Logger.v(LOG_TAG, "getAverageRSSI() ignored measure, not concerning ");
                }
            }
            ++i;
        }

        Double result;
        if ( aRssiList.size() == 0) {  //No matching SSID for this room
            result = Double.valueOf(NOT_FOUND_NETWORK_DEFAULT_RSSI);
        } else {
            // Each RSSI is divided by the count before summing. The mean is then cut toward zero
            // by intValue: -60 and -65 give -62.5, returned as -62.
            result = (double)0;
            for (Integer aRSSI : aRssiList) {
                result += (double) aRSSI / (aRssiList.size());

            }
        }

        int resultInt=result.intValue();
        Logger.d(LOG_TAG, "getAverageRSSI() returning = "+resultInt);

        return resultInt;
    }


    /**
     * This method is not cached. It rescans every measure on each call, which
     * getCachedSignalQuality avoids.
     */
    @Nonnull
    protected final SignalQuality getSignalQuality(final SSID parSSID) {
        Logger.d(LOG_TAG, "getSignalQuality(parSSID = [" + parSSID + "])" + "entering");

        int averageRSSI=getAverageRSSI(parSSID);
        SignalQuality resultQuality = SignalQuality.convertRSSI(averageRSSI);
        Logger.d(LOG_TAG, "getSignalQuality() returning = " + resultQuality);

        return resultQuality;
    }

    /**
     * Returns the cached set itself, not a copy. Changes a caller makes to it persist until the
     * next addMeasure.
     */
    public final Set<OneWifiMeasure> getHighestMeasures() throws InvalidCampaignException{
        if (mHighestMeasures == null) {
            mHighestMeasures = computeHighestMeasures();
        }

        return mHighestMeasures;
    }

    /**
     * Get only the highest RSSI per SSID over all the measures in this room
     *
     * @return The highest measure for each available SSID and freq in this room
     */
    private Set<OneWifiMeasure> computeHighestMeasures() throws InvalidCampaignException {
        Logger.d(LOG_TAG, "entering");

        // The LinkedHashSet keeps the first-seen order of each BSSID, SSID and frequency
        // combination.
        Set<OneWifiMeasure> result = new LinkedHashSet<>();   // Set 1 highest measure for all the nicks for this room
        for (Measure aMeasure: getMeasures()) {
            for (OneWifiMeasure aWifi: aMeasure.getWifisMeasures() ) {
                boolean hasTheSSIDFlag = false;

                //seek if we have already found a highest measure measure for the same SSID and same freq
                for (OneWifiMeasure aHighestWifi : result) {
                    // The key is BSSID plus SSID plus frequency. An entry with a null BSSID or
                    // SSID never matches, so each such entry gets its own element. Readings of -70
                    // and -55 for one key end as a single element at -55.
                    if ( null != aHighestWifi &&
                            null != aWifi &&
                            null != aHighestWifi.getBSSID() &&
                            null != aWifi.getBSSID() &&
                            null != aHighestWifi.getSSID() &&
                            null != aWifi.getSSID() &&
                            aHighestWifi.getBSSID().contentEquals(aWifi.getBSSID()) &&
                            aHighestWifi.getSSID().contentEquals(aWifi.getSSID()) &&
                            aHighestWifi.getFrequency() == aWifi.getFrequency()
                            ) {
                        hasTheSSIDFlag = true;
                        if (  aHighestWifi.getRSSI() < aWifi.getRSSI() ) { //that's higher than the previous measure
                            // This changes the stored clone, not the OneWifiMeasure held by the
                            // Measure.
                            aHighestWifi.setRSSI(aWifi.getRSSI());  //replacing existing measure with strongest one
                            Logger.d(LOG_TAG, "computeHighestMeasures() udpating RSSI in existing highest measure");
                        }
                        else {
                            Logger.v(LOG_TAG, "computeHighestMeasures() already existing and RSSI higher do nothing");
                        }
                        break;
                    }
                    else {
                        Logger.v(LOG_TAG, "computeHighestMeasures()  not the same, do nothing");
                    }
                }

                if (!hasTheSSIDFlag ) {   //not already stored the same SSID & store the current highest measure for another freq
                    Logger.d(LOG_TAG, "computeHighestMeasures: adding a new highest measure for " + aWifi.toString());
                    OneWifiMeasure aClonedWifi = null;
                    // A clone is stored so that the setRSSI calls above leave the room's measures
                    // untouched. If cloning fails, the entry is logged and left out of the result.
                    try{
                        if (null != aWifi ) {
                            aClonedWifi = aWifi.clone();
                        }

                        result.add(aClonedWifi);
                    }
                    catch (CloneNotSupportedException e) {
                        Logger.e(LOG_TAG, "computeHighestMeasures: " +e);
                    }
                    Logger.v(LOG_TAG, "computeHighestMeasures()  : finish cloning");
                }
            }
        }

        Logger.d(LOG_TAG, "finished + res = " + result.toString());

        return result;
    }

    /**
     * Add a new estimated debit for this room
     * @param parFreq frequency the estimation applies to
     * @param parDebit estimated debit
     */
    public final void addEstimatedDebit(int parFreq, double parDebit) {
        Logger.d(LOG_TAG, "entering");

        // The set is created on first use, so it stays null in a room that never received an
        // estimate.
        if ( mEstimatedDebitSet == null) {
            mEstimatedDebitSet = new LinkedHashSet<>();
        }

        EstimatedDebit newEstimation = new EstimatedDebit(parFreq, parDebit);
        mEstimatedDebitSet.add(newEstimation);

        Logger.d(LOG_TAG, "returning");

        return;
    }

    /**
     * The Livebox room is always valuable, otherwise the room is valuable if one of its estimated debits reaches DEBIT_QUALITY_LIMIT
     * @return true iff the room is valuable regarding to the calculated debits
     */
    public final boolean isValuableRoom(){
        Logger.d(LOG_TAG, "entering");
        boolean res = isRoomLivebox();
        if (!res) {
            if (mEstimatedDebitSet != null) {
                for (EstimatedDebit aDebit : mEstimatedDebitSet) {
                    if (aDebit.getDebit() >= DEBIT_QUALITY_LIMIT) {
                        res = true;
                        break;
                    }
                }
            }
            else {
                Logger.d(LOG_TAG, "Null estimated debit set");
            }
        }
        Logger.d(LOG_TAG, "returning res = " + res);

        return res;
    }

    /**
     * Keeps only estimates below 3000 MHz, treated as 2.4 GHz, in insertion order without sorting.
     * Values under the floor are raised to it: with a floor of 0.5, debits 0.2 and 3.0 give [0.5,
     * 3.0]. With no estimates, the array is empty.
     */
    public final float[] getAll24CorrectedDebitsAsAnOrderedArray(float parLowestDisplayableDebit) {
        Logger.d(LOG_TAG, "entering" + "parLowestDisplayableDebit = " + parLowestDisplayableDebit) ;

        float trueDebit;
        List<Float> tmpFloatList = new ArrayList<>();

        if ( mEstimatedDebitSet != null ) {
            for (EstimatedDebit aDebit : mEstimatedDebitSet) {
                if ( aDebit.getFrequency() < 3000 ) { //keep only 2.4Ghz debits here
                    trueDebit = (float)aDebit.getDebit();
                    if (trueDebit < parLowestDisplayableDebit) {
                        Logger.v(LOG_TAG, "trueDebit too low = " + trueDebit + ", replacing by parLowestDisplayableDebit");
                        tmpFloatList.add(parLowestDisplayableDebit);
                    }
                    else {
                        Logger.v(LOG_TAG,"trueDebit ok = " + trueDebit);

                        tmpFloatList.add(trueDebit);
                    }
                }
            }
        }

        float tab[] = new float[tmpFloatList.size()];
        int id = 0;
        for (Float aFloat : tmpFloatList)
        {
            if (aFloat != null) {
                tab[id++] = aFloat.floatValue();
            }
            else {
                tab[id++] = Float.NaN ;
            }
        }
        return tab;
    }

    public final int getBestChannel() {
        return mBestChannel;
    }

    public final void setBestChannel(int bestChannel) {
        this.mBestChannel = bestChannel;
    }


    /**
     * May return null if nothing was added or set.
     */
    public final LinkedHashSet<EstimatedDebit> getEstimatedDebitSet() {
        return mEstimatedDebitSet;
    }


    public void setEstimatedDebitSet(LinkedHashSet<EstimatedDebit> mEstimatedDebit) {
        this.mEstimatedDebitSet = mEstimatedDebit;

        return;
    }

    @Override
    public final String toString() {
        return "Room{" +
                " mRoomName='" + mRoomName + "', " +
                "mMeasures="  + mMeasures + "', " +
                "mEstimatedDebitSet =" + mEstimatedDebitSet + "}";
    }


}
