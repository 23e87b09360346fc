/*
 * Wraps any ICommand and logs how long its run takes, measured around the base decorator's run
 * call.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.command.base.CommandDecorator;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.mylivebox.fr.process.authentication.command.base.ICommand;
import com.orange.tools.logger.Logger;

/**
 * Decorator calculating the execution time of the commands decorated
 */
public class DurationCommandDecorator extends CommandDecorator {

	private static final String LOG_TAG = DurationCommandDecorator.class.getName();

	public DurationCommandDecorator(ICommand icommand) {
		super(icommand);
	}

	@Override
	public void run() throws CommandException {
		Logger.d(LOG_TAG, "run()");

		// Timing uses wall-clock milliseconds, so a run from 1000 to 1250 logs "spent time=250ms".
		// If super.run throws, the exception passes up and no time is logged.
		final long t1 = System.currentTimeMillis();

		super.run();

		long t2 = System.currentTimeMillis();
		Logger.i(LOG_TAG, getDecoratedCommand().getClass() + ".run()" + ", spent time=" + Long.toString(t2 - t1) + "ms");

	}

}
