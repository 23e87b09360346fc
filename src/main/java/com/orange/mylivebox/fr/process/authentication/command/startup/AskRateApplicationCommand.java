/*
 * Startup step that may ask the user to rate the app before the flow ends. If a GUI controller is
 * attached and reports that it started the request, this command reports nothing and leaves the
 * next step to the GUI side; otherwise it reports notifyGlobalAuthenticationSuccess itself.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.IStartupGuiController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class AskRateApplicationCommand extends AbstractSimpleCommand {

	private final static String LOG_TAG = AskRateApplicationCommand.class.getName();

	@Inject
	IStartupController startupController;


	@Override
	public final void run() throws CommandException {
		Logger.i(LOG_TAG,"run()");


		boolean isAskingRateApplicationTriggered = false;
		// Retrieve gui on which ask user to rate the application
		IStartupGuiController guiController = startupController.getGuiController();
		if(guiController != null) {
			isAskingRateApplicationTriggered = guiController.askUserForRatingApplication();
		}

		// This covers both the no-GUI case and a GUI that declined to ask, so startup is not left
		// waiting in either case.
		if(!isAskingRateApplicationTriggered) {
			startupController.informStartupProgress(StartupProgression.notifyGlobalAuthenticationSuccess);
		}
	}
}
