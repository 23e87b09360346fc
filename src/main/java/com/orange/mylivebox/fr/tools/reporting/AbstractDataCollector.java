/*
 * Base class for report collectors that build a text log both in memory and in a file under the
 * app's files directory, then zip that file so it can be shared through a FileProvider URI. The
 * constructor fixes the file name and deletes old .log and .zip files. A subclass's collectInfo is
 * expected to call createLogFile, then addLogLine once per line, then closeLogFile. The in-memory
 * line list feeds getLogs, while the file and the zip feed the two URI getters, so each getter
 * needs its matching step to have run first.
 */
package com.orange.mylivebox.fr.tools.reporting;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.orange.mylivebox.fr.utils.ZipUtilsKt;
import com.orange.tools.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractDataCollector {

	private final static String LOG_TAG = AbstractDataCollector.class.getName();

	/**
	 * Main frame context of the application
	 */
	private final Context mContext;

	/**
	 * Log file name
	 */
	private final String mLogFileName;

	private final static String LOG_FILE_FILTER = ".*.*\\.log";

	private final static String ZIP_FILE_FILTER = ".*.*\\.zip";

	private final static String LOG_FILE_NAME = "%s_%s.log";
	/**
	 * Holds every added line with its trailing newline, even when no file writer exists, so
	 * getLogs still returns content after file creation fails.
	 */
	private final List<String> mLogContent = new LinkedList<String>();

	/**
	 * Log file
	 */
	private File mLogFile = null;

	/**
	 * Log zip file
	 */
	private File mLogZipFile = null;

	/**
	 * Log file writer
	 */
	private OutputStreamWriter mLogFileWriter = null;

	public AbstractDataCollector(final Context parContext, final String parCollectorName, final String parWhere) {

		mContext = parContext;
		// With LOG_FILE_NAME, a collector name GRDMODULES and a where value settings give
		// GRDMODULES_settings.log.
		mLogFileName = String.format(LOG_FILE_NAME, parCollectorName, parWhere);

		// Runs after mContext is assigned, because clearOldLogFiles reads the files directory
		// through it.
		clearOldLogFiles();
	}

	public final String getLogs() {

		Logger.d(LOG_TAG, "entering");
		// A negative count makes getLogs return every collected line.
		return getLogs(-1);
	}

	public final Uri getLogFileUri(String authority) {

		Logger.d(LOG_TAG, "entering");
		return FileProvider.getUriForFile(mContext, authority, mLogFile);
	}

	public final Uri getLogZipFileUri(String authority) {

		Logger.d(LOG_TAG, "entering");
		return FileProvider.getUriForFile(mContext, authority, mLogZipFile);
	}

	/**
	 * Retrieve the last <b>parNombreLignes</b> lines of the log file.
	 *
	 * @param parNombreLignes the last lines of the log file requested
	 * @return last lines of the log
	 */
	public final String getLogs(final int parNombreLignes) {

		final String LOG_TAG2 = AbstractDataCollector.class.getName();

		/* Variable for returned value */
		String retourValue = "";

		/* Logs */
		Logger.d(LOG_TAG2, "entering");

		/* Create new buffer */
		final StringBuilder tempBuffer = new StringBuilder();

		/* Number of collected lines */
		final int logLinesNumber = mLogContent.size();

		int iSelectedLines = logLinesNumber - parNombreLignes;

		Logger.i(LOG_TAG2, "Log size: " + logLinesNumber);

		/* Return all the lines if the requested count is negative or too large */
		if (iSelectedLines < 0 || parNombreLignes < 0) {
			iSelectedLines = 0;
		}

		for (int i = iSelectedLines; i < logLinesNumber; i++) {
			tempBuffer.append(mLogContent.get(i));
		}
		retourValue = tempBuffer.toString();

		/* return new content */
		return retourValue;
	}

	/**
	 * Method for creating or using the log file.
	 *
	 * @return boolean
	 */
	protected final boolean createLogFile() {

		Logger.d(LOG_TAG, "entering");

		boolean retourValue = false;

		try {
			final File file = mContext.getFilesDir();

			if (file != null) {
				final String path = file.toString();

				mLogFile = new File(path, mLogFileName);

				boolean mLogFileReadable = mLogFile.setReadable(true, false);
				boolean mLogFileWritable = mLogFile.setWritable(true);

				Logger.v(LOG_TAG, "File creation result: " + (mLogFileReadable && mLogFileWritable && mLogFile.createNewFile()));
				// The FileWriter opens the file for writing and truncates any earlier content,
				// whatever result was logged just above.
				mLogFileWriter = new FileWriter(mLogFile);
			}
		} catch (final IOException e) {
			mLogFile = null;
			mLogFileWriter = null;
			Logger.w(LOG_TAG, "Log file cannot be created");
		}
		// True only when both the file and its writer were set; an IOException resets both to
		// null.
		retourValue = (mLogFile != null) && (mLogFileWriter != null);

		/* returned value */
		return retourValue;
	}

	protected final void addLogLine(final String parLogLine) {

		/* Append to string */
		try {

			if (mLogFileWriter != null) {
				mLogFileWriter.write(parLogLine + "\n");
			}
		} catch (final IOException e) {
			Logger.w(LOG_TAG, "Log line cannot not be written", e);
		}
		mLogContent.add(parLogLine + "\n");
	}

	protected final void closeLogFile() {

		Logger.d(LOG_TAG, "entering");

		/* Close the file and zip it */
		try {

			if (mLogFileWriter != null) {

				mLogFileWriter.close();

				Logger.i(LOG_TAG, "File closed: " + mLogFile.getAbsolutePath());
				// The zip is written next to the log with .zip appended, so x.log becomes
				// x.log.zip; mLogZipFile is set only after zipFile returns, which getLogZipFileUri
				// depends on.
				ZipUtilsKt.zipFile(mLogFile.getAbsolutePath(), mLogFile.getAbsolutePath() + ".zip");
				mLogZipFile = new File(mLogFile.getAbsolutePath() + ".zip");
			}
		} catch (final IOException e) {
			Logger.w(LOG_TAG, "Log file cannot not be closed", e);

		}

	}

	private void clearOldLogFiles() {

		Logger.d(LOG_TAG, "entering");

		final File currentDir = mContext.getFilesDir();
		final File[] files = currentDir.listFiles();
		// The cut-off is 24 hours before now (1000 * 60 * 60 * 24 = 86,400,000 ms). Files whose
		// names end in .log or .zip and were modified before it are deleted, including those of
		// other collectors.
		long maxSuppressionDate = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
		if (files != null) {
			for (File file : files) {
				if (file.getName().matches(LOG_FILE_FILTER) || file.getName().matches(ZIP_FILE_FILTER)) {
					if (file.lastModified() < maxSuppressionDate) {
						boolean ok = file.delete();
						Logger.v(LOG_TAG, "File deletion result: " + ok);
					}
				}
			}
		}
	}

	public abstract boolean collectInfo();

	public abstract String getTitle();
}
