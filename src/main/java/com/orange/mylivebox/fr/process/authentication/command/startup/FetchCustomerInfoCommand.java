/*
 * Startup step that asks the identity service for customer information only when it reports an
 * authenticated user. It then moves the startup controller to launchFetchFamily. Progress is
 * reported on both branches once the call returns, so an unauthenticated start still reaches the
 * family step.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * If the client was authenticated, this command fetches all customer infos via IIdentity.fetchCustomerInfo.
 */
public class FetchCustomerInfoCommand extends AbstractSimpleCommand {

    private static final String LOG_TAG = FetchCustomerInfoCommand.class.getName();

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    IIdentity mIdentityInstance;

    @Inject
    IStartupController startupController;

    @Override
    public final void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");
        if (mIdentityInstance.isAuthenticated()) {
            // The flag is the inverse of isRunningOnPhone(). When the GUI controller reports a
            // phone, false is passed; otherwise true is passed.
            boolean hasAPIGRDLimit = !startupController.getGuiController().isRunningOnPhone();
            mIdentityInstance.fetchCustomerInfo(hasAPIGRDLimit);
        } else {
            Logger.i(LOG_TAG, "Not authenticated, so no call to getCustomerInfo. So nothing to do here");
        }
        // Sits outside the if/else so that both the authenticated and the unauthenticated paths
        // advance startup.
        startupController.informStartupProgress(StartupProgression.launchFetchFamily);
    }

}
