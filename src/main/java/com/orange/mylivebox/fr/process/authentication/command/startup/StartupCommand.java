/*
 * Clears stored Livebox authentication data at startup, unless the Livebox is already
 * authenticated. run() first asks the injected startup controller. If the answer is no, it resets
 * the session credentials held by the authentication controller, then the authentication data of
 * the Livebox held by the connectivity manager.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * StartupCommand: Startup and manage the startup activity
 *
 */
public class StartupCommand extends AbstractSimpleCommand {

    private static final String LOG_TAG = StartupCommand.class.getName();

    // Inject
    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    /**
     * run() uses this field with no null check, so it must be injected before run() is called.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    IStartupController startupController;

    //--------------------------------------------------------------------------------------------
    // AbstractSimpleCommand
    //--------------------------------------------------------------------------------------------

    @Override
    public void run() {

        Logger.i(LOG_TAG, "run()");

        //  Clean Data.
        if (startupController.isLiveboxAlreadyAuthenticated()) {
            Logger.i(LOG_TAG, "Livebox already authenticated. No credentials reset.");
        } else {
            // A null authentication controller only skips this reset; the Livebox data below is
            // still cleared.
            if (mLiveboxAuthenticationController != null) {
                mLiveboxAuthenticationController.resetLiveboxSessionCredentials();
            }

            // With no current Livebox there is no authentication data to clear, so this step is
            // skipped.
            if (mConnectivityInstance.getLivebox() != null) {
                mConnectivityInstance.getLivebox().resetAllAuthenticationData();
            }
        }
    }

}
