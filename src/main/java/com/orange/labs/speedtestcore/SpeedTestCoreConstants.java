package com.orange.labs.speedtestcore;

/**
 * Constants for Speedtest core module.
 */
public final class SpeedTestCoreConstants {

    /**
     * Charset name as a string, in the form that charset-name lookups such as String.getBytes
     * accept.
     */
    public static final String UTF8 = "UTF-8";
}
