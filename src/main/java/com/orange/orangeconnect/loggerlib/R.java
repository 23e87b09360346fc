package com.orange.orangeconnect.loggerlib;

/**
 * Static library support version of the framework's {@code R} class.
 */
public final class R {
    private R() {
    }

}
