package com.orange.orangeconnect.lib.utilities;

import java.util.Date;

public final class DateUtilities {
    private static final long ONE_SECOND = 1000L;

    private DateUtilities() {
        // Nothing to do
    }

    /**
     * Returns the difference between two dates in seconds.
     *
     * @param from Older date
     * @param to Newer date
     *
     * @return the difference between two dates in seconds, or 0 if one of two parameters is null.
     */
    public static int secondsDiff(Date from, Date to) {
        if (null == from || null == to) {
            return 0;
        }
        // Each date is truncated to whole seconds first, so 0.9 s and 1.1 s differ by 1. The
        // result is negative when from is later than to.
        long fromSec = from.getTime() / ONE_SECOND;
        long toSec = to.getTime() / ONE_SECOND;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, toSec - fromSec));
    }
}
