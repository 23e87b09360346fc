/*
 * Callbacks for the latency step, where progress reports a latency value and the end reports
 * latency and jitter.
 */
package com.orange.labs.speedtestcore.itf;

/**
 * Latency listener interface
 */
public interface LatencyListener {

    void onStartTest();

    void onProgressTest(int percentage, int latency);

    void onEndTest(int latency, int jitter);

    void onCancelTest();

    void onFailTest(int errorcode);

}
