/*
 * Encrypts a string with an RSA public key that is read lazily from a raw resource, and returns
 * the ciphertext as URL-encoded Base64. setContext must run before the first rsaEncrypt call,
 * because the key is loaded through the stored context. The key, cipher and context live in static
 * fields shared by all callers.
 */
package com.orange.labs.speedtestcore.crypto;

import android.content.Context;
import android.util.Log;

import com.orange.labs.speedtestcore.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Utilitaire de chiffrage asymetrique des donnees
 */
public class RSAEncoder {

    public static final String TAG = "RSAEncoder";

    private static PublicKey sPublicKey = null;

    private static Cipher sCipher = null;

    private static Context sContext;

    public RSAEncoder() {

    }

    /**
     * The resource holds two serialized BigInteger objects, the modulus followed by the exponent,
     * and they must be read in that order. An invalid key spec or a missing RSA algorithm yields
     * null. The stream is closed in every case.
     */
    private static PublicKey readKeyFromFile() throws IOException, NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, ClassNotFoundException {

        InputStream inStream = sContext.getResources().openRawResource(R.raw.crypto_publik);
        ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(inStream));

        try {

            BigInteger m = (BigInteger) oin.readObject();

            BigInteger e = (BigInteger) oin.readObject();

            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(m, e);

            KeyFactory kf = KeyFactory.getInstance("RSA");

            return kf.generatePublic(publicKeySpec);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, e.getMessage());
            return null;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        } finally {
            oin.close();
        }
    }

    /**
     * The key is loaded once and cached, while the cipher is re-created and re-initialized on
     * every call. The input is encoded with the platform default charset. The Base64 output is
     * URL-encoded so that characters such as +, / and = are percent-encoded.
     */
    public static String rsaEncrypt(String aes) throws Exception {

        if (sPublicKey == null) {
            sPublicKey = readKeyFromFile();
        }

        if (sPublicKey != null) {
            sCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            sCipher.init(Cipher.ENCRYPT_MODE, sPublicKey);
        }

        byte[] bytes = aes.getBytes();
        byte[] encyrptedBytes = sCipher.doFinal(bytes);
        return URLEncoder.encode(Base64.encodeBytes(encyrptedBytes), "UTF-8");
    }


    /**
     * Sets the context used to read the public key resource.
     *
     * @param context the context
     */
    public static void setContext(Context context) {
        // Kept statically and used by readKeyFromFile, so it must be set before the first
        // rsaEncrypt call.
        sContext = context;
    }

}
