/*
 * Forwards tagged log calls (v, d, i, w, e, wtf) to one java.util.logging logger, mapping v to
 * FINEST, d and i to INFO, w to WARNING, and e and wtf to SEVERE. Each call first takes a method
 * name from the current thread's stack trace and puts it before the message. It then logs only
 * while the static on/off flag allows it. allowLogging and disableLogging switch that flag for
 * every caller in the process at once.
 */
package com.orange.tools.logger;

import java.util.logging.Level;

/**
 * Custom logger
 *
 * based on the standard Java logging library (java.util.logging)
 *
 */
public final class Logger {

    private static final boolean VERBOSE_MESSAGES_IN_LOG_CAT = false;
    private static final boolean DEBUG_MESSAGES_IN_LOG_CAT = true;
    private static final boolean IS_RUNNING_ON_ANDROID = true;

    /**
     * Index into the array from Thread.getStackTrace() that getMethodName reads. The frame it
     * lands on depends on how many call layers sit between the logging call and getMethodName. For
     * example, wtf(tag, cause) goes through one extra overload, so its prefix names a frame one
     * step further up than a direct wtf(tag, message, cause) call.
     */
    private static final int DEPTH = 4;

    public static final String ENTERING = "entering";
    public static final String RETURNING = "returning";

    /**
     * Static and shared by all callers; it starts as true, so output flows until disableLogging is
     * called.
     */
    private static boolean mIsLoggingAllowed = true;

    /**
     * Looked up by name once, when the class loads. Whether FINEST records appear depends on that
     * logger's configured level; under the default JDK setup only INFO and above are shown.
     */
    private static java.util.logging.Logger mLogger = java.util.logging.Logger.getLogger("wispeedlibLogger");

    private Logger() {
        //unused
    }

    public static boolean isLoggingAllowed() {
        return mIsLoggingAllowed;
    }

    public static void allowLogging() {
        mIsLoggingAllowed = true;
    }

    public static void disableLogging() {
        mIsLoggingAllowed = false;
    }

    public static int v(final String tag, final String message) {
        // The stack walk runs before the flag check, so its cost is paid even while logging is
        // off.
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            // The tag and the prefix are joined with no separator: tag "Net", method "run" and
            // message "ok" give "Netrun() : ok".
            mLogger.log(Level.FINEST, tag + messageFinal);
        }
        return -1;
    }

    public static void v(final String tag, final String message, final Throwable cause) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.FINEST, tag + messageFinal, cause);
        }
    }

    public static void d(final String tag, final String message) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.INFO, tag + messageFinal);
        }
    }

    public static void d(final String tag, final String message, final Throwable cause) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.INFO, tag + messageFinal, cause);
        }
    }


    public static void i(final String tag, final String message) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.INFO, tag + messageFinal);
        }
    }

    public static void i(final String tag, final String message, final Throwable cause) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.INFO, tag + messageFinal, cause);
        }
    }


    public static void w(final String tag, final String message) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.WARNING, tag + messageFinal);
        }
    }

    public static void w(final String tag, final String message, final Throwable cause) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.WARNING, tag + messageFinal, cause);
        }
    }

    public static void w(final String tag, final Throwable cause) {
        final String messageFinal = getMethodName(DEPTH);
        if (mIsLoggingAllowed) {
            mLogger.log(Level.WARNING, tag + messageFinal, cause);
        }
    }


    public static void e(final String tag, final String message) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.SEVERE, tag + messageFinal);
        }
    }

    public static void e(final String tag, final String message, final Throwable cause) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.SEVERE, tag + messageFinal, cause);
        }
    }


    public static void wtf(final String tag, final String message) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.SEVERE, tag + messageFinal);
        }
    }

    public static void wtfStack(final String tag, final String message) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.SEVERE, tag + messageFinal);
        }
    }

    public static int wtf(final String tag, final Throwable cause) {
        // The throwable's own text becomes the message; if getMessage() returns null, string
        // concatenation turns it into the word null.
        return wtf(tag, cause.getMessage(), cause);
    }

    public static int wtf(final String tag, final String message, final Throwable cause) {
        final String messageFinal = getMethodName(DEPTH) + message;
        if (mIsLoggingAllowed) {
            mLogger.log(Level.SEVERE, tag + messageFinal, cause);
        }
        return 0;
    }


    public static int println(final int priority, final String tag, final String message) {
        final String messageFinal = getMethodName(DEPTH) + message;
        return 0;
    }


    /**
     * Returns the method name followed by "() : ", for example "onCreate() : ". If the stack has
     * no more than depth frames, the array index throws ArrayIndexOutOfBoundsException.
     */
    public static String getMethodName(final int depth) {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[depth].getMethodName() + "() : ";
    }

    public static String getStackTraceString(final Throwable cause) {
        return null;
    }
}
