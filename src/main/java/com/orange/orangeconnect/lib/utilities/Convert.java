/*
 * Converts between hexadecimal text, raw bytes, Base64 and strings, with bytesToHex and hexToByte
 * as the two cores the other methods route through. Every public method returns null for null
 * input.
 */
package com.orange.orangeconnect.lib.utilities;

import android.util.Base64;

import com.orange.orangeconnect.loggerlib.OLog;

public final class Convert {
    static final String TAG = "Convert";

    /* Convert helpers */
    private static final String HEX = "0123456789ABCDEF";
    private static final int HEX_RADIX = 16;
    private static final int SHIFT = 4;
    private static final int MASK = 0xF;

    private Convert() {
        /* Utility class */
    }

    /**
     * When the Base64 decoder rejects the input, this logs the error and returns null instead of
     * throwing.
     */
    public static String base64ToHex(String source) {
        if (null == source) {
            return null;
        }
        try {
            return bytesToHex(Base64.decode(source, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            OLog.e(TAG, "Failed to decode base64 " + e);
            return null;
        }
    }

    public static String textToHex(String text) {
        if (null == text) {
            return null;
        } else {
            // getBytes uses the platform default charset, so the hex output depends on the
            // device's encoding.
            return bytesToHex(text.getBytes());
        }
    }

    public static String hexToText(String hex) {
        return null == hex ? null : new String(hexToByte(hex));
    }

    /**
     * Reads two characters per byte, and an odd trailing character is dropped: "ABC" gives the
     * single byte 0xAB. A pair that is not hex throws NumberFormatException. "FF" parses to 255,
     * whose byteValue is -1.
     */
    public static byte[] hexToByte(String hexa) {
        byte[] bytes;
        if (null == hexa) {
            bytes = null;
        } else {
            bytes = new byte[hexa.length() / 2];
            for (int i = 0; i < (bytes.length) ; i++) {
                bytes[i] =  Integer.valueOf(hexa.substring((i * 2), (2) + (i * 2)), HEX_RADIX).byteValue();
            }
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        String hex = null;
        if (null != bytes) {
            StringBuilder buffer = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                appendHex(buffer, bytes[i]);
            }
            hex = buffer.toString();
        }
        return hex;
    }

    private static void appendHex(StringBuilder buf, byte b) {
        // The shift sign-extends negative bytes, so the mask keeps only the high nibble: -1 gives
        // 0xF, so "F" is appended here and again on the next line.
        buf.append(HEX.charAt((b >> SHIFT) & MASK));
        buf.append(HEX.charAt(b & MASK));
    }
}
