/*
 * Writes log messages to the Android log at five levels and, once file writing is enabled, also
 * appends timestamped lines to rotating text files. There are two file sets: a general pair of
 * files and a speed test set of four. Every logging method funnels into internalLog. That method
 * is synchronized, so the shared file indices, append flags and date formatter are only touched
 * under the class lock. After each file write, a file larger than 5 MiB makes the set move to its
 * next file, which is truncated on its first write.
 */
package com.orange.orangeconnect.loggerlib;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class that defines methods to log within the OrangeConnect application.
 */
public final class OLog {

    /**
     * 5*1024*1024 = 5,242,880 bytes. The size is checked only after a line is written, so a file
     * can end slightly above this limit.
     */
    private static final long LOG_FILE_MAX_SIZE = 5*1024*1024;
    /**
     * Rotation cycles through these in order, 01 then 02 then back to 01.
     */
    private static final String[] LOG_FILE_NAME_ARRAY = new String[]{"sdcard/OCLogs01.txt", "sdcard/OCLogs02.txt"};
    /**
     * Four speed test files, cycled in the same way as the general pair.
     */
    private static final String[] LOG_SPEED_TEST_FILE_NAME_ARRAY = new String[]{
            "sdcard/MRSpeedTestLogs01.txt",
            "sdcard/MRSpeedTestLogs02.txt",
            "sdcard/MRSpeedTestLogs03.txt",
            "sdcard/MRSpeedTestLogs04.txt"};
    /**
     * Shared instance, used only inside the synchronized internalLog.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Index of the general file currently receiving lines, always 0 or 1.
     */
    private static int sCurrentLogIndex = 0;
    /**
     * When false, the next FileWriter opens the general file in truncate mode. It is cleared when
     * the file has just been created or after a rotation, and set again after a successful write.
     */
    private static boolean sAppendLogFile = true;

    /**
     * Index into the speed test array, kept in the range 0 to 3 by the modulo in internalLog.
     */
    private static int sCurrentSpeedTestLogIndex = 0;
    private static boolean sAppendSpeedTestLogFile = true;

    /**
     * Starts false, so only the Android log receives messages until file writing is enabled.
     */
    private static boolean sLogfileEnabled = false;

    private OLog() {}

    private enum LogLevel {
        Verbose,
        Debug,
        Info,
        Warning,
        Error
    }

    /**
     * Choose if the logs should be written into a file.
     */
    public static void enableLogFileWriting(boolean enabled){
        // Takes effect on the next logging call. File indices and append flags keep their state
        // across toggles.
        sLogfileEnabled = enabled;
    }

    /**
     * Logs {@code message} with verbose log level.
     */
    public static void v(String tag, String message){
        internalLog(LogLevel.Verbose, tag, message, false);
    }

    /**
     * Logs {@code message} with debug log level.
     */
    public static void d(String tag, String message){
        internalLog(LogLevel.Debug, tag, message, false);
    }

    /**
     * Logs {@code message} with info log level.
     */
    public static void i(String tag, String message){
        internalLog(LogLevel.Info, tag, message, false);
    }

    /**
     * Logs {@code message} with warning log level.
     */
    public static void w(String tag, String message){
        internalLog(LogLevel.Warning, tag, message, false);
    }

    /**
     * Logs {@code message} with error log level.
     */
    public static void e(String tag, String message){
        internalLog(LogLevel.Error, tag, message, false);
    }

    /**
     * Does nothing.
     */
    public static void speedTestLog(String tag, String message){
    }

    /**
     * Logs {@code message} with debug log level, into the speed test log files when file writing is enabled.
     */
    public static void speedTestLogCompare(String tag, String message){
        // The only caller that passes true, so only these messages go to the speed test files.
        internalLog(LogLevel.Debug, tag, message, true);
    }


    private static synchronized void internalLog(LogLevel logLevel, String tag, String message, boolean isSpeedTestLog){
        if (sLogfileEnabled) {
            // Picks the current file of the chosen set, using that set's own index.
            File file = isSpeedTestLog ? new File(LOG_SPEED_TEST_FILE_NAME_ARRAY[sCurrentSpeedTestLogIndex]) : new File(LOG_FILE_NAME_ARRAY[sCurrentLogIndex]);
            // A missing file is created and its append flag cleared. If creation throws, the
            // exception is swallowed and the write below still runs, since FileWriter tries to
            // create the file itself.
            if(!file.exists()){
                try {
                    file.createNewFile();
                    if(isSpeedTestLog){
                        sAppendSpeedTestLogFile=false;
                    }else{
                        sAppendLogFile = false;
                    }
                } catch (IOException e) {
                }
            }
            try {
                // Lines take the form "yyyy-MM-dd HH:mm:ss.SSS:tag: message", with a colon
                // straight after the timestamp.
                String log = new StringBuilder(DATE_FORMAT.format(new Date())).append(":")
                        .append(tag).append(": ").append(message).toString();
                // The append flag of the chosen set decides between appending and truncating the
                // file.
                BufferedWriter bufferedWriter = isSpeedTestLog ? new BufferedWriter(new FileWriter(file, sAppendSpeedTestLogFile)) : new BufferedWriter(new FileWriter(file, sAppendLogFile));
                try {
                    bufferedWriter.append(log);
                    bufferedWriter.newLine();
                } finally {
                    // Closing in finally flushes the buffer and releases the file even if append
                    // or newLine throws.
                    bufferedWriter.close();
                }

                // Appending resumes only after a successful write, so a pending truncation
                // survives a failed one.
                if(isSpeedTestLog){
                    sAppendSpeedTestLogFile = true;
                }else{
                    sAppendLogFile = true;
                }

                // Rotation example for the general set at index 1: (1+1)%2 = 0, so writing wraps
                // to the first file and overwrites it because the append flag is now false.
                if(file.length() > LOG_FILE_MAX_SIZE){
                    if(isSpeedTestLog){
                        sCurrentSpeedTestLogIndex = (++sCurrentSpeedTestLogIndex)%LOG_SPEED_TEST_FILE_NAME_ARRAY.length;
                        sAppendSpeedTestLogFile=false;
                    }else{
                        sCurrentLogIndex = (++sCurrentLogIndex)%LOG_FILE_NAME_ARRAY.length;
                        sAppendLogFile=false;
                    }
                }
            } catch (IOException e) {
            }
        }

        // The Android log output happens whether or not file writing is enabled, and after any
        // file write.
        switch (logLevel) {
            case Verbose:
                Log.v(tag, message);
                break;
            case Debug:
                Log.d(tag, message);
                break;
            case Info:
                Log.i(tag, message);
                break;
            case Warning:
                Log.w(tag, message);
                break;
            case Error:
                Log.e(tag, message);
                break;
        }
    }
}
