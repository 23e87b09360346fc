/*
 * Startup step that decides whether local credential checking is needed. When the startup
 * controller reports that authentication is already done, or the connectivity manager reports
 * remote access, it skips ahead to checkSpeedTestAvailability; otherwise it moves to
 * checkIsCustomPassword.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class AuthenticatingLBCommand extends AbstractSimpleCommand {

	private static final String LOG_TAG = AuthenticatingLBCommand.class.getName();

	@Inject
    IStartupController startupController;

	@Inject
	ILiveboxConnectivityManager mConnectivityInstance;


	@Override
	public void run() throws CommandException {
		Logger.i(LOG_TAG,"run()");

		// The already-authenticated check runs first, and because || short-circuits, the access
		// type is queried only when that check is false.
		if(startupController.isLiveboxAlreadyAuthenticated() || AccessType.REMOTE.equals(
				mConnectivityInstance.getLiveboxAccessType())) {
		    // for livebox remote access there is no need to authenticate to Livebox
			startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
		} else {
            startupController.informStartupProgress(StartupProgression.checkIsCustomPassword);
		}
	}

}
