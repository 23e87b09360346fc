/*
 * Encrypts and decrypts strings with one symmetric cipher, writing ciphertext as hex text through
 * Convert and reading it back the same way. One pair of methods derives the key from a digit
 * password: each digit is mapped to a character of a fixed table, and the result is hashed with a
 * message digest. The other pair uses the bytes of the given key string as the key directly. All
 * four public methods return null on a null argument or on any exception, which is logged. The
 * class keeps no state beyond its constants.
 */
package com.orange.orangeconnect.lib.utilities;

import com.orange.orangeconnect.loggerlib.OLog;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SecureDataHelper {
    private static final String TAG = SecureDataHelper.class.getSimpleName();

    /**
     * The cipher name is assembled from Alphabet pieces. It is used both for the key spec and for
     * Cipher.getInstance, so both always name the same transformation.
     */
    private static final String ALGORITHM_AES = "" + Alphabet.a()
            + "" + Alphabet.e()
            + "" + Alphabet.s();

    /**
     * This digest name is used only by generateKey.
     */
    private static final String ALGORITHM_SHA = ""+ Alphabet.s()
            + "" + Alphabet.h()
            + "" + Alphabet.a()
            + Alphabet.cSep()
            + "" + Alphabet.n2()
            + "" + Alphabet.n5()
            + "" + Alphabet.n6();

    /**
     * This is the width of one row of ALPHABET: one row per password position, with one column per
     * decimal digit.
     */
    private static final int NUMBER_COUNT = 10;

    private static final String MOTIF1 = ""+ Alphabet.n1()
            + "" + Alphabet.a()
            + "" + Alphabet.q()
            + "" + Alphabet.w()
            + "" + Alphabet.n2()
            + "" + Alphabet.z()
            + "" + Alphabet.s()
            + "" + Alphabet.x()
            + "" + Alphabet.n3()
            + "" + Alphabet.e();

    private static final String MOTIF2 = ""+ Alphabet.d()
            + "" + Alphabet.c()
            + "" + Alphabet.n4()
            + "" + Alphabet.r()
            + "" + Alphabet.f()
            + "" + Alphabet.v()
            + "" + Alphabet.n5()
            + "" + Alphabet.t()
            + "" + Alphabet.g()
            + "" + Alphabet.b()
            + "" + Alphabet.n6()
            + "" + Alphabet.y()
            + "" + Alphabet.h()
            + "" + Alphabet.n()
            + "" + Alphabet.n7();

    /**
     * generateFunkyKey reads this table in rows of NUMBER_COUNT characters, so row i starts at
     * offset i*10 whatever the motif boundaries.
     */
    private static final String ALPHABET = MOTIF1 + MOTIF2 + MOTIF1 + MOTIF2 + MOTIF1
            + MOTIF2 + MOTIF1 + MOTIF2 + MOTIF1;

    private SecureDataHelper() {}

    /**
     * This reverses encrypt: the same password gives the same key, and data must be the hex text
     * that encrypt returned. A wrong password, bad hex or bad padding throws, and the method
     * returns null.
     */
    public static String decrypt(String password, String data) {
        if (password != null && data != null) {
            try {
                byte[] keyValue = generateKey(password);
                SecretKeySpec keySpec = new SecretKeySpec(keyValue, ALGORITHM_AES);
                Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                byte[] decodedValue = Convert.hexToByte(data);
                // Bytes become text with the platform default charset, the same one encrypt uses
                // in getBytes.
                return new String(cipher.doFinal(decodedValue));

            } catch (Exception ex) {
                OLog.e(TAG, "decrypt exception " + ex);
            }
            return null;
        }
        return null;
    }

    public static String encrypt(String password, String data) {
        if (password != null && data != null) {
            try {
                byte[] keyValue = generateKey(password);
                SecretKeySpec keySpec = new SecretKeySpec(keyValue, ALGORITHM_AES);
                Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                byte[] value = cipher.doFinal(data.getBytes());
                return Convert.bytesToHex(value);

            } catch (Exception ex) {
                OLog.e(TAG, "encrypt exception" + ex);
            }
            return null;
        }
        return null;
    }

    /**
     * No hashing happens here, so the byte length of the key string must be one the cipher
     * accepts. Otherwise init throws and the method returns null.
     */
    public static String encryptWithSecureRandomKey(String secureRandomKey, String content) {
        if (secureRandomKey != null && content != null) {
            try{
                SecretKeySpec keySpec = new SecretKeySpec(secureRandomKey.getBytes(), ALGORITHM_AES);
                Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                byte[] value = cipher.doFinal(content.getBytes());

                OLog.d(TAG, "encryptWithSecureRandomKey " + Convert.bytesToHex(value));

                return Convert.bytesToHex(value);
            } catch(Exception ex){
                OLog.e(TAG, "encryptWithSecureRandomKey exception" + ex);
            }
            return null;
        }
        return null;
    }

    public static String decryptWithSecureRandomKey(String secureRandomKey, String encrypted) {

        if (secureRandomKey != null && encrypted != null) {
            try{
                SecretKeySpec keySpec = new SecretKeySpec(secureRandomKey.getBytes(), ALGORITHM_AES);
                Cipher cipher = Cipher.getInstance(ALGORITHM_AES);
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                byte[] decodedValue = Convert.hexToByte(encrypted);
                byte[] decryptedValue = cipher.doFinal(decodedValue);

                // Only the length is logged, not the decrypted text.
                OLog.d(TAG, "decryptWithSecureRandomKey length=" + decryptedValue.length);

                return new String(decryptedValue);
            } catch(Exception ex){
                OLog.e(TAG, "decryptWithSecureRandomKey exception " + ex);
            }
            return null;
        }
        // The key is masked, while the encrypted text is logged as given.
        OLog.d(TAG, "decryptWithSecureRandomKey = return null, secureRandomKey="
                + (secureRandomKey == null ? "null" : "***") + ", encrypted=" + encrypted);
        return null;
    }

    /**
     * Hashing the mapped string gives a key of fixed length for any password length, including an
     * empty password, which maps to an empty string.
     */
    private static byte[] generateKey(String password) throws Exception {
        String msg = generateFunkyKey(password);
        MessageDigest digester = MessageDigest.getInstance(ALGORITHM_SHA);
        return digester.digest(msg.getBytes());
    }

    // Each digit of the password picks a character of ALPHABET in the row given by its position.
    private static String generateFunkyKey(String password) throws Exception {

        StringBuilder pass = new StringBuilder();

        for (int i = 0; i < password.length(); i++) {

            // A non-digit character throws NumberFormatException. The exception propagates, so
            // encrypt and decrypt return null.
            int number = Integer.parseInt("" + password.charAt(i));

            // For example, the password "37" picks index 0*10+3=3, then index 1*10+7=17.
            pass.append(ALPHABET.charAt(i * NUMBER_COUNT + number));

        }

        return pass.toString();
    }

}
