package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class InternetNotAvailableCommand extends AbstractInternetAvailabilityCommand {

    @Inject
    UserIdentityManager mUserIdentityManager;
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    public InternetNotAvailableCommand() {
        super(false);
    }

    @Override
    public void run() throws CommandException {
        super.run();
        // The case when no livebox is associated, or no known box in UserIdentity (in case of first use, for example):
        // no livebox known in user identity and no current livebox, the startup cannot go on
        if (mUserIdentityManager.getKnownLiveboxesCount() == 0 && mConnectivityInstance.getLivebox() == null) {
            // Needs both conditions: no box known to the user identity and no current Livebox.
            startupController.informStartupProgress(StartupProgression.noDetectedLivebox);
        } else {
            // Reached when at least one box is known or a Livebox is currently set.
            startupController.informStartupProgress(StartupProgression.authenticatingSIFailed);
        }
    }
}
