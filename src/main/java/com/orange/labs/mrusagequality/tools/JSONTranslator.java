/*
 * Reads JSON text from a Reader and maps it onto a Usages object with one shared Gson instance.
 * toUsages first drains the reader through readRawStringFromReader, then parses the text; read and
 * parse failures are logged rather than thrown.
 */
package com.orange.labs.mrusagequality.tools;

import android.util.Log;

import com.google.gson.Gson;
import com.orange.labs.mrusagequality.model.Usages;

import java.io.IOException;
import java.io.Reader;

public final class JSONTranslator {

    private static final String TAG = "MRUsage_JSONTranslator";
    private static Gson sGson = new Gson();

    private JSONTranslator() {
    }

    /**
     * Reads the stream in 128-char chunks until read returns -1; a null reader gives null, and an
     * IOException ends the loop early, returning whatever text was read so far.
     */
    public static String readRawStringFromReader(Reader reader) {
        if (reader == null)
            return null;
        StringBuilder builder = new StringBuilder();
        char[] buff = new char[128];
        int n;
        boolean goon = true;
        while (goon) {
            try {
                n = reader.read(buff);
                if (n != -1)
                    builder.append(buff, 0, n);
                else
                    goon = false;
            } catch (IOException e) {
                Log.d(TAG, "IOException " + e);
                return builder.toString();
            }
        }
        return builder.toString();
    }


    public static Usages toUsages(Reader reader) {
        Usages usages = null;
        // Gson reports malformed JSON with unchecked exceptions, so catching RuntimeException
        // turns any parse failure into a logged null result.
        try {
            usages = sGson.fromJson(readRawStringFromReader(reader), Usages.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "gson problem", e);
        }
        return usages;
    }
}
