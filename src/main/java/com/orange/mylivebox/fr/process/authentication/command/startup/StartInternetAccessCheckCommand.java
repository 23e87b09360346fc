/*
 * Startup step that logs its run and asks the injected connectivity manager to check internet
 * access with a fixed timeout; no result comes back through run.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class StartInternetAccessCheckCommand extends AbstractSimpleCommand {

    private static final String LOG_TAG = StartInternetAccessCheckCommand.class.getName();
    /**
     * Passed as is to checkInternetAccess; its unit is whatever that method expects.
     */
    private static final int INTERNET_ACCESS_CHECK_TIMEOUT = 10000;

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;


    @Override
    public void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");
        mConnectivityInstance.checkInternetAccess(INTERNET_ACCESS_CHECK_TIMEOUT);
    }
}
