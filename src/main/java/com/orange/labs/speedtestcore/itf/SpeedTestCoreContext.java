package com.orange.labs.speedtestcore.itf;

import android.content.Context;

/**
 * Context for SpeedTest core init with various configurations items
 */
public interface SpeedTestCoreContext {
    /**
     * Gets  user agent
     * @return User agent
     */
    String getUserAgent();

    /**
     * Gets application context
     * @return Application context
     */
    Context getContext();

    /**
     * Check if we should use public of private ERABLE url
     * @return True to use the private ERABLE URL
     */
    boolean usePrivateErableURL();

    /**
     * Gets public ERABLE base URL
     * @return Public ERABLE base URL
     */
    String getPublicErableBaseURL();

    /**
     * Gets private ERABLE base URL
     * @return private ERABLE base URL
     */
    String getPrivateErableBaseURL();

    /**
     * Gets application name for ERABLE
     * @return Application name
     */
    String getAppNameForErable();

    /**
     * Gets application version
     * @return Application version name
     */
    String getStoredAppVersionName();

    /**
     * Gets SpeedTest configuration base keys
     * @return SpeedTest config values
     */
    SpeedTestConfig getSpeedTestConfig();
}
