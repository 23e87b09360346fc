/*
 * Static factories that build Campaign fixtures for tests, each from the same two network
 * descriptions at 2.4 GHz and 5 GHz plus rooms taken from RoomFake. Campaign construction and
 * addRoom may throw InvalidCampaignException, which every factory passes on to its caller. A false
 * from addRoom is only logged, so the caller still receives the campaign, possibly with fewer
 * rooms.
 */
package com.orange.wispeed.model.wifimeasure.fakedata;

import com.orange.tools.logger.Logger;
import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.model.wifimeasure.Campaign;

public class CampaignFake {
    public static final String LOG_TAG = CampaignFake.class.getName();
    public static final Boolean LIVEBOX_24GHZ_ENABLED = true;
    /**
     * Bound to the 2.4 GHz flag, so both bands are enabled or disabled together.
     */
    public static final Boolean LIVEBOX_5GHZ_ENABLED = LIVEBOX_24GHZ_ENABLED;
    /**
     * 2452 is below the 3000 MHz cut that Room.getAll24CorrectedDebitsAsAnOrderedArray uses to
     * keep 2.4 GHz debits, while 5300 is above it.
     */
    public static final Integer FREQUENCY_24_GHZ_TEST = 2452;  //< Arbitrary chosen, in 2.4ghz
    public static final Integer FREQUENCY_5_GHZ_TEST = 5300; //< idem for 5 ghz

    private Campaign mTestedObjSingle;
    private Campaign mTestedObjMultiple;

    public static Campaign getTestCampaignSingleRoom() throws InvalidCampaignException {
        Campaign result = new Campaign("Livebox-1234", "62:0A:47:89:77:F8", LIVEBOX_24GHZ_ENABLED, FREQUENCY_24_GHZ_TEST, "Livebox-1234-5ghz", "62:0A:47:89:77:F9", LIVEBOX_5GHZ_ENABLED, FREQUENCY_5_GHZ_TEST);
        if ( ! result.addRoom(RoomFake.getTestRoomSingleMeasure24Ghz()) ) {
            Logger.w(LOG_TAG, "getTestCampaignSingleRoom() : failed to add a room");
        }
        return result;
    }

    public static Campaign getTestCampaignSingleRoomMissingSSID() throws InvalidCampaignException {
        // Differs from getTestCampaignSingleRoom only in the first name argument; the room and
        // every other value are the same.
        Campaign result = new Campaign("Livebox-1234missing", "62:0A:47:89:77:F8", LIVEBOX_24GHZ_ENABLED, FREQUENCY_24_GHZ_TEST, "Livebox-1234-5ghz", "62:0A:47:89:77:F9", LIVEBOX_5GHZ_ENABLED, FREQUENCY_5_GHZ_TEST);
        if ( ! result.addRoom(RoomFake.getTestRoomSingleMeasure24Ghz()) ) {
            Logger.w(LOG_TAG, "getTestCampaignSingleRoom() : failed to add a room");
        }
        return result;
    }

    public static Campaign getTestCampaignSingleRoom24Ghz() throws InvalidCampaignException {
        // Builds the same campaign as getTestCampaignSingleRoom, and each call returns a new,
        // separate instance.
        Campaign result = new Campaign("Livebox-1234", "62:0A:47:89:77:F8", LIVEBOX_24GHZ_ENABLED, FREQUENCY_24_GHZ_TEST, "Livebox-1234-5ghz", "62:0A:47:89:77:F9", LIVEBOX_5GHZ_ENABLED, FREQUENCY_5_GHZ_TEST);
        if ( ! result.addRoom(RoomFake.getTestRoomSingleMeasure24Ghz()) ) {
            Logger.w(LOG_TAG, "getTestCampaignSingleRoom24Ghz() : failed to add a room");
        }
        return result;
    }

    public static Campaign getTestCampaignMultipleRooms() throws InvalidCampaignException {
        Campaign result = new Campaign("Livebox-1234", "62:0A:47:89:77:F8", LIVEBOX_24GHZ_ENABLED, FREQUENCY_24_GHZ_TEST, "Livebox-1234-5ghz", "62:0A:47:89:77:F9", LIVEBOX_5GHZ_ENABLED, FREQUENCY_5_GHZ_TEST);
        if ( ! result.addRoom(RoomFake.getTestRoomSingleMeasure24Ghz()) ) {
            Logger.w(LOG_TAG, "getTestCampaignMultipleRooms() : failed to add the first room");
        }
        // The rooms are added in this order, with the single-measure room first.
        if ( ! result.addRoom(RoomFake.getTestRoomMultipleMeasures()) ) {
            Logger.w(LOG_TAG, "getTestCampaignMultipleRooms() : failed to add the second room");
        }
        return result;
    }
}
