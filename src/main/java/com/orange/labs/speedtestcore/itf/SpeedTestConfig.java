/*
 * Holds the tuning values for one speed test run: server base URLs and endpoints, read buffer
 * size, ping and transfer timeouts, thread counts, ratio filters, upload payload size and speed
 * caps. Each field starts from a SpeedTestConstants default or a literal, and its setter stores
 * any value without checking it, so zero or negative numbers are accepted. The URL getters build
 * each address at call time by joining a base URL and an endpoint. getDefaultConfigForNetwork
 * returns a new instance tuned for a network type code, then applies the shared ping settings and,
 * for low signal, shorter timeouts.
 */
package com.orange.labs.speedtestcore.itf;

import com.orange.labs.speedtestcore.SpeedTestConstants;

/**
 * Helper class for speed test configuration values for the core layer
 */
public class SpeedTestConfig {

    /**
     * These are network type codes for getDefaultConfigForNetwork. The values are not contiguous
     * and not ordered by speed. Only 2, 3, 4, 7, 8 and 9 have their own branch, so TYPE_EDGE (1)
     * and any unknown value take the default branch.
     */
    public static final int TYPE_EDGE = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_HSPAP = 7;
    public static final int TYPE_4G = 8;
    public static final int TYPE_5G = 9;
    public static final int TYPE_3GP = 3;
    public static final int TYPE_WIFI = 4;

    /**
     * Base URLs carry no trailing slash, and each endpoint starts with one, so plain concatenation
     * gives exactly one separator. A base set later with a trailing slash would produce a double
     * slash, because no getter trims it.
     */
    private String mBasePrincipalUrl = "https://principal.speedtest.example";
    private String mBaseSecondaireUrl = "https://secondaire.speedtest.example";

    /**
     * The ping endpoint is shared by both bases, through getPingPrincipalUrl and
     * getPingSecondaryUrl.
     */
    private String mPingUrlEndPt = "/monreseau/00000100.bin";

    /**
     * The download endpoint is appended to whichever base the getter uses.
     */
    private String mDownloadUrlEndPt = "/monreseau/50000000.bin";

    /**
     * The upload endpoint is appended in the same way, by getUploadPrincipalUrl and
     * getUploadSecondaireUrl.
     */
    private String mUploadUrlEndPt = "/monreseau/upctl.php";

    /**
     * Number of bytes to read on stream at each iteration
     */
    private int mDownloadBufferSize = 1024 * 128;

    /**
     * This is the overall ping budget, and the field below is the per-probe timeout.
     * getDefaultConfigForNetwork resets both to their defaults, and low signal then cuts this one
     * to 1000.
     */
    private int mPingTimeout = SpeedTestConstants.DEFAULT_PING_TIMEOUT;

    private int mPingUnitTimeout = SpeedTestConstants.DEFAULT_PING_UNIT_TIMEOUT;

    /**
     * It defaults to true. Nothing here reads it except its getter, and all the URL getters keep
     * returning both principal and secondary addresses whatever its value.
     */
    private boolean mUsePrincipalUrl = true;

    /**
     * This is a ratio filter pair. Every branch of getDefaultConfigForNetwork sets the low filter
     * to 30 and the high filter to 10, so the low value is the larger one in every preset.
     */
    private int mDownloadRatioHighFilter = SpeedTestConstants.DEFAULT_DOWNLOAD_RATIO_HIGH_FILTER;
    private int mDownloadRatioLowFilter = SpeedTestConstants.DEFAULT_DOWNLOAD_RATIO_LOW_FILTER;
    /**
     * Thread counts and timeouts are replaced by every preset. The timeouts are in milliseconds,
     * as the preset comments show (15000 is 15 seconds).
     */
    private int mDownloadThreads = SpeedTestConstants.DEFAULT_DOWNLOAD_NB_THREADS;
    private int mDownloadTimeout = SpeedTestConstants.DEFAULT_DOWNLOAD_TIMEOUT;

    /**
     * The presets range from 125000 in the default branch to 10000000 for 5G.
     */
    private int mUploadFileSize = SpeedTestConstants.DEFAULT_UPLOAD_FILESIZE;
    private int mUploadRatioHighFilter = SpeedTestConstants.DEFAULT_UPLOAD_RATIO_HIGH_FILTER;
    private int mUploadRatioLowFilter = SpeedTestConstants.DEFAULT_UPLOAD_RATIO_LOW_FILTER;
    private int mUploadThreads = SpeedTestConstants.DEFAULT_UPLOAD_NB_THREADS;
    private int mUploadTimeout = SpeedTestConstants.DEFAULT_UPLOAD_TIEMOUT;

    // Maximum speed values for the test
    private long mDownloadMaxSpeed = SpeedTestConstants.DEFAULT_DOWNLOAD_MAX_SPEED;
    /**
     * The speed caps are long because preset values such as 3000000 * 1000 = 3,000,000,000 exceed
     * Integer.MAX_VALUE (2,147,483,647).
     */
    private long mUploadMaxSpeed = SpeedTestConstants.DEFAULT_UPLOAD_MAX_SPEED;

    // Whether the test is located
    private boolean mIsLocated = true;



    /**
     * This stores the cap as given, with no lower or upper bound.
     */
    public void setDownloadMaxSpeed(long pDownloadMaxSpeed) {
        this.mDownloadMaxSpeed = pDownloadMaxSpeed;
    }

    public long getDownloadMaxSpeed() {
        return this.mDownloadMaxSpeed;
    }

    public void setUploadMaxSpeed(long pUploadMaxSpeed) {
        this.mUploadMaxSpeed = pUploadMaxSpeed;
    }

    public long getUploadMaxSpeed() {
        return this.mUploadMaxSpeed;
    }

    /**
     * Every call to getDefaultConfigForNetwork overwrites this with a per-network constant.
     */
    public void setDownloadBufferSize(int pDownloadBufferSize) {
        this.mDownloadBufferSize = pDownloadBufferSize;
    }

    public int getDownloadBufferSize() { return this.mDownloadBufferSize; }

    /**
     * This returns the stored base only; use the Ping, Download or Upload getters for full
     * addresses.
     */
    public String getBasePrincipalUrl() {
        return mBasePrincipalUrl;
    }

    public void setBasePrincipalUrl(String pBasePrincipalUrl) {
        this.mBasePrincipalUrl = pBasePrincipalUrl;
    }

    public String getBaseSecondaireUrl() {
        return mBaseSecondaireUrl;
    }

    public void setBaseSecondaireUrl(String pBaseSecondaireUrl) {
        this.mBaseSecondaireUrl = pBaseSecondaireUrl;
    }

    /**
     * The change shows in both the principal and secondary ping URLs on their next call, since
     * neither is cached.
     */
    public void setPingUrlEndPt(String pPingUrlEndPt) {
        this.mPingUrlEndPt = pPingUrlEndPt;
    }

    /**
     * The result is recomputed on each call, so a later setBasePrincipalUrl or setPingUrlEndPt
     * changes it. No separator is added between the two parts.
     */
    public String getPingPrincipalUrl() {
        return mBasePrincipalUrl + mPingUrlEndPt;
    }

    /**
     * This is the same join as the principal variant, but with the secondary base.
     */
    public String getPingSecondaryUrl() {
        return mBaseSecondaireUrl + mPingUrlEndPt;
    }

    public void setDownloadUrlEndPt(String pDownloadUrlEndPt) {
        this.mDownloadUrlEndPt = pDownloadUrlEndPt;
    }

    /**
     * The result is built from the current principal base and download endpoint on each call.
     */
    public String getDownloadPrincipalUrl() {
        return mBasePrincipalUrl + mDownloadUrlEndPt;
    }

    public String getDownloadSecondaireUrl() {
        return mBaseSecondaireUrl + mDownloadUrlEndPt;
    }

    public void setUploadUrlEndPt(String pUploadUrlEndPt) {
        this.mUploadUrlEndPt = pUploadUrlEndPt;
    }

    /**
     * The result is built from the current principal base and upload endpoint on each call.
     */
    public String getUploadPrincipalUrl() {
        return mBasePrincipalUrl + mUploadUrlEndPt;
    }

    public String getUploadSecondaireUrl() {
        return mBaseSecondaireUrl + mUploadUrlEndPt;
    }

    /**
     * The value is in milliseconds. It is overwritten by getDefaultConfigForNetwork, which sets
     * the default and, on low signal, 1000.
     */
    public void setPingTimeout(int pPingTimeout) {
        this.mPingTimeout = pPingTimeout;
    }

    public int getPingTimeout() {
        return mPingTimeout;
    }

    public void setPingUnitTimeout(int pPingUnitTimeout) {
        this.mPingUnitTimeout = pPingUnitTimeout;
    }

    public int getPingUnitTimeout() {
        return mPingUnitTimeout;
    }

    /**
     * This only records the choice; no getter in this class switches on it.
     */
    public void setUsePrincipalUrl(boolean pUsePrincipalUrl) {
        this.mUsePrincipalUrl = pUsePrincipalUrl;
    }

    public boolean getUsePrincipalUrl() {
        return mUsePrincipalUrl;
    }

    public void setDownloadRatioHighFilter(int pDownloadRatioHighFilter) {
        this.mDownloadRatioHighFilter = pDownloadRatioHighFilter;
    }

    public int getDownloadRatioHighFilter() {
        return mDownloadRatioHighFilter;
    }

    public void setDownloadRatioLowFilter(int pDownloadRatioLowFilter) {
        this.mDownloadRatioLowFilter = pDownloadRatioLowFilter;
    }

    public int getDownloadRatioLowFilter() {
        return mDownloadRatioLowFilter;
    }

    public void setDownloadThreads(int pDownloadThreads) {
        this.mDownloadThreads = pDownloadThreads;
    }

    public int getDownloadThreads() {
        return mDownloadThreads;
    }

    public void setDownloadTimeout(int pDownloadTimeout) {
        this.mDownloadTimeout = pDownloadTimeout;
    }

    public int getDownloadTimeout() {
        return mDownloadTimeout;
    }

    /**
     * This stores the payload size used by the upload presets; 0 or a negative value is accepted
     * as is.
     */
    public void setUploadFileSize(int pUploadFileSize) {
        this.mUploadFileSize = pUploadFileSize;
    }

    public int getUploadFileSize() {
        return mUploadFileSize;
    }

    public void setUploadRatioHighFilter(int pUploadRatioHighFilter) {
        this.mUploadRatioHighFilter = pUploadRatioHighFilter;
    }

    public int getUploadRatioHighFilter() {
        return mUploadRatioHighFilter;
    }

    public void setUploadRatioLowFilter(int pUploadRatioLowFilter) {
        this.mUploadRatioLowFilter = pUploadRatioLowFilter;
    }

    public int getUploadRatioLowFilter() {
        return mUploadRatioLowFilter;
    }

    public void setUploadThreads(int pUploadThreads) {
        this.mUploadThreads = pUploadThreads;
    }

    public int getUploadThreads() {
        return mUploadThreads;
    }

    public void setUploadTimeout(int pUploadTimeout) {
        this.mUploadTimeout = pUploadTimeout;
    }

    public int getUploadTimeout() {
        return mUploadTimeout;
    }

    /**
     * It defaults to true, and getDefaultConfigForNetwork leaves it untouched.
     */
    public boolean isTestLocated() { return mIsLocated; }

    public void setTestLocated(boolean pIsLocated) {
        this.mIsLocated = pIsLocated;
    }

    /**
     * This builds a new config for a network type code, so callers can change it without affecting
     * other calls. Each known branch sets the buffer size, thread counts, ratio filters, speed
     * caps, timeouts and upload size, and unknown codes take the default branch. Base URLs,
     * endpoints and the located flag keep their field defaults.
     */
    public static SpeedTestConfig getDefaultConfigForNetwork(final int pNetworkType, boolean pIsLowSignal) {
        SpeedTestConfig config = new SpeedTestConfig();

        // It is assigned in every branch, including default, which the compiler requires before
        // its use after the switch.
        int buffSize;
        switch (pNetworkType){
            // The 3G preset uses one thread each way, a 15000 ms download window and a 400000
            // upload payload. Its caps are 100000 * 1000 = 100,000,000 for download and 30000 *
            // 1000 = 30,000,000 for upload.
            case TYPE_3G: // 3G
                buffSize = SpeedTestConstants.BUFFERSIZE_3G;
                // Download configuration
                // Threads
                config.setDownloadThreads(1);
                // Ratios
                config.setDownloadRatioLowFilter(30);
                config.setDownloadRatioHighFilter(10);
                // Maximum download speed
                config.setDownloadMaxSpeed(((long) 100000 * 1000));
                // Timeout download after 15 seconds
                config.setDownloadTimeout(15000);

                // Upload configuration
                // Threads
                config.setUploadThreads(1);
                // Ratios
                config.setUploadRatioLowFilter(30);
                config.setUploadRatioHighFilter(10);
                // Maximum upload speed
                config.setUploadMaxSpeed(((long) 30000 * 1000));
                // Timeout upload after 10 seconds
                config.setUploadTimeout(10000);
                // Upload size
                config.setUploadFileSize(400000);
                // Each break stops the case from falling into the next one, whose setters would
                // overwrite this branch's values and buffer size.
                break;
            // The 3G+ preset uses two threads each way, a 12000 ms download timeout, a 10000 ms
            // upload timeout and an 800000 payload. Its caps are the same as 3G.
            case TYPE_3GP: // 3G+
                // Download configuration
                // Buffer
                buffSize = SpeedTestConstants.BUFFERSIZE_3GP;
                // Threads
                config.setDownloadThreads(2);
                // Ratios
                config.setDownloadRatioLowFilter(30);
                config.setDownloadRatioHighFilter(10);
                // Maximum download speed
                config.setDownloadMaxSpeed(((long) 100000 * 1000));
                // Timeout download after 12 seconds
                config.setDownloadTimeout(12000);

                // Upload configuration
                // Threads
                config.setUploadThreads(2);
                // Ratios
                config.setUploadRatioLowFilter(30);
                config.setUploadRatioHighFilter(10);
                // Maximum upload speed
                config.setUploadMaxSpeed(((long) 30000 * 1000));
                // Timeout upload after 10 seconds
                config.setUploadTimeout(10000);
                // Upload size
                config.setUploadFileSize(800000);
                break;
            // The WIFI preset caps download at 600,000,000 and upload at 300,000,000. It is the
            // only preset whose upload timeout (15000) is longer than its download timeout
            // (10000).
            case TYPE_WIFI: // WIFI
                // Download configuration
                // Buffer
                buffSize = SpeedTestConstants.BUFFERSIZE_WIFI;
                // Threads
                config.setDownloadThreads(2);
                // Ratios
                config.setDownloadRatioLowFilter(30);
                config.setDownloadRatioHighFilter(10);
                // Maximum download speed
                config.setDownloadMaxSpeed(((long) 600000 * 1000));
                // Timeout download after 10 seconds
                config.setDownloadTimeout(10000);

                // Upload configuration
                // Threads
                config.setUploadThreads(2);
                // Ratios
                config.setUploadRatioLowFilter(30);
                config.setUploadRatioHighFilter(10);
                // Maximum upload speed
                config.setUploadMaxSpeed(((long) 300000 * 1000));
                // Timeout upload after 15 seconds
                config.setUploadTimeout(15000);
                // Upload size
                config.setUploadFileSize(5000000);
                break;
            // The HSPA+ preset matches 3G+ except for its buffer constant and its timeouts, 10000
            // ms for download and 9000 ms for upload.
            case TYPE_HSPAP: // 3G HSPA+
                // Download configuration
                // Buffer
                buffSize = SpeedTestConstants.BUFFERSIZE_HSPAP;
                // Threads
                config.setDownloadThreads(2);
                // Ratios
                config.setDownloadRatioLowFilter(30);
                config.setDownloadRatioHighFilter(10);
                // Maximum download speed
                config.setDownloadMaxSpeed(((long) 100000 * 1000));
                // Timeout download after 10 seconds
                config.setDownloadTimeout(10000);

                // Upload configuration
                // Threads
                config.setUploadThreads(2);
                // Ratios
                config.setUploadRatioLowFilter(30);
                config.setUploadRatioHighFilter(10);
                // Maximum upload speed
                config.setUploadMaxSpeed(((long) 30000 * 1000));
                // Timeout upload after 9 seconds
                config.setUploadTimeout(9000);
                // Upload size
                config.setUploadFileSize(800000);
                break;
            // The 4G preset matches WIFI except for its buffer constant and its upload timeout,
            // which is 10000 ms instead of 15000.
            case TYPE_4G: // 4G LTE
                // Download configuration
                // Buffer
                buffSize = SpeedTestConstants.BUFFERSIZE_4G;
                // Threads
                config.setDownloadThreads(2);
                // Ratios
                config.setDownloadRatioLowFilter(30);
                config.setDownloadRatioHighFilter(10);
                // Maximum download speed
                config.setDownloadMaxSpeed(((long) 600000 * 1000));
                // Timeout download after 10 seconds
                config.setDownloadTimeout(10000);

                // Upload configuration
                // Threads
                config.setUploadThreads(2);
                // Ratios
                config.setUploadRatioLowFilter(30);
                config.setUploadRatioHighFilter(10);
                // Maximum upload speed
                config.setUploadMaxSpeed(((long) 300000 * 1000));
                // Timeout upload after 10 seconds
                config.setUploadTimeout(10000);
                // Upload size
                config.setUploadFileSize(5000000);
                break;
            // The 5G preset uses four threads each way and the largest payload, 10000000. Its caps
            // are 3000000 * 1000 = 3,000,000,000 for both directions. The (long) cast applies
            // before the multiply; in int arithmetic the product would wrap to -1,294,967,296.
            case TYPE_5G: // 5G
                // Download configuration
                // Buffer
                buffSize = SpeedTestConstants.BUFFERSIZE_5G;
                // Threads
                config.setDownloadThreads(4);
                // Ratios
                config.setDownloadRatioLowFilter(30);
                config.setDownloadRatioHighFilter(10);
                // Maximum download speed
                config.setDownloadMaxSpeed(((long) 3000000 * 1000));
                // Timeout download after 10 seconds
                config.setDownloadTimeout(10000);

                // Upload configuration
                // Threads
                config.setUploadThreads(4);
                // Ratios
                config.setUploadRatioLowFilter(30);
                config.setUploadRatioHighFilter(10);
                // Maximum upload speed
                config.setUploadMaxSpeed(((long) 3000000 * 1000));
                // Timeout upload after 10 seconds
                config.setUploadTimeout(10000);
                // Upload size
                config.setUploadFileSize((10000000));
                break;
            // The default branch, also taken by TYPE_EDGE, mirrors 3G timings with one thread each
            // way. It takes its caps from the same SpeedTestConstants defaults as the field
            // initializers and uses the smallest payload, 125000.
            default:
                // Defaults for fall back
                // Download configuration
                buffSize = SpeedTestConstants.BUFFERSIZE_EDGE;
                // Threads
                config.setDownloadThreads(1);
                // Ratios
                config.setDownloadRatioLowFilter(30);
                config.setDownloadRatioHighFilter(10);
                // Maximum download speed
                config.setDownloadMaxSpeed(SpeedTestConstants.DEFAULT_DOWNLOAD_MAX_SPEED);
                // Timeout download after 15 seconds
                config.setDownloadTimeout(15000);

                // Upload configuration
                // Threads
                config.setUploadThreads(1);
                // Ratios
                config.setUploadRatioLowFilter(30);
                config.setUploadRatioHighFilter(10);
                // Maximum upload speed
                config.setUploadMaxSpeed(SpeedTestConstants.DEFAULT_UPLOAD_MAX_SPEED);
                // Timeout upload after 10 seconds
                config.setUploadTimeout(10000);
                // Upload size
                config.setUploadFileSize((125000));
                break;
        }

        // This replaces the field default of 1024 * 128 = 131072 bytes in every case.
        config.setDownloadBufferSize(buffSize);

        // for latency
        config.setPingUnitTimeout(SpeedTestConstants.DEFAULT_PING_UNIT_TIMEOUT);
        // The ping settings are the same for every network type; only the low-signal step below
        // changes the overall timeout.
        config.setPingTimeout(SpeedTestConstants.DEFAULT_PING_TIMEOUT);

        // For accelerated Speedtest in low Signal
        if (pIsLowSignal) {
            // Timeout download after 2 seconds
            config.setDownloadTimeout(2000);
            // Timeout ping after 1 second
            config.setPingTimeout(1000);
        }
        // Low signal replaces only the download timeout (2000) and the overall ping timeout
        // (1000). Upload timeout, threads and sizes keep their branch values, so WIFI with low
        // signal still has a 15000 ms upload timeout.
        return config;
    }
}
