package com.orange.wispeed;

import static org.junit.Assert.*;

import com.orange.wispeed.model.wifimeasure.Band;
import com.orange.wispeed.model.wifimeasure.Campaign;
import com.orange.wispeed.model.wifimeasure.Measure;
import com.orange.wispeed.model.wifimeasure.OneWifiMeasure;
import com.orange.wispeed.model.wifimeasure.Room;
import com.orange.wispeed.model.wifimeasure.SSID;
import com.orange.wispeed.model.wifimeasure.fakedata.OneWifiMeasureFake;
import com.orange.wispeed.model.wifimeasure.fakedata.RoomFake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalculeBilanWiSpeedTest {
    private static final String BOX_24 = "62:0A:47:89:77:F8";

    /** The box on channel 1 at 2412 MHz; the room holds the given networks as (bssid, rssi, frequency). */
    private static Campaign campaign(Object... networks) throws InvalidCampaignException {
        Campaign campaign = new Campaign("Box", BOX_24, true, 2412, "Box-5", "62:0A:47:89:77:F9", true, 5180);
        Measure measure = new Measure();
        for (int i = 0; i < networks.length; i += 3) {
            measure.addOneWifiMeasure(new OneWifiMeasure("Net" + i, (String) networks[i], (Integer) networks[i + 1], (Integer) networks[i + 2]));
        }
        Room room = new Room("Living room");
        room.setRoomLivebox(true);
        room.addMeasure(measure);
        campaign.addRoom(room);
        return campaign;
    }

    @Test
    public void crowdedChannelGetsAFreeOneSuggested() throws Exception {
        Campaign crowded = campaign(BOX_24, -40, 2412, "AA:00:00:00:00:01", -45, 2412, "AA:00:00:00:00:02", -50, 2412,
                "AA:00:00:00:00:03", -50, 2417);
        ResCalculeBilan result = CalculeBilanFactory.getCalculeBilan(null).computeBest24GhzChannel(crowded);
        assertTrue(result.isWorthChanging());
        // channel 7 (2442 MHz) is the first one clear of the networks on channels 1 and 2
        assertEquals(7, result.getSuggestedNewChannel());
        assertTrue(result.getScore(2442) > result.getScore(2437));
        assertTrue(result.getScore(2437) > result.getScore(2412));
    }

    @Test
    public void campaignWhereTheBoxWasNotMeasuredIsRefused() throws Exception {
        try {
            CalculeBilanFactory.getCalculeBilan(null).computeBest24GhzChannel(campaign("AA:00:00:00:00:01", -45, 2412));
            fail();
        } catch (InvalidCampaignException e) {
            assertEquals(InvalidCampaignReason.LIVEBOX_NOT_IN_MEASURES, e.getInvalidReason());
        }
    }

    @Test
    public void softEngineAnswersTheRoomOverloadsAsTheCampaignOnes() throws Exception {
        Campaign crowded = campaign(BOX_24, -40, 2412, "AA:00:00:00:00:01", -45, 2412);
        CalculeBilanSoft soft = new CalculeBilanSoft(null);
        assertEquals(soft.computeBest24GhzChannel(crowded).getSuggestedNewChannel(),
                soft.computeBest24GhzChannel(crowded, ICalculeBilan.WORK_ON_ALL_ROOMS).getSuggestedNewChannel());
        assertEquals(soft.computeBest5GhzChannel(crowded).getSuggestedNewChannel(),
                soft.computeBest5GhzChannel(crowded, ICalculeBilan.WORK_ON_ALL_ROOMS).getSuggestedNewChannel());
    }

    @Test
    public void roomOfTheTwoAveragingMeasuresHasTheAverageItsFakeNames() throws Exception {
        assertEquals(OneWifiMeasureFake.AVERAGE_LIVEBOX_RSSI_FOR_TEST, RoomFake.getTestRoomForAverage()
                .getAverageRSSI(new SSID(OneWifiMeasureFake.LIVEBOX_SSID_24GHZ, Band.BAND_24)));
    }
}
