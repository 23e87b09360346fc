/*
 * Base for commands that record a fixed internet-availability flag: the subclass picks the flag
 * through the constructor, and run pushes it to the injected startup controller.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

abstract class AbstractInternetAvailabilityCommand extends AbstractSimpleCommand {

	private final static String LOG_TAG = AbstractInternetAvailabilityCommand.class.getName();

	/**
	 * Set once at construction, so every run reports this same value.
	 */
	private final boolean isInternetAvailable;

	@Inject
	IStartupController startupController;
	
	public AbstractInternetAvailabilityCommand(boolean isInternetAvailable) {
		super();
		this.isInternetAvailable = isInternetAvailable;
	}

	@Override
	public void run() throws CommandException {
		Logger.i(LOG_TAG,"run()");

		// startupController must be injected before run, or this call throws a
		// NullPointerException.
		startupController.setInternetAvailable(isInternetAvailable);
	}
	
}
