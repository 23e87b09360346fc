/*
 * Startup step for when no livebox is detected: if the startup controller has a listener, it
 * restores the user identity from the BSSID saved under the LASTBSSID storage key, preferring the
 * livebox id mapped to it, and then reports showTutorial. With no listener it only logs and
 * reports nothing.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Run when no livebox has been detected
 */
public class NoDetectedLiveboxCommand extends AbstractSimpleCommand {

    @SuppressWarnings("WeakerAccess")
    @Inject
    IIdentity mIdentityInstance;
    @SuppressWarnings("WeakerAccess")
    @Inject
    IStartupController startupController;
    @SuppressWarnings("WeakerAccess")
    @Inject
    IStorage storage;
    @SuppressWarnings({"WeakerAccess", "unused"})
    @Inject
    ILiveboxConnectivityManager mConnectivity;


    private static final String LOG_TAG = NoDetectedLiveboxCommand.class.getName();

    @Override
    public void run() throws CommandException
    {
        Logger.i(LOG_TAG, "run()");
        // The whole step, including the showTutorial report, is skipped when no listener is
        // registered.
        if (startupController.getListener() != null) {
            // Set user Identity livebox from the bssid of the previous session
            String bssid = storage.getStringForKey("LASTBSSID");
            Logger.d(LOG_TAG, "Last used Livebox: " + bssid);
            // A null or empty stored BSSID leaves the identity uninitialised but still lets
            // startup go on to the tutorial.
            if (bssid != null && bssid.length() > 0) {
                String liveboxId = mConnectivity.getLiveboxId(bssid);
                // Only null falls back to the BSSID; a non-null id, even an empty one, becomes the
                // identity key.
                if (liveboxId != null) {
                    mIdentityInstance.init(liveboxId);
                } else {
                    mIdentityInstance.init(bssid);
                }
            }
            startupController.informStartupProgress(StartupProgression.showTutorial);
        }
    }
}
