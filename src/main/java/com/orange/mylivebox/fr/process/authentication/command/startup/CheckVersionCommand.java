/*
 * Command whose run only logs and then starts the version fetch on the injected identity.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/** Fetches the version info through the identity */
public class CheckVersionCommand extends AbstractSimpleCommand {
	private static final String LOG_TAG = CheckVersionCommand.class.getName();

	/**
	 * This is the only dependency and must be injected before run.
	 */
	@Inject
	IIdentity mIdentityInstance;

	@Override
	public void run() throws CommandException {
		Logger.i(LOG_TAG, "run()");

		// The outcome of this call is not examined here, and run does not report any startup
		// progress itself.
		mIdentityInstance.fetchVersionInfo();
	}
}
