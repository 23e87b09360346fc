package com.orange.tools.logger;

/**
 * Constants used for the Logger class.
 */
public final class LoggerCst {

    /**
     * Whether logging is allowed.
     */
    public static final boolean LOGGING_ALLOWED = false;

    /**
     * allows to trace the entering method.
     */
    public static final String ENTERING = "entering";

    /**
     * allows to trace the returning method.
     */
    public static final String RETURNING = "returning";

    /**
     * private constructor.
     */
    private LoggerCst() {
    }
}
