/*
 * Top-level callbacks for a whole test; end, cancel and failure each receive a TestResult.
 */
package com.orange.labs.speedtestcore.itf;

import com.orange.labs.speedtestcore.model.test.TestResult;

/**
 * Master SpeedTest listener
 */
public interface SpeedTestListener {

    void onStartTest();

    void onEndTest(TestResult pTestResult);

    void onCancelTest(TestResult pTestResult);

    void onFailTest(TestResult pTestResult);

}
