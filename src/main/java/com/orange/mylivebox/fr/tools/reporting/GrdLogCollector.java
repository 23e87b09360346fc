package com.orange.mylivebox.fr.tools.reporting;

import android.content.Context;

import com.orange.tools.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>Description</b>
 * Collect logcat output, filtered by log tags and log levels.<br>
 * <br>
 */
@SuppressWarnings("FieldCanBeLocal")
final class GrdLogCollector extends AbstractDataCollector {

	/**
	 * Logging tag
	 */
	private final static String LOG_TAG = GrdLogCollector.class.getName();

	/**
	 * Command to execute for getting logcat
	 */
	private final static String LOGCAT_COMMAND_LINE = "logcat -t 32000 -v time";

	/**
	 * Command to execute for getting the logcat buffer size
	 */
	private final static String LOGCAT_GET_SIZE_COMMAND_LINE = "logcat -g";

	private final static String TAG_FILTER_LEVEL_FORMAT = ".*/%s.*";
	/**
	 * The first %s is a level character class placed just before "/tag". It is empty for VERBOSE.
	 */
	private final static String TAG_FILTER_FORMAT = ".*%s/%s.*";

	/**
	 * Set of log tag filters to keep
	 */
	private final Set<String> mTagInFilters = new HashSet<>();

	/**
	 * Set of log tag filters to remove
	 */
	private final Set<String> mTagOutFilters = new HashSet<>();

	/**
	 * The ordinal is used as a severity rank, with VERBOSE lowest. Reordering the constants
	 * changes every level filter.
	 */
	enum LogLevel {

		VERBOSE("V"),
		DEBUG("D"),
		INFO("I"),
		WARNING("W"),
		ERROR("E");

		private final String mLogCatIdentifier;

		LogLevel(final String parLogCatIdentifier) {
			mLogCatIdentifier = parLogCatIdentifier;
		}

		public String getLogCatIdentifier() {
			return mLogCatIdentifier;
		}
	}

	/**
	 * constructor
	 *
	 * @param parContext context of the application
	 * @param parCollectorName name of the collector, used in the log file name
	 * @param parWhere suffix of the log file name
	 */
	GrdLogCollector(final Context parContext, final String parCollectorName, final String parWhere) {
		super(parContext, parCollectorName, parWhere);
	}

	/**
	 * Keep the lines of the given tag with the given level or higher.
	 *
	 * @param parTagFilter log tag to keep
	 * @param parLogLevel minimum log level
	 */
	void addTagFilterInWithLevel(final String parTagFilter, final LogLevel parLogLevel) {
		Logger.d(LOG_TAG, " parTagFilter = " + parTagFilter + ", parLogLevel = " + parLogLevel + " : entering");

		final StringBuilder temporaryLevelFilter = new StringBuilder();
		// Example: WARNING (ordinal 3) builds "[W|E|]". Inside brackets '|' is a literal
		// character, so the level must be W or E. VERBOSE adds no class and keeps every level.
		if (parLogLevel.ordinal() > 0) {
			temporaryLevelFilter.append('[');
			for (int i = parLogLevel.ordinal(); i < LogLevel.values().length; i++) {
				temporaryLevelFilter.append(LogLevel.values()[i].getLogCatIdentifier());
				if (i > 0) {
					temporaryLevelFilter.append('|');
				}
			}
			temporaryLevelFilter.append(']');
		}

		// Adding the regex pattern which will be used to match logcat lines
		final String generatedFilterRegex = String.format(TAG_FILTER_FORMAT, temporaryLevelFilter.toString(), parTagFilter);

		Logger.d(LOG_TAG, "Adding filter : generatedFilterRegex = \"" + generatedFilterRegex + "\"");

		// The filter is a set, so adding the same filter twice has no effect.
		mTagInFilters.add(generatedFilterRegex);
	}

	/**
	 * Remove the lines of the given tag below the given level.
	 *
	 * @param parTagFilter log tag to filter out
	 * @param parLogLevel minimum log level kept
	 */
	void addTagFilterOutWithLevel(final String parTagFilter, final LogLevel parLogLevel) {
		Logger.d(LOG_TAG, " parTagFilter = " + parTagFilter + ", parLogLevel = " + parLogLevel + " : entering");

		final StringBuilder temporaryLevelFilter = new StringBuilder();
		if (parLogLevel.ordinal() > 0) {
			temporaryLevelFilter.append('[');
			// Builds the levels below the given one. Example: WARNING gives "[I|D|V]". VERBOSE
			// adds no class, so every line of the tag is removed.
			for (int i = parLogLevel.ordinal() - 1; i >= 0; i--) {
				temporaryLevelFilter.append(LogLevel.values()[i].getLogCatIdentifier());
				if (i > 0) {
					temporaryLevelFilter.append('|');
				}
			}
			temporaryLevelFilter.append(']');
		}

		// Adding the regex pattern which will be used to match logcat lines
		final String generatedFilterRegex = String.format(TAG_FILTER_FORMAT, temporaryLevelFilter.toString(), parTagFilter);

		Logger.d(LOG_TAG, "Adding filter : generatedFilterRegex = \"" + generatedFilterRegex + "\"");
		mTagOutFilters.add(generatedFilterRegex);
	}

	/**
	 * @param parTagFilter log tag to keep
	 */
	void addTagFilterIn(final String parTagFilter) {
		Logger.d(LOG_TAG, " parTagFilter = " + parTagFilter + " : entering");

		// Adding the regex pattern which will be used to match logcat lines
		final String generatedFilterRegex = String.format(TAG_FILTER_LEVEL_FORMAT, parTagFilter);
		Logger.d(LOG_TAG, "Adding filter : generatedFilterRegex = \"" + generatedFilterRegex + "\"");
		mTagInFilters.add(generatedFilterRegex);
	}

	/**
	 * @param parTagFilter log tag to filter out
	 */
	void addTagFilterOut(final String parTagFilter) {
		Logger.d(LOG_TAG, " parTagFilter = " + parTagFilter + " : entering");

		// Adding the regex pattern which will be used to match logcat lines
		final String generatedFilterRegex = String.format(TAG_FILTER_LEVEL_FORMAT, parTagFilter);

		Logger.d(LOG_TAG, "Adding filter : generatedFilterRegex = \"" + generatedFilterRegex + "\"");

		mTagOutFilters.add(generatedFilterRegex);
	}

	@Override
	public boolean collectInfo() {

		Logger.d(LOG_TAG, "entering");

		// The result reports only whether the file was created; logcat failures do not change it.
		boolean result = createLogFile();
		Process logcatProcess = null;
		BufferedReader reader = null;
		String lineOfTheReadFile = null;
		int nbrLinesTreated = 0;
		int nbrLinesAdded = 0;
		int nbrLinesIgnored = 0;
		String readFirstDate = null, readLastDate = null;
		try {
			Logger.i(LOG_TAG, "Retrieving logcat with command : " + LOGCAT_COMMAND_LINE);

			// "-t 32000" prints at most the last 32000 lines and then exits, so readLine ends with
			// null.
			logcatProcess = Runtime.getRuntime().exec(LOGCAT_COMMAND_LINE);

			reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream(), Charset.defaultCharset()), 8192);

			boolean startDateSearchDone = false;

			while (true) {
				nbrLinesTreated++;

				lineOfTheReadFile = reader.readLine();

				// Token [1] of a "-v time" line is the time, e.g. "12:34:56.789". The search stops
				// on the pass after a matching time has been stored.
				if (!startDateSearchDone) {
					if (!(readFirstDate != null && readFirstDate.matches("[0-9]*:[0-9]*:[0-9\\.]*"))) {
						String dateFormatSplitOnLine[] = lineOfTheReadFile.split(" ");
						if (dateFormatSplitOnLine.length > 0) {
							readFirstDate = dateFormatSplitOnLine[1];
						}
					} else {
						startDateSearchDone = true;
					}
				}
				if (lineOfTheReadFile != null) {
					String dateFormatSplitOnLine[] = lineOfTheReadFile.split(" ");
					if (dateFormatSplitOnLine.length > 0) {
						// Updated on every line, so it ends as the time of the last line read.
						readLastDate = dateFormatSplitOnLine[1];
					}
				}

				// End of the logcat output
				if (lineOfTheReadFile == null) {
					Logger.d(LOG_TAG, "Found a null line (stopping) ");
					// The reader is closed before closeLogFile, which also zips the file.
					reader.close();
					closeLogFile();
					break;
				} else if (matchInFilters(lineOfTheReadFile) && !matchOutFilters(lineOfTheReadFile)) {
					nbrLinesAdded++;

					addLogLine(lineOfTheReadFile);

				} else {
					nbrLinesIgnored++;
				}
			}
		} catch (final NullPointerException exception) {
			// Reached for example when the output ends before any time was read: the lines read so far are kept.
			Logger.e(LOG_TAG, exception.toString());
			closeLogFile();
		} catch (final IOException exception) {
			Logger.e(LOG_TAG, "Could not retrieve logcat data", exception);
			closeLogFile();
		} finally {
			releaseLogcat(reader, logcatProcess);
		}

		Logger.d(LOG_TAG, "collectInfo() nbrLinesTreated = " + nbrLinesTreated);
		Logger.d(LOG_TAG, "collectInfo() nbrLinesAdded = " + nbrLinesAdded);
		Logger.d(LOG_TAG, "collectInfo() nbrLinesIgnored = " + nbrLinesIgnored);
		Logger.d(LOG_TAG, "collectInfo() log start date = " + readFirstDate);
		Logger.d(LOG_TAG, "collectInfo() log end date = " + readLastDate);

		/* Logs */
		Logger.d(LOG_TAG, "collectInfo() returning");

		return result;
	}

	/**
	 * Only logs the first line of "logcat -g"; nothing is returned.
	 */
	static void checkLogcatSize(final Context parContext) {
		Process logcatProcess = null;
		BufferedReader reader = null;
		String lineFirst = null;
		try {
			Logger.i(LOG_TAG, "Retrieving logcat with command : " + LOGCAT_GET_SIZE_COMMAND_LINE);

			logcatProcess = Runtime.getRuntime().exec(LOGCAT_GET_SIZE_COMMAND_LINE);

			reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream(), Charset.defaultCharset()), 8192);

			lineFirst = reader.readLine();
			Logger.d(LOG_TAG, "lineFirst =  " + lineFirst);

		} catch (final IOException exception) {
			Logger.e(LOG_TAG, "Could not retrieve logcat data", exception);
		} finally {
			releaseLogcat(reader, logcatProcess);
		}
	}

	private static void releaseLogcat(final BufferedReader parReader, final Process parProcess) {
		if (parReader != null) {
			try {
				parReader.close();
			} catch (final IOException exception) {
				Logger.e(LOG_TAG, "Could not close logcat reader", exception);
			}
		}
		if (parProcess != null) {
			parProcess.destroy();
		}
	}

	static boolean isLogBigEnough(final String parBuffer) {

		boolean retourValue = false;

		if (parBuffer != null) {
			// Example: "main: ring buffer is 256Kb" captures "256Kb" and gives false. "main: ring
			// buffer is 4Mb" captures "4Mb" and gives true.
			final Pattern tagBufferLinePattern = Pattern.compile(".*main: ring buffer is (\\d+[MKb,]*).*");

			final Matcher matcher = tagBufferLinePattern.matcher(parBuffer);
			final boolean found = matcher.matches();

			if (found) {

				final String logBufferFirst = matcher.group(1);

				if (!logBufferFirst.contains("Kb")) {

					// Takes only the digits. For "4Mb" this is "4", which passes the threshold
					// below.
					final Pattern tagBufferLinePattern2 = Pattern.compile(".*main: ring buffer is (\\d+)[MKb,]*.*");

					final Matcher matcher2 = tagBufferLinePattern2.matcher(parBuffer);
					final boolean found2 = matcher2.matches();
					if (found2) {
						final String bigStringFirst = matcher2.group(1);

						final int mainBufferIntegerFirst = Integer.valueOf(bigStringFirst);

						if (mainBufferIntegerFirst >= 4) {
							retourValue = true;
						}
					}
				}
			}
		}
		Logger.w(LOG_TAG, "returning, bigEnough = " + retourValue);
		return retourValue;
	}

	protected boolean matchInFilters(final String parLogLine) {
		return matchFilters(parLogLine, mTagInFilters);
	}

	protected boolean matchOutFilters(final String parLogLine) {
		return matchFilters(parLogLine, mTagOutFilters);
	}

	/**
	 * Stops at the first filter that matches. An empty set gives false. String.matches compiles
	 * the pattern on every call.
	 */
	private boolean matchFilters(String parLogLine, Set<String> filters) {
		boolean retourValue = false;
		/* Loop on the filters */
		Iterator<String> itFilters = filters.iterator();
		while (itFilters.hasNext()) {
			String filter = itFilters.next();
			if (parLogLine.matches(filter)) {
				retourValue = true;
				break;
			}
		}
		return retourValue;
	}

	@Override
	public String getTitle() {
		return "LOGCAT";
	}

}
