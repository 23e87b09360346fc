package com.orange.wispeed.model.wifimeasure.fakedata;

import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.model.wifimeasure.Room;

/**
 * Collection of Fake data for Sut: {@link Room}
 * with various states
 */
public class RoomFake {
    private static final String ROOM_NAME_FOR_TEST = "Pi\u00e8ce 4";
    private static final String ANOTHER_ROOM_NAME_FOR_TEST = "Pi\u00e8ce 5";

    /**
     * This room holds a single 2.4GHZ measure and an estimated debit for each 2.4GHZ frequency.
     */
    public static Room getTestRoomSingleMeasure24Ghz() throws InvalidCampaignException {
        Room  room = new Room(ROOM_NAME_FOR_TEST);
        room.addMeasure(MeasureFake.getTestMeasure24Ghz());
        // The 13 channels from 2412 to 2472 MHz, in 5 MHz steps, each map to a debit. The highest,
        // 20.00, is at 2437 to 2447. 2452, the first livebox's 2.4 GHz frequency, maps to 15.00.
        room.addEstimatedDebit(2412,10.00);
        room.addEstimatedDebit(2417,5.00);
        room.addEstimatedDebit(2422,2.00);
        room.addEstimatedDebit(2427,8.00);
        room.addEstimatedDebit(2432,7.00);
        room.addEstimatedDebit(2437,20.00);
        room.addEstimatedDebit(2442,20.00);
        room.addEstimatedDebit(2447,20.00);
        room.addEstimatedDebit(2452,15.00);
        room.addEstimatedDebit(2457,10.00);
        room.addEstimatedDebit(2462,10.00);
        room.addEstimatedDebit(2467,15.00);
        room.addEstimatedDebit(2472,4.00);
        return room;

    }

    /**
     * This room holds two measures to be averaged and an estimated debit for each 2.4GHZ frequency.
     */
    public static Room getTestRoomForAverage() throws InvalidCampaignException {
        // Uses the same room name as getTestRoomMultipleMeasures, so the name alone does not tell
        // these two rooms apart.
        Room room = new Room(ANOTHER_ROOM_NAME_FOR_TEST);
        // The two measures are added in turn, so the room holds both for averaging.
        room.addMeasure(MeasureFake.getTestMeasureAverage());
        room.addMeasure(MeasureFake.getTestMeasureAverage2());
        room.addEstimatedDebit(2412,10.00);
        room.addEstimatedDebit(2417,5.00);
        room.addEstimatedDebit(2422,2.00);
        room.addEstimatedDebit(2427,8.00);
        room.addEstimatedDebit(2432,7.00);
        room.addEstimatedDebit(2437,20.00);
        room.addEstimatedDebit(2442,20.00);
        room.addEstimatedDebit(2447,20.00);
        room.addEstimatedDebit(2452,15.00);
        room.addEstimatedDebit(2457,10.00);
        room.addEstimatedDebit(2462,10.00);
        room.addEstimatedDebit(2467,15.00);
        room.addEstimatedDebit(2472,4.00);
        return room;

    }

    /**
     * This room has multiple measure groups and an estimated debit for each 2.4GHZ frequency.
     */
    public static Room getTestRoomMultipleMeasures() throws InvalidCampaignException {
        Room  room = new Room(ANOTHER_ROOM_NAME_FOR_TEST);
        room.addMeasure(MeasureFake.getTestFirstMeasureMultiple());
        room.addMeasure(MeasureFake.getTestSecondMeasureMultiple());
        room.addMeasure(MeasureFake.getTestThirdMeasureMultiple());
        // Same 13 channels as the other rooms but with different debits. Here 2472 is added third,
        // out of ascending order.
        room.addEstimatedDebit(2412,15.00);
        room.addEstimatedDebit(2417,12.00);
        room.addEstimatedDebit(2472,10.00);
        room.addEstimatedDebit(2422,9.00);
        room.addEstimatedDebit(2427,6.00);
        room.addEstimatedDebit(2432,20.00);
        room.addEstimatedDebit(2437,20.00);
        room.addEstimatedDebit(2442,15.00);
        room.addEstimatedDebit(2447,5.00);
        room.addEstimatedDebit(2452,5.00);
        room.addEstimatedDebit(2457,2.00);
        room.addEstimatedDebit(2462,2.00);
        room.addEstimatedDebit(2467,2.00);
        return room;
    }

    /**
     * This room holds a single 2.4GHZ measure and no estimated debit.
     */
    public static Room getEmptyRoomSingleMeasure24Ghz() throws InvalidCampaignException {
        Room  room = new Room(ROOM_NAME_FOR_TEST);
        // Same name and measure as getTestRoomSingleMeasure24Ghz, but without the debit table, so
        // only the missing debits differ.
        room.addMeasure(MeasureFake.getTestMeasure24Ghz());
        return room;
    }

}
