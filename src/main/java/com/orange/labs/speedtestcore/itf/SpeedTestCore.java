package com.orange.labs.speedtestcore.itf;

import com.orange.labs.speedtestcore.model.test.TestResult;

/**
 * Interface for SpeedTest core engine
 */
public interface SpeedTestCore {

    /**
     * Gets SpeedTest core context for configuration
     * @return SpeedTest core context
     */
    SpeedTestCoreContext getSpeedTestCoreContext();

    /**
     * Lauches a SpeedTest
     * @param pSpeedTestListener Top level speedtest listener
     * @param pLatencyListener Dedicated latency listener
     * @param pDownloadListener Dedicated download listener
     * @param pUploadListener Dedicated upload listener
     */
    void launchSpeedTest(SpeedTestListener pSpeedTestListener, LatencyListener pLatencyListener, CommonStepListener pDownloadListener, CommonStepListener pUploadListener);

    /**
     * Lauches a Micro SpeedTest
     * @param mSpeedTestListener Top level microTest listener
     * @param mDownloadListener Dedicated download listener
     */
    void launchMicroSpeedTest(SpeedTestListener mSpeedTestListener, CommonStepListener mDownloadListener);

    /**
     * Stop any current SpeedTest running, cancel request if any
     */
    void stopListeningAndSpeedTests();

    /**
     * Gets simple helper to get configuration keys from core engine
     * @return SpeedTest configuration Object
     */
    SpeedTestConfig getSpeedTestConfig();

    /**
     * Sends the final results
     * @param testResult Test result to send
     * @return A boolean
     */
    boolean sendTestResult(TestResult testResult);

}
