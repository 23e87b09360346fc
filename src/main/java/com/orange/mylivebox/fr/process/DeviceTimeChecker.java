package com.orange.mylivebox.fr.process;

import com.orange.tools.logger.Logger;

import java.util.Date;

/**
 * Trivial, helper class in charge of detecting wrong time settings on the device and thus preventing from errors when
 * communicating with Livebox under wrong NTP settings.
 *
 * The algorithm is just to relay on NTP servers pool and compare result with current time. If the time discrepancy
 * exceeds {@link #TIMEDIFFMARGIN} then the device time is considered as false.
 *
 */
public final class DeviceTimeChecker {

    /**
     * Callers must handle all three values. UNKNOWN does not mean the time is wrong.
     */
    public enum TimeCheckRes {
        ONTIME, NOTONTIME, UNKNOWN // unknown means we have failed to connect to NTP servers, cannot tell
    };

    /*
     * Constants
     */

    /**
     * Name of our Java class, as seen by LogCat
     */
    private static final String LOG_TAG = DeviceTimeChecker.class.getName();

    /**
     * NTP servers to use for time validation
     */
    private static final String NTPSERVER = "fr.pool.ntp.org";

    /**
     * Time allocated for the time validation itself (Unit is in milli-seconds)
     */
    private static final int NTPSERVERTIMEOUT = 5000;

    /**
     * If time discrepancy between device time and NTP time exceeds following margin, device is considered as NOT ON
     * TIME (Unit is in milli-seconds)
     */
    private static final int TIMEDIFFMARGIN = 3 * 3600 * 1000;

    /**
     * Only the static method is meant to be used, so no instance can be created.
     */
    private DeviceTimeChecker() {
    }

    /*
     * Public methods
     */

    /**
     * Blocking call, check if the device time is ok, ie not dramatically off NTP servers pool
     *
     * The NTP request uses a timeout of {@link #NTPSERVERTIMEOUT} milli-seconds
     *
     * @return a valid TimeCheckRes enumerator.
     *
     */
    public static TimeCheckRes checkDeviceTime() {

        // Every path below assigns result, so this starting value only matters if that changes.
        TimeCheckRes result = TimeCheckRes.UNKNOWN;

        SntpClient sntpClient = new SntpClient();
        // This blocks on a network request, passing 5000 ms as the timeout, so it must not run on
        // the main thread.
        if (sntpClient.requestTime(NTPSERVER, NTPSERVERTIMEOUT)) {
            long now = (new Date()).getTime();
            long clockTime = now;
            // TIMEDIFFMARGIN is 3 * 3600 * 1000 = 10,800,000 ms (three hours), and it is widened
            // to long here. Device time counts as on time only when it is strictly less than three
            // hours away from NTP time in either direction, so exactly three hours off gives
            // NOTONTIME.
            if ((clockTime + TIMEDIFFMARGIN > sntpClient.getNtpTime()) && (clockTime - TIMEDIFFMARGIN < sntpClient.getNtpTime())) {
                result = TimeCheckRes.ONTIME;
                Logger.i(LOG_TAG, "Successful validation of device time with NTP servers");
            } else {
                result = TimeCheckRes.NOTONTIME;
                Logger.w(LOG_TAG, "Validation of device time with NTP servers revealed an important difference, informing user.");
                Logger.d(LOG_TAG, "Device time : " + clockTime);
                Logger.d(LOG_TAG, "NTP time : " + sntpClient.getNtpTime());
                Logger.d(LOG_TAG, "Margin : " + TIMEDIFFMARGIN);
            }
        } else {
            result = TimeCheckRes.UNKNOWN;
            Logger.w(LOG_TAG, "FAILED connecting to NTP servers, continue and pray.");
        }

        return result;
    }
}
