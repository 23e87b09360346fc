/*
 * Concrete internet-access check that sets status STEP_STATUS_TEST_INTERNET_ACCESS and screen
 * reference D_10a on the shared parent logic.
 */
package com.orange.grd.diagnosis.common;

public final class InternetConnectionCheckingStep extends AbstractInternetConnectionCheckingStep {

    public InternetConnectionCheckingStep() {
        super(StepStatus.STEP_STATUS_TEST_INTERNET_ACCESS);
        setScreenRef("D_10a");
    }
}
