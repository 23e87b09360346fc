/*
 * Callbacks for a download or upload step: start, progress with percentage and throughput, end,
 * cancel, and failure with an error code.
 */
package com.orange.labs.speedtestcore.itf;

/**
 * Common interface for test step listener
 */
public interface CommonStepListener {

    void onStartTest();

    void onProgressTest(int percentage, int throughput);

    void onEndTest(int result, int averageThroughput, int peakThroughput);

    void onCancelTest();

    void onFailTest(int errorCode);
}
