package com.orange.labs.speedtestcore.crypto;

import android.content.Context;
import android.util.Log;

import com.orange.labs.speedtestcore.persistance.StorageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utilitaire de chiffrage et de dechiffrage des messages
 * Chiffrage AES horizontal des messages
 *
 */
public class Symetrique {

	public static final String TAG = "Symetrique";

    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] rawKey = getRawKey(seed.getBytes("UTF-8"));
        byte[] result = encrypt(rawKey, cleartext.getBytes());
        return Base64.encodeBytes(result);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] rawKey = getRawKey(seed.getBytes("UTF-8"));
        byte[] enc = Base64.decode(encrypted);
        byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }

    private static byte[] getRawKey(byte[] seed) throws Exception {
        byte[] key = new byte[16];
        if (seed.length > 16) {
            System.arraycopy(seed, 0, key, 0, 16);
        } else {
            System.arraycopy(seed, 0, key, 0, seed.length);
        }
        return key;
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Reads the stream as UTF-8 and decrypts its content.
     *
     * @param iStream the stream to read
     * @param iPassphrase the passphrase used to decrypt
     * @return the decrypted content, or null on failure
     */
	public static String readStringFromStream(InputStream iStream, String iPassphrase) {

		if (iStream == null)
			return null;

		InputStreamReader fReader = new InputStreamReader(iStream, Charset.forName("UTF-8"));

		StringBuilder fBuilder = new StringBuilder();
	 	char[] buffer = new char[128];
	 	int read;
	 	boolean reading = true;
	 	while (reading) {
	 	    
		    try {
				read = fReader.read(buffer);
				  if( read != -1 ) {
			            fBuilder.append( buffer, 0, read );
			        } else {
			            reading = false;
			        }
			} catch (IOException e) {
				Log.d(TAG, "" + "IOException " + e);
				break;
			}

	 	}

		String decrypted;
        try {
            decrypted = decrypt(iPassphrase, fBuilder.toString());
        } catch (Exception e) {
            decrypted = null;
        }

		return decrypted;
	}


    /**
     * Reads and decrypts the content of a file.
     *
     * @param aPathFile the file to read
     * @param aPassphrase the passphrase used to decrypt
     * @return the decrypted content, or null on failure
     */
    public static String readStringFromFileName(Context aContext, String aPathFile, String aPassphrase) {
        InputStream in = StorageUtils.createInputStream(aContext, aPathFile);
        String fContent = readStringFromStream(in, aPassphrase);

        if( in != null ) {
            try {
                in.close();
            } catch (IOException e) {
                Log.d(TAG, "" + "IOException " + e);
            }
        }
        return fContent;
    }



    /**
     * Encrypts the value and writes it to the stream as UTF-8.
     *
     * @param value the value to write
     * @param stream the target stream
     * @param passphrase the passphrase used to encrypt
     * @return true if the value was written
     */
    public static boolean writeStringToStream(String value, OutputStream stream, String passphrase) {
        if (stream == null || value == null)
            return false;

        OutputStreamWriter fWriter = new OutputStreamWriter(stream, Charset.forName("UTF-8"));
        String encrypted;
        try {
            encrypted = encrypt(passphrase, value);
        } catch (Exception e) {
            return false;
        }
        try {
            fWriter.write(encrypted);
            fWriter.close();
        } catch (IOException e) {
            Log.d(TAG, "" + "IOException " + e);
            return false;
        }

        return true;
    }

    /**
     * Encrypts the value and writes it to a file.
     *
     * @param aValue the value to write
     * @param aPathFile the target file
     * @param aPassphrase the passphrase used to encrypt
     * @return true if the value was written
     */
    public static boolean writeStringToFilename(Context aContext, String aValue, String aPathFile, String aPassphrase) {
        OutputStream fStream = StorageUtils.createOutputStream(aContext, aPathFile);
        boolean fWritten = writeStringToStream(aValue, fStream, aPassphrase);
        if (!fWritten && fStream != null) {
            try {
                fStream.close();
            } catch (IOException e) {
                Log.d(TAG, "" + "IOException " + e);
            }
        }
        return fWritten;
    }

    /**
     * Reads the whole stream as UTF-8 without decrypting it.
     *
     * @param iStream the stream to read
     * @return the content, or null if the stream is null
     */
    public static String readRawStringFromStream(InputStream iStream) {

        if (iStream == null)
            return null;

        InputStreamReader fReader = new InputStreamReader(iStream, Charset.forName("UTF-8"));

        StringBuilder fBuilder = new StringBuilder();
        char[] buffer = new char[128];
        int read;
        boolean reading = true;
        while (reading) {
            try {
                read = fReader.read(buffer);
                if (read != -1) {
                    fBuilder.append(buffer, 0, read);
                } else {
                    reading = false;
                }
            } catch (IOException e) {
                Log.d(TAG, "readRawStringFromStream : " + e.getMessage());
                break;
            }
        }
        return fBuilder.toString();
    }

    public static String readRawStringFromReader(Reader reader) {
        if (reader == null)
            return null;

        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[128];
        int read;
        boolean reading = true;
        while (reading) {
            try {
                read = reader.read(buffer);
                if (read != -1) {
                    builder.append(buffer, 0, read);
                } else {
                    reading = false;
                }
            } catch (IOException e) {
                Log.d(TAG, "" + "IOException " + e);
                break;
            }
        }
        return builder.toString();
    }
}
