/*
 * Reads raw Android resources as text and generates random AES keys as uppercase hex strings.
 * generateKey relies on toHex, which builds its output one byte at a time through appendHex.
 */
package com.orange.labs.speedtestcore.crypto;

import android.content.res.Resources;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Scanner;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class CryptoUtil {

    private static final String TAG = "CryptoUtil";

    private CryptoUtil() {
    }

    /**
     * Appends "\n" after every line, including the last, so any non-empty result ends with a
     * newline. On any exception it logs and returns whatever was read so far, which may be empty.
     */
    public static String readRawString(Resources resources, int resId) {

        StringBuilder buf = new StringBuilder();
        Scanner scanner = null;
        try {
            scanner = new Scanner(resources.openRawResource(resId));
            while (scanner.hasNextLine()) {
                buf.append(scanner.nextLine());
                buf.append("\n");
            }
        } catch (Exception e) {
            Log.e(TAG, "readRawString: ", e);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return buf.toString();
    }

    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (byte b : buf) {
            appendHex(result, b);
        }
        return result.toString();
    }

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Emits the high nibble, then the low one. The 0x0f mask removes sign extension: byte -1
     * shifted right by 4 is still -1, and masking gives 15, so the byte becomes "FF".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * A 128-bit key encodes to 16 bytes, which toHex turns into 32 hex characters.
     */
    public static String generateKey() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final int keyLength = 128;
        final SecureRandom secureRandom = new SecureRandom();
        final KeyGenerator kg = KeyGenerator.getInstance("AES");
        kg.init(keyLength, secureRandom);
        final SecretKey key = kg.generateKey();
        return toHex(key.getEncoded());
    }
}
