// Stand-in for the vendor's Base64 utility (iharder-style API: encodeBytes / decode), over java.util.Base64.
package com.orange.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Base64 {
    public static final int NO_OPTIONS = 0;
    /** Break lines every 76 characters. */
    public static final int DO_BREAK_LINES = 8;
    /** URL- and file-name-safe alphabet. */
    public static final int URL_SAFE = 16;

    protected Base64() { }

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static String encodeBytes(byte[] source, int options) throws IOException {
        if (source == null) throw new IOException("Cannot encode null");
        java.util.Base64.Encoder encoder = (options & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder()
                : (options & DO_BREAK_LINES) != 0 ? java.util.Base64.getMimeEncoder(76, new byte[]{'\n'})
                : java.util.Base64.getEncoder();
        return encoder.encodeToString(source);
    }

    /** Decodes standard Base64, line breaks and spaces ignored; refuses any other character. */
    public static byte[] decode(String s) throws IOException {
        if (s == null) throw new IOException("Cannot decode null");
        try {
            return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", "").getBytes(StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad Base64 input: " + e.getMessage(), e);
        }
    }
}
