/*
 * Startup step that chooses how the collective authentication begins. A configuration flag forces
 * the failure path and shows a long toast. Remote access counts as success at once. In every other
 * case the collective-working progress is reported and the injected IIdentity is asked to run
 * authenticateImplicitCollective, which is the only path that leaves the outcome to code outside
 * this class.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import android.app.Application;
import android.widget.Toast;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class AuthenticatingSIStartCommand extends AbstractSimpleCommand {

    private final static String LOG_TAG = AuthenticatingSIStartCommand.class.getName();

    @Inject
    ILiveboxConnectivityManager connectivityInstance;

    @Inject
    IIdentity mIdentityInstance;

    @Inject
    IStartupController startupController;

    @Inject
    IGrdConfiguration mAppConfiguration;

    @Inject
    Application mApplication;

    public AuthenticatingSIStartCommand() {

    }

    @Override
    public void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");

        // The configuration flag is checked before the access type, so it wins even on remote
        // access.
        if (mAppConfiguration.isInfailAuthentMode()) {
            startupController.informStartupProgress(StartupProgression.authenticatingSICollectiveFailed);
            Toast.makeText(mApplication, "Collective Authent failed", Toast.LENGTH_LONG).show();
        } else if(AccessType.REMOTE.equals(connectivityInstance.getLiveboxAccessType())) {
            startupController.informStartupProgress(StartupProgression.authenticatingSISuccess);
        } else {
            startSIAuthent();
        }
    }

    private void startSIAuthent() {
        // Progress is reported before the request starts, so the working state is already set when
        // any result of authenticateImplicitCollective arrives.
        startupController.informStartupProgress(StartupProgression.authenticatingSICollectiveWorking);
        mIdentityInstance.authenticateImplicitCollective();
    }
}
