/*
 * Static factories that assemble Measure fixtures from OneWifiMeasureFake entries, each stamped
 * with the shared TIMESTAMP_FOR_TEST. The three single-entry measures hold one 2.4 GHz entry each.
 * The three multiple measures each hold four entries, covering two networks on both bands.
 */
package com.orange.wispeed.model.wifimeasure.fakedata;

import com.orange.wispeed.InvalidCampaignException;
import com.orange.wispeed.model.wifimeasure.Measure;

public class MeasureFake {
    private Measure mTestedObj;

    /**
     * Constant timestamp shared by all the fake measures
     */
    private final static Long TIMESTAMP_FOR_TEST = 10000L;

    public static Measure getTestMeasure24Ghz() throws InvalidCampaignException {
        Measure result = new Measure();

        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox24GhzGoodRssi());
        result.setTimestamp(TIMESTAMP_FOR_TEST);

        return result;
    }

    /**
     * Holds the same entry as getTestMeasure24Ghz. Paired with getTestMeasureAverage2, which uses
     * the low-RSSI 2.4 GHz entry instead, it gives Room.getAverageRSSI two scans of the same
     * network, so the truncated average lands between the two RSSI values.
     */
    protected static Measure getTestMeasureAverage() throws InvalidCampaignException {
        Measure result = new Measure();

        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox24GhzGoodRssi());
        result.setTimestamp(TIMESTAMP_FOR_TEST);

        return result;
    }

    protected static Measure getTestMeasureAverage2() throws InvalidCampaignException {
        Measure result = new Measure();

        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox24GhzLowRssi());
        result.setTimestamp(TIMESTAMP_FOR_TEST);

        return result;
    }

    /**
     * All three multiple fixtures use the same four factory families in the same order and rotate
     * the Good, Medium and Low suffixes among them. Room.computeHighestMeasures therefore sees
     * each family once per scan and keeps, for each matching BSSID, SSID and frequency, the
     * highest RSSI among them.
     */
    protected static Measure getTestFirstMeasureMultiple() throws InvalidCampaignException {
        Measure result = new Measure();

        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox24GhzLowRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox5GhzMediumRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureAnotherLivebox24GhzGoodRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureAnotherLivebox5GhzMediumRssi());
        result.setTimestamp(TIMESTAMP_FOR_TEST);

        return result;
    }

    protected static Measure getTestSecondMeasureMultiple() throws InvalidCampaignException {
        Measure result = new Measure();

        // Room.getAverageRSSI takes only the first entry in each measure that matches an SSID, so
        // the order of these additions decides which entry counts when two could match.
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox24GhzGoodRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox5GhzLowRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureAnotherLivebox24GhzMediumRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureAnotherLivebox5GhzLowRssi());

        result.setTimestamp(TIMESTAMP_FOR_TEST);

        return result;
    }

    protected static Measure getTestThirdMeasureMultiple() throws InvalidCampaignException {
        Measure result = new Measure();

        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox24GhzMediumRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureLivebox5GhzGoodRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureAnotherLivebox24GhzLowRssi());
        result.addOneWifiMeasure(OneWifiMeasureFake.getTestOneWifiMeasureAnotherLivebox5GhzGoodRssi());
        result.setTimestamp(TIMESTAMP_FOR_TEST);

        return result;
    }

}
