/*
 * Startup step that obtains local authentication through the GUI and resumes the flow from its
 * callbacks. run skips ahead when the controller reports that authentication is already done;
 * otherwise it hands itself to the GUI controller as listener, and startup continues only through
 * onAuthenticateLiveboxFinished or onCancel. With no GUI controller and no prior authentication,
 * run reports nothing.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.authentication.BasicLiveboxAuthenticationUtil;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.IStartupControllerListener;
import com.orange.mylivebox.fr.process.authentication.IStartupGuiController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class AuthenticatingLocalLBCommand extends AbstractSimpleCommand implements BasicLiveboxAuthenticationUtil.BasicLiveboxAuthenticationListener {

	private static final String LOG_TAG = AuthenticatingLocalLBCommand.class.getName();

	@Inject
	IStartupController startupController;

	@Inject
	ILiveboxConnectivityManager mConnectivityInstance;

	
	@Override
	public void run() throws CommandException {
		Logger.i(LOG_TAG,"run()");

		if(startupController.isLiveboxAlreadyAuthenticated()) {
			startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
		} else if(startupController.getGuiController() != null) {
			// Retrieve gui on which ask for Livebox authentication
			IStartupGuiController guiController = startupController.getGuiController();
			guiController.performLiveboxAuthentication(this);
		}
	}

	@Override
	public void onAuthenticateLiveboxFinished(boolean isLiveboxBasicAuthenticated, boolean isFromRestoreInstance) {
		// Only a successful result moves the flow on; a failure is only logged, no progress is
		// reported, and isFromRestoreInstance is not consulted.
		if(isLiveboxBasicAuthenticated) {
			// Authentication has been successful, continue start up state machine
			startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
		} else {
			Logger.e(LOG_TAG,"A livebox authentication failure should never occur....");
		}

	}

	@Override
	public void onCancel() {
		// When getLivebox returns an object, its authentication status is cleared so later checks
		// see it as not authenticated.
		if(mConnectivityInstance.getLivebox() != null) {
			// Set authentication of the Livebox to false
			mConnectivityInstance.getLivebox().setAuthenticationStatus(false);
		}

		// Cancellation ends the flow through the listener rather than through a progress step;
		// with no listener set, nothing beyond the status reset happens.
		IStartupControllerListener startupListener = startupController.getListener();
		// Inform that authentication has been cancelled by user
		if(startupListener != null) {
			startupListener.onGlobalAuthenticationCancelled();
		}
	}
}
