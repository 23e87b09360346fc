/*
 * Helper that reads a whole InputStream into a String, using the platform's default charset.
 */
package com.orange.delc.foundations;

import com.orange.tools.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {

    final static String LOG_TAG = "com.orange.delc.foundations.Utils";

    /**
     * Puts "\n" between lines but none after the last, so both "a\r\nb\n" and "a\nb" give "a\nb".
     * An IOException is logged as a warning and the text read so far is returned.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
                // The separator is added only when another line follows, which avoids a trailing
                // newline.
                if(line != null) {
                    sb.append('\n');
                }
            }
        } catch (IOException e) {
                Logger.w(LOG_TAG, "IOException during HTTP entity conversion into String", e);
        } finally {
                try {
                        is.close();
                } catch (IOException e) {
                        Logger.w(LOG_TAG, "IOException while trying to close the stream", e);
                }
        }
        return sb.toString();
    }
}
