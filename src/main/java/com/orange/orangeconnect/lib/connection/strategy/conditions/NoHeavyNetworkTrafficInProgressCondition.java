package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Condition that is valid if there is no big network traffic on the current device.
 * <p>If the current speed of data download or upload exceeds a predefined threshold, condition is invalid.
 */
public class NoHeavyNetworkTrafficInProgressCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" +  NoHeavyNetworkTrafficInProgressCondition.class.getSimpleName();

    /**
     * Fixed thresholds, compared against the bandwidth monitor's values in whatever unit the
     * monitor reports.
     */
    private final double _bitrateDownloadThreshold, _bitrateUploadThreshold;


    /**
     * @param networkService The Network Service instance holding the bandwidth monitor
     */
    public NoHeavyNetworkTrafficInProgressCondition(NetworkService networkService) {
        super(networkService);
        _bitrateDownloadThreshold = 10.0;
        _bitrateUploadThreshold = 2.0;
    }

    @Override
    public boolean isValid() {

        double speedDown = _networkService.getBandwidthMonitor().getActiveNetworkDownloadBandwidth();
        double speedUp = _networkService.getBandwidthMonitor().getActiveNetworkUploadBandwidth();

        // The comparison is strict. Download 10.0 with upload 2.0 is still valid, while download
        // 10.1 or upload 2.1 makes it invalid. Either direction alone is enough to fail.
        boolean result = !(speedDown > _bitrateDownloadThreshold || speedUp > _bitrateUploadThreshold);

        if (!result) {
            OLog.v(TAG, "Condition result : " + result);
        }


        return result;
    }

}
