package com.orange.grd.diagnosis.internet;

/**
 * Class representing starting step in case {@literal DATA} internet service is not available. The step starts by
 * testing the WAN link status.
 *
 */
public final class NoConnectionStartStep extends AbstractCheckInternetConnectionStep {
    /**
     * Constructor.
     *
     */
    public NoConnectionStartStep() {
        // This starting status makes the WAN link test the first action.
        super(StepStatus.STEP_STATUS_TEST_WAN_LINK_STATUS);
        
        setScreenRef("D_10a");
    }
}
