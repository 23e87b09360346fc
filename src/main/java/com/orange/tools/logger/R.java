package com.orange.tools.logger;

public final class R {
    private R() {
        /* prevent instantiation */
    }
}
