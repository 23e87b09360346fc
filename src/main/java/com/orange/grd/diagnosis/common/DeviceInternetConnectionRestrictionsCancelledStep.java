package com.orange.grd.diagnosis.common;

/**
 * Class DeviceInternetConnectionRestrictionsCancelledStep is the internet connection checking step
 * used once the internet restriction of a device has been canceled.
 *
 */
public final class DeviceInternetConnectionRestrictionsCancelledStep extends
        AbstractInternetConnectionCheckingStep {

    public DeviceInternetConnectionRestrictionsCancelledStep() {
        super(AbstractInternetConnectionCheckingStep.StepStatus.STEP_STATUS_INTERNET_RESTRICTION_CANCELED);
        // The screen ref is set in the constructor, so it is available before initialise runs.
        setScreenRef("D_10a");
    }

}
