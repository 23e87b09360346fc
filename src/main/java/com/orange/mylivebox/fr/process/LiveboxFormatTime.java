package com.orange.mylivebox.fr.process;

import android.content.Context;

import com.orange.mylivebox.fr.R;

/**
 * Formats durations given in seconds.
 */
public class LiveboxFormatTime {

    private static final long MINUTE = 60L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    /**
     * @return e.g. "2 d 3 h 4 min 5 s" with the given unit labels, leading zero units left out
     */
    public String formatTime(long seconds, String dayLabel, String hourLabel, String minuteLabel, String secondLabel) {
        long[] values = {seconds / DAY, seconds % DAY / HOUR, seconds % HOUR / MINUTE, seconds % MINUTE};
        String[] labels = {dayLabel, hourLabel, minuteLabel, secondLabel};
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0 || result.length() > 0 || i == values.length - 1) {
                result.append(result.length() > 0 ? " " : "").append(values[i]).append(' ').append(labels[i]);
            }
        }
        return result.toString();
    }

    /**
     * @return the duration in its largest whole unit, e.g. "3 h"
     */
    public static String formatShortTime(Context context, long seconds) {
        return format(context, seconds, R.string.format_time__short_second, R.string.format_time__short_minute,
                R.string.format_time__short_hour, R.string.format_time__short_day);
    }

    /**
     * @return the duration in its largest whole unit, in words, e.g. "3 hours"
     */
    public static String formatShortTimeForAccessibility(Context context, long seconds) {
        return format(context, seconds, R.string.format_time__a11y_second, R.string.format_time__a11y_minute,
                R.string.format_time__a11y_hour, R.string.format_time__a11y_day);
    }

    private static String format(Context context, long seconds, int secondId, int minuteId, int hourId, int dayId) {
        long value = Math.max(0L, seconds);
        if (value < MINUTE) {
            return context.getString(secondId, value);
        } else if (value < HOUR) {
            return context.getString(minuteId, value / MINUTE);
        } else if (value < DAY) {
            return context.getString(hourId, value / HOUR);
        }
        return context.getString(dayId, value / DAY);
    }
}
