/*
 * Manages one RSA key pair kept in the Android keystore under a fixed alias and exports its public
 * key as a fully percent-encoded PEM string. getPublicKeyString creates the pair on first use and,
 * through getPublicKey2, leaves the shared cipher set; callers then pair getCipher with
 * getPrivateKey to decrypt. getCipher stays null until a public key has been read successfully in
 * this process, so getPublicKeyString has to run first. Any failure during export deletes the
 * keystore entry and returns null.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.net.Uri;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {

	/**
	 * Shared RSA/ECB/PKCS1Padding instance, assigned only by getPublicKey2 when the key is found;
	 * it is never initialised for a mode here.
	 */
	protected static Cipher cipher;
	
	protected static String getPublicKeyString(final Context context) {
		String encodedPublicKey = null;
		try {
		    String keyStoreAlias = "NsruWas_key";
			final RSAPublicKey publicKey = getPublicKey2();
			encodedPublicKey = encodePublicKey(publicKey);
			// Null means no public key could be exported, so a fresh 2048-bit pair is generated
			// under the same alias and read back.
			if (encodedPublicKey == null) {
				// The self-signed certificate runs from now until one year later.
				final Calendar start = Calendar.getInstance();
				final Calendar end = Calendar.getInstance();
				end.add(Calendar.YEAR, 1);
				final KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)

				.setAlias(keyStoreAlias).setKeyType("RSA").setKeySize(2048)
						.setSubject(new X500Principal("CN = " + "com.orange.authentication.sdk.nsrucreationkey"))
						.setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime()).build();

				final KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
				kpGenerator.initialize(spec);
				// The returned pair is ignored because generation stores it in the keystore, and
				// it is read back from there on the next line.
				kpGenerator.generateKeyPair();
				encodedPublicKey = encodePublicKey(getPublicKey2());
			}
			// Base64.DEFAULT ends the encoded text with a newline, so the footer follows it
			// directly.
			String key = new String("-----BEGIN PUBLIC KEY-----\n" + encodedPublicKey + "-----END PUBLIC KEY-----");
			// Uri.encode leaves letters, digits and _-!.~'()* as they are. The replacements then
			// percent-encode those marks, so "-----BEGIN" becomes "%2D%2D%2D%2D%2DBEGIN". No rule
			// touches '%', so escapes already present stay intact.
			encodedPublicKey = Uri.encode(key);
			encodedPublicKey = encodedPublicKey.replaceAll("\\*", "%2A");
			encodedPublicKey = encodedPublicKey.replaceAll("\\+", "%2B");
			encodedPublicKey = encodedPublicKey.replaceAll("\\-", "%2D");
			encodedPublicKey = encodedPublicKey.replaceAll("\\=", "%3D");
			encodedPublicKey = encodedPublicKey.replaceAll("\\_", "%5F");
			encodedPublicKey = encodedPublicKey.replaceAll("\\~", "%7E");
			encodedPublicKey = encodedPublicKey.replaceAll("\\$", "%24");
			encodedPublicKey = encodedPublicKey.replaceAll("\\.", "%2E");
			encodedPublicKey = encodedPublicKey.replaceAll("\\,", "%2C");
			encodedPublicKey = encodedPublicKey.replaceAll("\\?", "%3F");
			encodedPublicKey = encodedPublicKey.replaceAll("\\!", "%21");
			encodedPublicKey = encodedPublicKey.replaceAll("\\'", "%27");
			encodedPublicKey = encodedPublicKey.replaceAll("\\-", "%2D");
			encodedPublicKey = encodedPublicKey.replaceAll("\\/", "%2F");
			encodedPublicKey = encodedPublicKey.replaceAll("\\:", "%3A");
			encodedPublicKey = encodedPublicKey.replaceAll("\\;", "%3B");
			encodedPublicKey = encodedPublicKey.replaceAll("\\(", "%28");
			encodedPublicKey = encodedPublicKey.replaceAll("\\)", "%29");
			encodedPublicKey = encodedPublicKey.replaceAll("\\&", "%26");
			encodedPublicKey = encodedPublicKey.replaceAll("\\@", "%40");
		} catch (final Exception exception) {
			Log.e("KeyStore", "Unable to initialize RSA keys:" + exception.getMessage());
			encodedPublicKey = null;
			try {
				deleteKey();
			} catch (final Exception exception2) {
				Log.e("KeyStore", "Unable to remove RSA key from keystore:" + exception2.getMessage());
			}

		}
		return encodedPublicKey;
	}

	/**
	 * Produces the DER SubjectPublicKeyInfo bytes as Base64 with line breaks, or null on a
	 * GeneralSecurityException.
	 */
	private static String encodePublicKey(final RSAPublicKey rsaPublicKey) {
		String encodedPublicKey = null;
		try {
			final KeySpec keySpec = KeyFactory.getInstance("RSA").getKeySpec(rsaPublicKey, X509EncodedKeySpec.class);
			encodedPublicKey = Base64.encodeToString((((X509EncodedKeySpec) keySpec).getEncoded()), Base64.DEFAULT);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return encodedPublicKey;
	}


	protected static Cipher getCipher() {
		return cipher;
	}

	/**
	 * Returns null when no entry exists under the alias; load(null) opens the Android keystore
	 * without a password.
	 */
	protected static PrivateKey getPrivateKey() throws Exception {
		PrivateKey privateKey = null;
		final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		keyStore.load(null);
		if (keyStore != null) {
			keyStore.load(null);
			KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("NsruWas_key", null);
			if (privateKeyEntry != null) {
				privateKey = privateKeyEntry.getPrivateKey();
			}
		}
		return privateKey;
	}

	/**
	 * The public key comes from the entry's certificate. The cipher is created only when that key
	 * is found, which is what makes getCipher non-null.
	 */
	private static RSAPublicKey getPublicKey2() throws Exception {

		RSAPublicKey rsaPublicKey = null;
		final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		if (keyStore != null) {
			keyStore.load(null);
			final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("NsruWas_key", null);
			if (privateKeyEntry != null) {
				if (privateKeyEntry.getCertificate() != null) {
					rsaPublicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
				}
			}
		}
		if (rsaPublicKey != null) {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		}
		return rsaPublicKey;
	}

	private static void deleteKey() throws Exception {
		final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		if (keyStore != null) {
			keyStore.load(null);
			keyStore.deleteEntry("NsruWas_key");
		}
	}

}
