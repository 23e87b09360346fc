package com.orange.labs.speedtestcore.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is intended to manipulate String values.
 */
public class StringUtils {

    /**
     * SimpleDateFormat data date.
     */
    private static final SimpleDateFormat SDF_SIMPLE_DATE = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Get the date in ms format to a String dd/MM/yyyy.
     *
     * @param time : the date to format
     * @return s the parsed and formatted to date
     */
    public static String getSimpleDate(final long time) {
        // The date is formatted in the default time zone, the same pattern as
        // SpeedTestAndroidUtils.getSimpleDate.
        return SDF_SIMPLE_DATE.format(new Date(time));
    }

    /**
     * Add quote to string.
     *
     * @param text : the string
     * @return the quoted string
     */
    public static String convertToQuotedString(final String text) {
        // Null or empty input gives a pair of quotes, "".
        if (TextUtils.isEmpty(text)) {
            return "\"\"";
        }
        int lastPos = text.length() - 1;
        // Quotes are added unless both ends already are quotes: abc becomes "abc", while "abc" is
        // returned unchanged.
        if (text.charAt(0) != '"' || text.charAt(lastPos) != '"') {
            return "\"" + text + "\"";
        } else {
            // A lone quote is both the first and the last character; it is returned as an empty
            // quoted pair.
            if (lastPos == 0) {
                return "\"\"";
            }
        }
        return text;
    }
    
    /**
     * Compare SSIDs without quotes.
     *
     * @param ssidA First SSID to compare
     * @param ssidB Second SSID to compare
     * @return true if SSIDs are equals, false otherwise
     */
    public static boolean areSSIDEqualsIgnoringQuote(String ssidA, String ssidB) {
        // Exactly one outer pair of quotes is stripped and case is ignored. A null SSID counts as
        // empty, so null equals "" and "\"\"".
        return convertFromQuotedString(ssidA).equalsIgnoreCase(convertFromQuotedString(ssidB));
    }

    /**
     * Remove quote from string.
     *
     * @param text : the string
     * @return the string not quoted
     */
    public static String convertFromQuotedString(final String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // A lone quote character is both the first and last char; leave it as is
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            // Only one outer pair is removed: "\"\"" becomes the empty string.
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
