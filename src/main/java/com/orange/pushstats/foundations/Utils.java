package com.orange.pushstats.foundations;

import java.util.UUID;

/**
 * Helpers of the statistics library.
 */
public final class Utils {

    private Utils() {}

    /** A new random session identifier. */
    public static String generateSession() {
        return UUID.randomUUID().toString();
    }
}
