/*
 * Runs once SI authentication has succeeded and checks that an identity with a valid value exists.
 * If so, it moves startup on to fetching customer info; otherwise it logs a warning and ends
 * startup through the controller's error path.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class AuthenticatingSISuccessCommand extends AbstractSimpleCommand {

	private static final String LOG_TAG = AuthenticatingSISuccessCommand.class.getName();

	/**
	 * Must be injected before run, since every branch calls it.
	 */
	@Inject
	IStartupController startupController;

	@Inject
	IIdentity identityInstance;

	@Override
	public void run() throws CommandException {
		Logger.i(LOG_TAG, "run()");

		// There are two separate checks with two log messages: one for a missing identity object
		// and one for an identity with no valid value. Both end the same way.
		if (identityInstance==null) {
			Logger.w(LOG_TAG, "Identity is null !");
			startupController.logErrorAndFinish();
		} else if (identityInstance.getValidIdentity() == null) {
			Logger.w(LOG_TAG, "No valid Identity during processing \"authenticatingSISuccess\" !");
			startupController.logErrorAndFinish();
		} else {
			// A valid Identity is available, go on with fetching the customer info
			startupController.informStartupProgress(StartupProgression.launchFetchCustomerInfo);
		}
	}

}
