/*
 * Collector that writes the injected DELC sequencer's toString output as a single log line, then
 * closes and zips the log file.
 */
package com.orange.mylivebox.fr.tools.reporting;

import android.content.Context;

import com.orange.delc.impl.DELCSequencer;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * <b>Description</b> Collect DELC sequencer information into a log file. <br>
 * <br>
 */
@SuppressWarnings("ConstantConditions")
class DELCInfoCollector extends AbstractDataCollector {

	/**
	 * Logging tag
	 */
	private final static String LOG_TAG = AbstractDataCollector.class.getName();

	private final static String LOG_FILE_SUBNAME = "DELC";

	@Inject
	DELCSequencer mDELCSequencer;

	public DELCInfoCollector(final Context parContext, final String parWhere) {
		super(parContext, LOG_FILE_SUBNAME, parWhere);

		// Fills mDELCSequencer through Toothpick from the scopes opened for the context;
		// collectInfo relies on it being set.
		Toothpick.inject(this, Toothpick.openScopes(parContext));

	}

	@Override
	public boolean collectInfo() {

		final boolean retourValue = createLogFile();

		addLogLine(mDELCSequencer.toString());

		closeLogFile();
		return retourValue;
	}

	@Override
	public String getTitle() {
		// No title is supplied, so callers receive null.
		return null;
	}

}
