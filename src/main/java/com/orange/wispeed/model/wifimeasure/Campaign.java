/*
 * Holds one Wi-Fi survey: an ordered list of rooms, each holding measures, each holding
 * per-network readings, plus the 2.4 GHz and 5 GHz SSID, BSSID, frequency and enabled flag of the
 * box's network. Both constructors funnel into the setters, so BSSID length checks apply from
 * construction on. Two analyses walk the same room, measure and reading tree: has5ghzBeenSeen()
 * looks for any reading matching the 5 GHz SSID, and isPrioExt() checks 2.4 GHz coverage and
 * signal strength room by room. getLiveboxRoom() picks the first room flagged as the box's room.
 */
package com.orange.wispeed.model.wifimeasure;

import com.orange.tools.logger.Logger;
import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.InvalidCampaignReason;
import com.orange.wispeed.ResCalculeBilan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class is the biggest model object representing a Campaign, it basically contains 0..n Rooms,
 * and two SSIDs (one for the 2,4 Ghz band, another for the 5Ghz band)
 * <p/>
 */
public class Campaign {

    private static final String LOG_TAG = Campaign.class.getName();

    /**
     * Final and created here, so it is never null; rooms keep insertion order and the same Room
     * may be added twice.
     */
    @Nonnull
    private final List<Room> mRooms = new ArrayList<>();
    @Nullable
    private SSID mSSID24ghz;
    /**
     * Boxed so it can be null; is24GhzEnabledOnLivebox() reports null as false.
     */
    private Boolean m24GhzEnabledOnLivebox;
    @Nullable
    private SSID mSSID5ghz;
    private Boolean m5GhzEnabledOnLivebox;

    /**
     * Nullable; stored as given, with no range check against the band limits.
     */
    private Integer mFrequency24Ghz;

    private Integer mFrequency5Ghz;

    @Nullable
    private String mBSSID24Ghz;
    @Nullable
    private String mBSSID5Ghz;
    /**
     * Named values to pass to the two set...EnabledOnLivebox setters.
     */
    public static final boolean BAND_ENABLED = true;
    public static final boolean BAND_DISABLED = false;

    // 2.4ghz RSSI values below this limit make the campaign PrioExtender.
    public static final int EXTENDER_LOW_RSSI_LIMIT = -86;

    // length of a BSSID written as "xx:xx:xx:xx:xx:xx".
    public static final int NORMAL_BSSID_LENGTH = 17;

    /**
     * Only stored and returned here; nothing in this class computes it.
     */
    private ResCalculeBilan best24GhzChannel;

    public Campaign() {

    }

    /**
     * Wraps each SSID name in an SSID tagged with its band, then delegates, so the same validation
     * applies to both constructors.
     */
    public Campaign(String parSSID24ghz, String parBSSID24Ghz, boolean par24GhzEnabledOnLivebox, Integer parFrequency24Ghz, String parSSID5ghz, String parBSSID5Ghz, boolean par5GhzEnabledOnLivebox, Integer parFrequency5Ghz) throws InvalidCampaignException {

        this(new SSID(parSSID24ghz, Band.BAND_24), parBSSID24Ghz, par24GhzEnabledOnLivebox, parFrequency24Ghz, new SSID(parSSID5ghz, Band.BAND_5), parBSSID5Ghz, par5GhzEnabledOnLivebox, parFrequency5Ghz);

    }

    public Campaign(SSID parSSID24ghz, String parBSSID24Ghz, boolean par24GhzEnabledOnLivebox, Integer parFrequency24Ghz, SSID parSSID5ghz, String parBSSID5Ghz, Boolean par5GhzEnabledOnLivebox, Integer parFrequency5Ghz) throws InvalidCampaignException {

        this();
        this.setSSID24Ghz(parSSID24ghz);

        // The BSSID setters throw on null, so a missing BSSID is skipped and left null; a non-null
        // BSSID whose length is not 17 still throws and aborts construction.
        if (parBSSID24Ghz != null)
            this.setBSSID24Ghz(parBSSID24Ghz);

        this.set24GhzEnabledOnLivebox(par24GhzEnabledOnLivebox);

        this.setFrequency24Ghz(parFrequency24Ghz);

        if (parBSSID5Ghz != null)
            this.setBSSID5Ghz(parBSSID5Ghz);


        this.setSSID5Ghz(parSSID5ghz);
        // A null Boolean is accepted here and later read as disabled.
        this.set5GhzEnabledOnLivebox(par5GhzEnabledOnLivebox);
        this.setFrequency5Ghz(parFrequency5Ghz);
    }

    /**
     * Add parOneRoom to the list of already entered rooms.
     *
     * @param parRoom The Room object to be added
     * @return Returns Boolean.TRUE if the addition went well, Boolean.False otherwise.
     */
    public final Boolean addRoom(Room parRoom) {

        Logger.d(LOG_TAG, "addRoom() entering");

        // Returns FALSE only for a null room, since the list is always present; no duplicate check
        // is made.
        if (this.mRooms != null) {
            if (parRoom != null) {
                this.mRooms.add(parRoom);
                return Boolean.TRUE;
            } else {
                Logger.d(LOG_TAG, "parOneRoom is null, very strange !");
            }
        } else {
            Logger.d(LOG_TAG, "mRooms is null, very strange !");
        }

        return Boolean.FALSE;

    }

    public final Boolean deleteRoom(int parPositionInMRoomsList) {

        Logger.d(LOG_TAG, "deleteRoom() entering");

        // Valid positions run from 0 to size minus one; with 3 rooms, position 3 or -1 is refused
        // and returns false without changing the list.
        if ((parPositionInMRoomsList >= 0) && (parPositionInMRoomsList < this.mRooms.size())) {

            this.mRooms.remove(parPositionInMRoomsList);
            return true;

        } else { // the position is out of bounds

            Logger.e(LOG_TAG, "The room deletion is refused as its position is out of bounds ");

            return false;

        }

    }

    public final void setSSID24Ghz(@Nullable SSID parSSID24ghz) {
        Logger.d(LOG_TAG, "setSSID24Ghz(parSSID24ghz = [" + parSSID24ghz + "])entering");

        this.mSSID24ghz = parSSID24ghz;
    }

    public final void setSSID5Ghz(@Nullable SSID parSSID5ghz) {
        this.mSSID5ghz = parSSID5ghz;
    }

    @Nullable
    public final SSID getSSID24ghz() {
        return mSSID24ghz;
    }

    @Nullable
    public final SSID getSSID5ghz() {
        return mSSID5ghz;
    }

    public final boolean is24GhzEnabledOnLivebox() {
        Logger.d(LOG_TAG, "is24GhzEnabledOnLivebox() returning = " + this.m24GhzEnabledOnLivebox);
        // Boolean.TRUE.equals turns a null flag into false instead of failing on unboxing.
        return Boolean.TRUE.equals(m24GhzEnabledOnLivebox);
    }

    public final void set24GhzEnabledOnLivebox(Boolean fl2point4GhzEnabledOnLivebox) {
        this.m24GhzEnabledOnLivebox = fl2point4GhzEnabledOnLivebox;
    }

    public final boolean is5GhzEnabledOnLivebox() {
        Logger.d(LOG_TAG, "is5GhzEnabledOnLivebox() returning = " + this.m5GhzEnabledOnLivebox);
        return Boolean.TRUE.equals(m5GhzEnabledOnLivebox);
    }

    public final void set5GhzEnabledOnLivebox(Boolean fl5GhzEnabledOnLivebox) {
        this.m5GhzEnabledOnLivebox = fl5GhzEnabledOnLivebox;
    }

    /**
     * Gets all the rooms of this object.
     *
     * @return Returns A Collection of rooms
     */
    @Nonnull
    public final List<Room> getRooms() {
        // Returns the live list, so callers that add or remove rooms through it change this
        // campaign directly and bypass addRoom's null check.
        return mRooms;
    }

    /**
     * Memo for has5ghzBeenSeen(): only a true result short-circuits later calls.
     */
    private int mPreviousCallTohas5ghzBeenSeenCheckCode;
    private boolean mPreviousCallTohas5ghzBeenSeenRes = false;

    public final boolean has5ghzBeenSeen() {
        boolean res;

        Logger.d(LOG_TAG, "has5ghzBeenSeen() entering");

        // Once a true result has been stored, it is returned without rescanning. Otherwise the
        // rooms are scanned again.
        if (mPreviousCallTohas5ghzBeenSeenRes) {
            // Once true has been stored it is returned even if rooms are deleted afterwards; a
            // false result is recomputed on every call.
            Logger.d(LOG_TAG, "has5ghzBeenSeen() returning cached result = " + mPreviousCallTohas5ghzBeenSeenRes);
            res = mPreviousCallTohas5ghzBeenSeenRes;
        } else {

            res = false;

            // With no rooms or no 5 GHz SSID the answer is false without scanning, and that false
            // is stored too.
            if ((this.getRooms().size() != 0) && (this.getSSID5ghz() != null)) {
                Room room;
                loop_room:
                for (Iterator<Room> iterROOM = this.getRooms().iterator(); iterROOM.hasNext(); ) {


                    room = iterROOM.next();

                    Logger.v(LOG_TAG, "has5ghzBeenSeen() searching in room " + room.getRoomName());

                    Measure measure;
                    for (Iterator<Measure> iterMEASURE = room.getMeasures().iterator(); iterMEASURE.hasNext(); ) {

                        measure = iterMEASURE.next();

                        Logger.v(LOG_TAG, "has5ghzBeenSeen() searching in measure " + measure.toString());

                        OneWifiMeasure oneWifiMeasure;
                        for (Iterator<OneWifiMeasure> iterOneWifiMeasure = measure.getWifisMeasures().iterator(); iterOneWifiMeasure.hasNext(); ) {

                            oneWifiMeasure = iterOneWifiMeasure.next();

                            Logger.v(LOG_TAG, "has5ghzBeenSeen() searching in OneWifiMeasure " + oneWifiMeasure.toString());

                            // Matching is delegated to SSID.isEqual with the reading's name and
                            // frequency; the first match ends all three loops through the room
                            // label.
                            if ((oneWifiMeasure.getSSID() != null) && (this.getSSID5ghz().isEqual(oneWifiMeasure.getSSID(), oneWifiMeasure.getFrequency()))) {
                                res = true;
                                Logger.d(LOG_TAG, "has5ghzBeenSeen() found a 5ghz measure!!");
                                break loop_room;
                            } else {
                                Logger.v(LOG_TAG, "has5ghzBeenSeen() NOT a 5ghz measure, continuing!!");
                            }
                        } // for

                    }
                } // for

            } else {
                Logger.d(LOG_TAG, "has5ghzBeenSeen() empty campaign...");
            }

            this.mPreviousCallTohas5ghzBeenSeenCheckCode = this.hashCode();
            this.mPreviousCallTohas5ghzBeenSeenRes = res;
        }

        Logger.d(LOG_TAG, "has5ghzBeenSeen() returning = " + res);
        return res;
    }

    /**
     * Tells if this campaign is PrioExtender or not.
     * PrioExtender = TRUE if rssi on 2.4ghz is less than -86dBm or if 2.4Ghz not seen on a room.
     *
     * @return Returns TRUE or FALSE, skimming down all the measures the moment it finds out a low RSSI or a room not seen.
     */
    public final boolean isPrioExt() {
        // Starts false, so a campaign with no rooms, or whose rooms have no measures, is never
        // PrioExtender.
        boolean res = false;

        Logger.d(LOG_TAG, "entering");

        if (this.getRooms().size() != 0) {

            Room room;
            loop_room:
            for (Iterator<Room> iterROOM = this.getRooms().iterator(); iterROOM.hasNext(); ) {
                // Reset per room but not per measure: once a room's measure matches, later
                // measures in that room without a match no longer flag it.
                boolean seenin2point4InThisRoom = false;

                room = iterROOM.next();

                Logger.v(LOG_TAG, "searching in room " + room.getRoomName());

                Measure measure;
                loop_measure:
                for (Iterator<Measure> iterMEASURE = room.getMeasures().iterator(); iterMEASURE.hasNext(); ) {

                    measure = iterMEASURE.next();

                    Logger.v(LOG_TAG, "searching in measure " + measure.toString());

                    OneWifiMeasure oneWifiMeasure;
                    loop_onewifimeasure:
                    for (Iterator<OneWifiMeasure> iterOneWifiMeasure = measure.getWifisMeasures().iterator(); iterOneWifiMeasure.hasNext(); ) {

                        oneWifiMeasure = iterOneWifiMeasure.next();

                        Logger.v(LOG_TAG, "searching in OneWifiMeasure " + oneWifiMeasure.toString());

                        // A null 2.4 GHz SSID never matches, so the first measure of any room then
                        // flags the campaign.
                        if ((oneWifiMeasure.getSSID() != null) && (this.getSSID24ghz() != null) && (this.getSSID24ghz().isEqual(oneWifiMeasure.getSSID(), oneWifiMeasure.getFrequency()))) {
                            Logger.d(LOG_TAG, "found a 2.4ghz measure!!");
                            seenin2point4InThisRoom = true;

                            // Strictly below the limit: -90 flags the campaign, while exactly -86
                            // does not.
                            if (oneWifiMeasure.getRSSI() < EXTENDER_LOW_RSSI_LIMIT) {
                                res = true;
                                Logger.d(LOG_TAG, "found a 2.4ghz measure LOW!!");
                                break loop_measure;
                            }

                            // Only the first matching reading of each measure is checked for RSSI;
                            // the scan moves on to the next measure.
                            break loop_onewifimeasure;

                        } else {
                            Logger.v(LOG_TAG, "NOT a 2.4ghz measure of our Wifi, continuing!!");
                        }

                    } // for oneWifiMeasure

                    // Runs after each measure, so a room whose first measure holds no matching 2.4
                    // GHz reading flags the campaign even if later measures would have matched.
                    if (!seenin2point4InThisRoom) {
                        res = true;
                        Logger.v(LOG_TAG, "NOT seen in this room!!");
                        break loop_measure;
                    }
                } // for measure

                // Any flag found in this room ends the whole scan; the result cannot go back to
                // false.
                if (res) {
                    break loop_room;
                }
            } //for room

        } else {
            Logger.d(LOG_TAG, "empty campaign...");
        }
        Logger.d(LOG_TAG, "returning = " + res);
        return res;

    }

    /**
     * Converts the object to a String.
     *
     * @return Returns (almost) all of the attributes of the object in a String format.
     */
    @Override
    public final String toString() {
        // Leaves out both BSSIDs and the best 2.4 GHz channel.
        return "Campaign{" + "mRooms=" + mRooms + ", mSSID24ghz=" + mSSID24ghz + ", m24GhzEnabledOnLivebox=" + m24GhzEnabledOnLivebox + ", mFrequency4Ghz=" + mFrequency24Ghz + ", mSSID5ghz=" + mSSID5ghz + ", m5GhzEnabledOnLivebox=" + m5GhzEnabledOnLivebox + ", mFrequency5Ghz=" + mFrequency5Ghz + '}';
    }

    public final void setBSSID24Ghz(String parBSSID24Ghz) throws InvalidCampaignException {

        Logger.d(LOG_TAG, "setBSSID24Ghz(parBSSID24Ghz = [" + parBSSID24Ghz + "])entering");

        // Only the length is checked, not the characters; 17 matches the "xx:xx:xx:xx:xx:xx" form.
        if ((parBSSID24Ghz == null) || (parBSSID24Ghz.length() != NORMAL_BSSID_LENGTH)) {
            throw new InvalidCampaignException(InvalidCampaignReason.TRYING_TO_ADD_INVALID_BSSID);
        }
        // Stored lowercased, so "AA:BB:CC:DD:EE:FF" is kept as "aa:bb:cc:dd:ee:ff".
        this.mBSSID24Ghz = parBSSID24Ghz.toLowerCase();
    }

    public final void setBSSID5Ghz(String parBSSID5Ghz) throws InvalidCampaignException {

        // Same 17-character rule as the 2.4 GHz setter; a failing value leaves the old BSSID in
        // place.
        if ((parBSSID5Ghz == null) || (parBSSID5Ghz.length() != NORMAL_BSSID_LENGTH)) {
            throw new InvalidCampaignException(InvalidCampaignReason.TRYING_TO_ADD_INVALID_BSSID);
        }
        this.mBSSID5Ghz = parBSSID5Ghz.toLowerCase();
    }

    @Nullable
    public final String getBSSID24Ghz() {
        return mBSSID24Ghz;
    }

    @Nullable
    public final String getBSSID5Ghz() {
        return mBSSID5Ghz;
    }

    @Nullable
    public Integer getFrequency24Ghz() {
        return mFrequency24Ghz;
    }

    public final void setFrequency24Ghz(Integer parFrequency24Ghz) {
        this.mFrequency24Ghz = parFrequency24Ghz;
    }

    @Nullable
    public Integer getFrequency5Ghz() {
        return mFrequency5Ghz;
    }

    public final void setFrequency5Ghz(Integer parFrequency5Ghz) {
        this.mFrequency5Ghz = parFrequency5Ghz;
    }

    public final ResCalculeBilan getBest24GhzChannel() {
        return best24GhzChannel;
    }

    public final void setBest24GhzChannel(ResCalculeBilan parBest24GhzChannel) {
        this.best24GhzChannel = parBest24GhzChannel;
    }

    @Nullable
    public Room getLiveboxRoom() {
        // The first room flagged wins; later flagged rooms are ignored, and null comes back when
        // none is flagged or the list is empty.
        Room res = null;

        Iterator<Room> iterRoom = this.getRooms().iterator();
        Room room;
        while (iterRoom.hasNext()) {
            room = iterRoom.next();
            if (room.isRoomLivebox()) {
                res = room;
                break;
            }
        }

        if (res == null) {
            Logger.w(LOG_TAG, "Could not find a room marked as isLivebox, VERY STRANGE!");
        }

        return res;
    }

}
