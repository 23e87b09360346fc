/*
 * Startup step for the fetchCartography stage. With a connected box, it registers a
 * device-detection listener and returns, leaving the stage pending. Without a box, it advances
 * straight to askRateApplication. The listener advances to askRateApplication and removes itself
 * on the first qualifying event: either onGetCartographyFinished, or onDevicesListRefreshed while
 * the controller reports no internet. Other device events are ignored.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.DeviceDetectionListener;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class FetchGetCartographyCommand extends AbstractSimpleCommand {

    private static final String LOG_TAG = FetchGetCartographyCommand.class.getName();

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    @Inject
    IStartupController startupController;

    @Inject
    IDeviceDetection mDeviceDetection;

    @Override
    public final void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");

        if(mConnectivityInstance.getLivebox() != null) {
            // Completion comes from the listener rather than from here, so run() returns before
            // this stage is finished.
            mDeviceDetection.addListener(mDeviceDetectionListener);
        } else {
            startupController.informStartupProgress(StartupProgression.askRateApplication);
        }
    }

    /**
     * Kept in a final field so that the instance added in run() is the same one the callbacks
     * remove through this.
     */
    private final DeviceDetectionListener mDeviceDetectionListener = new DeviceDetectionListener() {
        @Override
        public void onDevicesListRefreshed() {
            // Without internet, a refreshed device list is enough to move on. The running, box and
            // stage checks reject events that arrive after startup stopped, after the box went
            // away, or after progress left fetchCartography.
            if(startupController.isRunning() && !startupController.isInternetAvailable() && mConnectivityInstance.getLivebox() != null && startupController.getProgress() == StartupProgression.fetchCartography) {
                // Unregistering before reporting progress means later detector events no longer
                // reach this step.
                mDeviceDetection.removeListener(this);
                startupController.informStartupProgress(StartupProgression.askRateApplication);
            }
        }

        @Override
        public void onDeviceArrived(final IGrdDevice device) {
        }

        @Override
        public void onDeviceChanged(final IGrdDevice device) {
        }

        @Override
        public void onDeviceLeft(final IGrdDevice device) {
        }

        @Override
        public void onDeviceRemoved(final IGrdDevice device) {
        }

        @Override
        public void onDevicesListInconsistent() {
        }

        @Override
        public void onDevicesRestrictionsRefreshed() {
        }

        @Override
        public void onGetCartographyFinished() {
            // Same checks as the refresh path but without the internet test, so this event can
            // finish the stage whether or not internet is available.
            if(startupController.isRunning() && mConnectivityInstance.getLivebox() != null && startupController.getProgress() == StartupProgression.fetchCartography) {
                mDeviceDetection.removeListener(this);
                startupController.informStartupProgress(StartupProgression.askRateApplication);
            }
        }

        @Override
        public boolean needsTraffic() {
            return false;
        }
    };
}
