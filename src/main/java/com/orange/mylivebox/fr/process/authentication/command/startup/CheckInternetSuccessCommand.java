/*
 * Chooses the next startup step once the internet check passes, based on the controller's mode.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class CheckInternetSuccessCommand extends AbstractSimpleCommand {

	private static final String LOG_TAG = CheckInternetSuccessCommand.class.getName();

	/**
	 * This is the only dependency; it is injected before run, which calls it on both branches.
	 */
	@Inject
	IStartupController startupController;

	@Override
	public void run() throws CommandException {
		Logger.i(LOG_TAG, "run()");

		// In full mode the next step is initPlatformUrls; otherwise progress jumps straight to
		// authenticatingSIStart.
		if(startupController.isFullMode()) {
			startupController.informStartupProgress(StartupProgression.initPlatformUrls);
		} else
			startupController.informStartupProgress(StartupProgression.authenticatingSIStart);
		}
}
