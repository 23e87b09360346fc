package com.orange.wifiorange.lib.utils;

import android.text.TextUtils;

import com.orange.orangeconnect.loggerlib.OLog;

import java.util.regex.Pattern;

/**
 * Format functions for WEP keys and possibly other data.
 */
public final class DisplayFormatter {
    private static final String TAG = DisplayFormatter.class.getSimpleName();

    /**
     * Whitespace pattern.
     */
    private static final String PATTERN_WHITESPACES = "\\s+";

    /**
     * WEP key validation pattern.
     */
    private static final String PATTERN_WEP = "[0-9A-F]{26}";

    /**
     * Standard WEP key length.
     */
    public static final int WEP_KEY_LENGTH = 26;

    /**
     * Key group size.
     */
    final static int GROUP_SIZE = 4;

    /**
     * A space character
     */
    static final char CHAR_SPACE = ' ';

    /**
     * Empty strings
     */
    static final String STRING_BLANK = "";

    private DisplayFormatter() {

    }

    /**
     * Tests whether the given string matches the WEP key pattern.
     *
     * @param pKey The key to test
     * @return {@link Boolean} true if the argument has a key-like string, false otherwise
     */
    public static Boolean canBeWepKey(String pKey) {
        OLog.v(TAG, "canBeWepKey()");
        // Pattern.matches needs the whole string to match, so only exactly 26 uppercase hex digits
        // pass. Lowercase or spaced keys return false, and null or empty returns false before
        // matching.
        return !(TextUtils.isEmpty(pKey)) && Pattern.matches(PATTERN_WEP, pKey);
    }

    /**
     * Removes the whitespaces of a WEP key string when the result is a valid WEP key
     *
     * @param pWepKey The String to test
     * @return {@link java.lang.String} The key as 26-char long string, unformatted, or the argument unchanged
     */
    public static String getRawKey(final String pWepKey) {
        if (!TextUtils.isEmpty(pWepKey)) {
            // Whitespace is stripped before validation, so a grouped key such as "0123 4567 ..."
            // is accepted and returned as 26 chars.
            String resultKey = pWepKey.replaceAll(PATTERN_WHITESPACES, "");
            if (Pattern.matches(PATTERN_WEP, resultKey)) {
                return resultKey;
            }
        }
        // When stripping does not yield a valid key, the original string is returned with its
        // whitespace, and null stays null.
        return pWepKey;
    }

    /**
     * Remove all whitespace.
     */
    public static String removeWhiteSpace(String pString) {
        // Null is returned as null here, unlike getWepRawString which maps null to "".
        if (TextUtils.isEmpty(pString)) return pString;
        return pString.replaceAll(PATTERN_WHITESPACES, "");
    }

    /**
     * Adds whitespaces to the given string.
     *
     * @param key The string to format
     * @return {@link java.lang.String} A formatted string
     */
    public static String getFormattedKey(String key) {
        if (TextUtils.isEmpty(key)) return STRING_BLANK;
        // Only a valid 26-char uppercase hex key is grouped. Anything else is returned unchanged.
        if (!Pattern.matches(PATTERN_WEP, key)) return key;

        StringBuilder buffer = new StringBuilder();
        int count = 0;
        // 26 chars give six groups of 4 and one group of 2, as "XXXX XXXX XXXX XXXX XXXX XXXX XX",
        // with no trailing space.
        for (int i = 0; i < WEP_KEY_LENGTH; ++i) {
            buffer.append(key.charAt(i));
            ++count;
            if (count == GROUP_SIZE) {
                buffer.append(CHAR_SPACE);
                count = 0;
            }
        }
        return buffer.toString();
    }

    /***
     * Adds whitespaces to the given WEP string.
     * @param pWepKey The String to format
     * @return {@link java.lang.String} A formatted string
     *
     */
    public static String getWepFormattedString(String pWepKey) {
        // There is no validation here. Only ' ' is dropped (tabs are kept), and the remaining
        // chars are regrouped by 4.
        if (TextUtils.isEmpty(pWepKey)) return STRING_BLANK;

        StringBuilder builder = new StringBuilder();
        char word;
        int index = 0;
        for (int i = 0; i < pWepKey.length(); i++) {
            word = pWepKey.charAt(i);

            if (word != CHAR_SPACE) {
                // The separator goes before the 5th char of a group, so the result never ends with
                // a space. "ABCDEFGH" gives "ABCD EFGH".
                if (index == GROUP_SIZE) {
                    builder.append(CHAR_SPACE);
                    index = 0;
                }
                ++index;
                builder.append(word);
            }
        }

        return builder.toString();
    }


    /***
     * Removes whitespaces to the given WEP string.
     * @param pWepKey The string to format
     * @return {@link java.lang.String} The WEP key as a string, without spaces
     */
    public static String getWepRawString(String pWepKey) {
        // Null maps to "". All whitespace, not just spaces, is removed.
        if (pWepKey == null) return STRING_BLANK;
        return pWepKey.replaceAll(PATTERN_WHITESPACES, "");
    }

}
