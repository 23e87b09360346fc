/*
 * Asks mDeviceDetection to give the current device full internet access, then waits for the answer
 * through a listener. A positive answer moves to DeviceInternetConnectionRestrictionsCancelledStep
 * after a short delay run on a Timer thread. A negative answer, or no current device, logs an
 * error and moves at once to UnhandledErrorStep.
 */
package com.orange.grd.diagnosis.common;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * This step removes the internet access schedule of the current device.
 *
 */

public final class RemoveDeviceAccessScheduleStep extends AbstractDiagnosisStep {

    /**
     * Delay in milliseconds before the success transition, since Timer.schedule takes
     * milliseconds: 3000 ms is three seconds.
     */
    private static final int WAIT_BEFORE_MOVE_TIMEOUT = 3000;
    @Inject
    IDeviceDetection mDeviceDetection;

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("D_06");
        getGuiController().displayRemoveDeviceAccessScheduleInProgressView();
    }

    @Override
    public void start() {
        super.start();

        // When no current device is known, no request is sent and the step moves to
        // UnhandledErrorStep.
        IGrdDevice dev = mDeviceDetection.getCurrentDevice();
        if(dev != null){
            // Whichever answer the listener receives decides the single next step for this start.
            mDeviceDetection.allowDeviceFullInternetAccess(dev, new IDeviceDetection.DeviceAllowedListener() {
                @Override
                public void onDeviceAllowedResult(boolean allowed) {
                    if (allowed) {
                        moveToDeviceInternetAccessScheduleRemoved();
                    } else {
                        handleUnexpectedErrorCase();
                    }
                }
            });
        } else {
            handleUnexpectedErrorCase();
        }
    }

    private void moveToDeviceInternetAccessScheduleRemoved(){
        final Timer t = new Timer();
        // The task cancels its own Timer before moving, so the timer's thread ends after this one
        // run; the transition itself happens on that thread, not on the caller's.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                getDiagnosisSequencer().moveToNextStep(RemoveDeviceAccessScheduleStep.this, DeviceInternetConnectionRestrictionsCancelledStep.class);
            }
        }, WAIT_BEFORE_MOVE_TIMEOUT);
    }

    private void handleUnexpectedErrorCase() {
        Logger.e(getLogTag(), "An unexpected error occurred: we will remaing stuck here!");
        getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
    }

}
