/*
 * Keeps data in the app's private SharedPreferences file, with each caller key enciphered into a
 * hex preference name. Strings are enciphered and hex-encoded. Numbers and other Serializable
 * values are serialized and Base64-encoded first, then take the string path. Booleans are stored
 * as plain preference booleans. The password-based AES key is derived lazily from the device's
 * ANDROID_ID and a random salt kept under "PASSPHRASE", then cached in mSecretKey. Reads find an
 * entry only because enciphering the same key text gives the same hex string each time.
 */
package com.orange.grd.storage.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import com.orange.grd.storage.IStorage;
import com.orange.tools.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@SuppressWarnings("PMD.ExcessiveImports")
public class Storage implements IStorage {

	private final static String LOG_TAG = Storage.class.getName();
	/**
	 * Used by both encipher and decipher; generateKey asks SecretKeyFactory for the same algorithm
	 * name, so the derived key fits this cipher.
	 */
	private final static String TRANSFORMATION = "PBEWithSHA256And256BitAES-CBC-BC";

    private final Application mApplication;
	private final SharedPreferences mSharedPreferences;
	/**
	 * Derived on first use by getSecretKey and reused afterwards; removeAllStoredData sets it back
	 * to null so that a new key is derived.
	 */
	private SecretKey mSecretKey = null;

    @Inject
    public Storage(Application application) {
        mApplication = application;
        // The preferences file is named after the package name and opened in private mode; the
        // salt entry shares this file with the stored data.
        mSharedPreferences = application.getSharedPreferences(application.getApplicationInfo().packageName, Context.MODE_PRIVATE);
    }

	/**
	 * Returns the deciphered string, or null when the key cannot be enciphered, no entry exists,
	 * the entry is not a string, or deciphering fails.
	 */
	@Override
	public String getStringForKey(String storageKey) {
        Logger.v(LOG_TAG, "Get string data for the key " + storageKey);
		String data = null;
		String cipheredKeyStorage = getCipheredStorageKey(storageKey);
		if (cipheredKeyStorage != null) {
            if (mSharedPreferences.contains(cipheredKeyStorage)) {
                Logger.i(LOG_TAG, "Data found for the storage key " + storageKey);
                try {
                    // The null default is not reached because contains was checked; a stored
                    // non-string value makes getString throw ClassCastException, which is caught
                    // below.
                    data = mSharedPreferences.getString(cipheredKeyStorage, null);
                    if (!TextUtils.isEmpty(data)) {
                        data = decipher(data);
                    }
                    // Also covers a failed decipher, which returns null, so null is returned and
                    // the failure is logged.
                    if (TextUtils.isEmpty(data)) {
                        Logger.e(LOG_TAG,"Read ciphered string is empty. Data cannot be read !");
                    }
                } catch (ClassCastException cce) {
                    Logger.e(LOG_TAG,"The data found is not a string!");
                }
            } else {
                Logger.i(LOG_TAG, "No data found for the storage key " + storageKey + ", this can be normal if it has never been saved.");
            }
        } else {
            logKeyCipheringError();
        }
		return data;
	}

    private void logKeyCipheringError() {
        Logger.e(LOG_TAG, "Error during storage key ciphering");
    }

	/**
	 * Reads through getSerializableForKey, so only entries written by setNumberForKey or
	 * setSerializableForKey can match; a stored object of any other type yields null.
	 */
	@Override
	public Number getNumberForKey(String storageKey) {
        Logger.v(LOG_TAG, "Get number data for the key " + storageKey);
		Number number = null;
		Serializable object = getSerializableForKey(storageKey);
		if (object instanceof Number) {
			number = (Number) object;
		}
		return number;
	}

	/**
	 * Only the preference key is enciphered here; the boolean itself is read as a plain preference
	 * boolean.
	 */
	@Override
	public Boolean getBooleanForKey(String storageKey) {
        Logger.v(LOG_TAG, "Get boolean data for the key " + storageKey);
		Boolean booleanValue = null;
		String cipheredKeyStorage = getCipheredStorageKey(storageKey);
		if (cipheredKeyStorage != null) {
            if (mSharedPreferences.contains(cipheredKeyStorage)) {
                Logger.i(LOG_TAG, "Data found for the storage key " + storageKey);
                try {
                    // The false default cannot come back for a missing entry because contains is
                    // checked first; a missing entry gives null instead.
                    booleanValue = mSharedPreferences.getBoolean(cipheredKeyStorage, false);
                } catch (ClassCastException cce) {
                    Logger.e(LOG_TAG,"The data found is not a boolean!");
                }
            } else {
                Logger.i(LOG_TAG, "No data found for the storage key " + storageKey + ", this can be normal if it has never been saved. Returning null.");
            }
        } else {
            logKeyCipheringError();
        }
		return booleanValue;
	}

	/**
	 * Chains getStringForKey, which deciphers the hex text back to Base64, with
	 * convertStringIntoSerializable, which decodes and deserializes it; a failure at either step
	 * returns null.
	 */
	@Override
	public Serializable getSerializableForKey(String storageKey) {
        Logger.v(LOG_TAG, "Get serializable data for the key " + storageKey);
		Serializable object = null;
		String objectAsString = getStringForKey(storageKey);
        if (objectAsString != null) {
            Logger.i(LOG_TAG, "Data found for the storage key " + storageKey);
            object = convertStringIntoSerializable(objectAsString);
            if (object == null) {
                Logger.e(LOG_TAG,"Error during serializable object conversion. Data cannot be read !");
            }
        } else {
            Logger.i(LOG_TAG, "No data found for the storage key " + storageKey + ", this can be normal if it has never been saved.");
        }
		return object;
	}

	//potential ciphered value cannot be put in logs
	@Override
	public void setStringForKey(String storageKey, String stringToSave) {
        // A null stringToSave makes encipher return null, so nothing is written and a ciphering
        // error is logged.
        Logger.v(LOG_TAG, "Save string data for the key " + storageKey);
		String cipheredKeyStorage = getCipheredStorageKey(storageKey);
		if (cipheredKeyStorage != null) {
            String cipheredStringToSave = encipher(stringToSave);
            if ((cipheredStringToSave != null) && (cipheredStringToSave.length() > 0)) {
                Editor editor = mSharedPreferences.edit();
                editor.putString(cipheredKeyStorage, cipheredStringToSave);
                // commit writes synchronously and reports success, so a failed write is logged
                // here.
                if (editor.commit()) {
                    Logger.i(LOG_TAG, "Data successfully stored for storage key " + storageKey);
                } else {
                    Logger.e(LOG_TAG, "Data not stored for storage key " + storageKey);
                }
            } else {
                Logger.e(LOG_TAG, "Error during stored data ciphering");
            }
        } else {
            logKeyCipheringError();
        }
	}

	/**
	 * Stored as a serialized object, not as a preference number, so it must be read back with
	 * getNumberForKey or getSerializableForKey.
	 */
	@Override
	public void setNumberForKey(String storageKey, Number numberToSave) {
        Logger.v(LOG_TAG, "Save number data for the key " + storageKey);
		setSerializableForKey(storageKey, numberToSave);
	}

	@Override
	public void setBooleanForKey(String storageKey, Boolean booleanToSave) {
        Logger.v(LOG_TAG, "Save boolean data for the key " + storageKey);
		String cipheredKeyStorage = getCipheredStorageKey(storageKey);
		if (cipheredKeyStorage != null) {
            Editor editor = mSharedPreferences.edit();
            // putBoolean takes a primitive, so booleanToSave is unboxed here and must not be null;
            // the value is stored unciphered.
            editor.putBoolean(cipheredKeyStorage, booleanToSave);
            if (editor.commit()) {
                Logger.i(LOG_TAG, "Data successfully stored for storage key " + storageKey);
            } else {
                Logger.e(LOG_TAG, "Data not stored for storage key " + storageKey);
            }
        } else {
            logKeyCipheringError();
        }
	}

	@Override
	public void setSerializableForKey(String storageKey, Serializable objectToSave) {
		// A value written here passes through four layers: Java serialization, Base64,
		// encipherment and hex encoding, the last two in setStringForKey. For example, an Integer
		// becomes serialized bytes, then Base64 text, then ciphertext written as hex digits.
		String objectAsString = convertSerializableIntoString(objectToSave);
        if (objectAsString != null) {
            Logger.i(LOG_TAG,"Serializable object successfully converted into a String.");
            setStringForKey(storageKey, objectAsString);
        } else {
            Logger.e(LOG_TAG,"Error during serializable object conversion. Data will not be saved !");
        }
	}

	@Override
	public void removeDataForKey(String storageKey) {
        Logger.v(LOG_TAG, "Remove stored data for the key " + storageKey);
		// Only the entry under the enciphered key is removed; removing a key that has no entry
		// still commits.
		String cipheredKeyStorage = getCipheredStorageKey(storageKey);
		if (cipheredKeyStorage != null) {
            Editor editor = mSharedPreferences.edit();
            editor.remove(cipheredKeyStorage);

            if (editor.commit()) {
                Logger.i(LOG_TAG, "Data successfully removed for storage key " + storageKey);
            } else {
                Logger.e(LOG_TAG, "Data not removed for storage key " + storageKey);
            }
        } else {
            logKeyCipheringError();
        }
	}

	/**
	 * Clears every entry of the preferences file, not only the ones written by the set methods.
	 */
	@Override
	public void removeAllStoredData() {
        Logger.v(LOG_TAG, "Remove all stored data");
		Editor editor = mSharedPreferences.edit();
		// This also removes the "PASSPHRASE" salt entry. The key cached in mSecretKey is
		// reset, so the next use derives a key from a new salt and stores that salt.
		editor.clear();
		mSecretKey = null;
		if (editor.commit()) {
            Logger.i(LOG_TAG, "Data successfully removed");
        } else {
            Logger.e(LOG_TAG, "Data not removed");
        }
	}

	// ============================= Ciphering ====================================================

	/**
	 * Yields the secret key that is used for ciphering and deciphering.
	 *
	 * @param mPassphrase
	 * @param salt
	 * @return the secret key
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private SecretKey generateKey(char[] mPassphrase, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
		PBEKeySpec pbeKeySpec;
		SecretKeyFactory factory;
		SecretKey theKey;

		// Derives a 256-bit key from the passphrase and salt with 1000 iterations. The same
		// passphrase and salt always give the same key, which lets data written in an earlier run
		// be read again.
		factory = SecretKeyFactory.getInstance("PBEWITHSHA256AND256BITAES-CBC-BC");
		int iterations = 1000;
		int outputKeyLength = 256;
		pbeKeySpec = new PBEKeySpec(mPassphrase, salt, iterations, outputKeyLength);
		theKey = factory.generateSecret(pbeKeySpec);

		return theKey;
	}

	/**
	 * Derives the key on the first call and caches it. If derivation fails, mSecretKey stays null
	 * and null is returned, so the next call tries again.
	 */
	private SecretKey getSecretKey() {
		if (mSecretKey == null) {
			try {
				// The device's ANDROID_ID string is the passphrase, so the key depends on both
				// that value and the stored salt.
				char[] ANDROIDPASSPHRASE = (Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID)).toCharArray();
				byte[] salt = getSalt();
                mSecretKey = generateKey(ANDROIDPASSPHRASE, salt);
                // The salt is saved only after derivation succeeds. It is written again on every
                // derivation, even when it was read from storage.
                saveSalt(salt);
			} catch (InvalidKeySpecException e) {
                Logger.e(LOG_TAG, "Error during secret key generation", e);
			} catch (NoSuchAlgorithmException nsae) {
                Logger.e(LOG_TAG, "Error during secret key generation", nsae);
			}
		}
		return mSecretKey;
	}

	/**
	 * Returns the stored salt decoded from hex, or 8 fresh random bytes when no "PASSPHRASE" entry
	 * exists; a fresh salt becomes permanent only when getSecretKey saves it.
	 */
	private byte[] getSalt() {
		boolean saltExists;
		byte[] tempSalt = null;

		saltExists = mSharedPreferences.contains("PASSPHRASE");
		if (saltExists) {
			String hexEncodedSalt = mSharedPreferences.getString("PASSPHRASE", null);
			tempSalt = getByteArrayFromHexString(hexEncodedSalt);
			if (tempSalt != null) {
				saltExists = true;
			} else {
				saltExists = false;
			}
		} else {
			saltExists = false;
		}

		if (!saltExists) {
			SecureRandom saltGen = new SecureRandom();
			tempSalt = saltGen.generateSeed(8);
		}
		return tempSalt;
	}

	private void saveSalt(byte[] salt) {
        Editor editor = mSharedPreferences.edit();
		// Uses the same two-digit hex encoding that getSalt decodes.
		String hexEncodedSalt = getHexString(salt);
		editor.putString("PASSPHRASE", hexEncodedSalt);
		if (!editor.commit()) {
            Logger.e(LOG_TAG, "Salt value could not be saved !");
        }
	}

	/**
	 * Turns a serializable object into a string by applying Base64 encoding.
	 *
	 * @param object the object to encode
	 * @return the encoded object
	 */
	private String convertSerializableIntoString(Serializable object) {
		String objectAsString = null;
		try {
			//object serialization
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			new ObjectOutputStream(byteArrayOutputStream).writeObject(object);

			byte[] toEncode = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();

			//toEncode is encoded with Base64 into a new byteArrayOutputStream
			byteArrayOutputStream = new ByteArrayOutputStream();
			Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT);
			base64OutputStream.write(toEncode);
			// Closing the Base64 stream writes out the last partial group and its padding, so the
			// buffer is read only after this close.
			base64OutputStream.close();
			byteArrayOutputStream.close();
			// Base64 output is ASCII, so turning it into a String with the default charset keeps
			// the text unchanged.
			objectAsString = new String(byteArrayOutputStream.toByteArray());
		} catch (IOException ioe) {
			Logger.w(LOG_TAG, "Error during serializable conversion into a string",ioe);
		}
		return objectAsString;
	}

	/**
	 * Turns a base64-encoded serialized string into an object.
	 *
	 * @param objectAsString <tt>String</tt> base64 encoded object representation
	 * @return the underlying object or <code>null</code>
	 */
	private Serializable convertStringIntoSerializable(String objectAsString) {
		Serializable object = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objectAsString.getBytes());
			Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream, Base64.DEFAULT);
			ObjectInputStream objectInputStream = new ObjectInputStream(base64InputStream);
			// Any failure, such as bad Base64, a corrupt stream or an unknown class, is caught
			// below and yields null.
			object = (Serializable) objectInputStream.readObject();

			byteArrayInputStream.close();
			base64InputStream.close();
			objectInputStream.close();
		} catch (Exception e) {
			Logger.w(LOG_TAG, "Error during string conversion into a serializable", e);
        }
		return object;
	}

	/**
	 * Applies encipherment to a given string.
	 *
	 * @param key the storage key
	 * @return ciphered key
	 */
	private String getCipheredStorageKey(String key) {
        String cipheredStorageKey = encipher(key);
		// A null or empty result is mapped to null, which every caller treats as a key ciphering
		// error and then skips the preference access.
		if (TextUtils.isEmpty(cipheredStorageKey)) {
			Logger.e(LOG_TAG, "An error occurred during storager key enciphering. Storage key: " + key);
			cipheredStorageKey = null;
		}
		return cipheredStorageKey;
	}

	/**
	 * Deciphers the given <code>pHex</code> and returns the original
	 * encoded value.
	 *
	 * @param pHex, a <tt>String</tt> object
	 * @return deciphered value of <code>pHex</code> or <code>null</code>.
	 */
	private String decipher(String pHex) {
        Logger.d(LOG_TAG, "entering");
		String data = null;
        String errorDescription = null;

		if (pHex != null) {
			try {
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.DECRYPT_MODE, getSecretKey());
				// pHex must be an even-length hex string; an odd length fails inside the hex
				// decoder and is caught below as StringIndexOutOfBoundsException.
				byte[] decryptedValue = cipher.doFinal(getByteArrayFromHexString(pHex));
				// Uses the default charset, matching getBytes in encipher.
				data = new String(decryptedValue);
                Logger.v(LOG_TAG, "Successfully deciphered");
			} catch (NoSuchAlgorithmException nsae) {
                errorDescription = nsae.toString();
			} catch (NoSuchPaddingException nspe) {
				errorDescription = nspe.toString();
			} catch (InvalidKeyException ike) {
				errorDescription = ike.toString();
			} catch (IllegalBlockSizeException ibse) {
				errorDescription = ibse.toString();
			} catch (BadPaddingException bpe) {
				errorDescription = bpe.toString();
			} catch (StringIndexOutOfBoundsException sioeb) {
                errorDescription = sioeb.toString();
            } finally {
                // The finally block logs whenever data is still null, including when an exception
                // type not caught here is passing through.
                if (data == null) {
                    Logger.e(LOG_TAG, "Error during data deciphering");
                    Logger.e(LOG_TAG, "Error description: " + errorDescription);
                }
            }
		} else {
            Logger.d(LOG_TAG, "Value to decipher is null, returning null");
        }
		Logger.d(LOG_TAG, "returning");
		return data;
	}

	/**
	 * Encode the provided string
	 *
	 * @param object String
	 * @return String encoded, might be <code>null</code>
	 */
	private String encipher(String object) {
		String result = null;
        String errorDescription = null;

		// A null input returns null without logging; any cipher failure also returns null and is
		// logged in the finally block.
		if (object != null) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
                // The plaintext is encoded with the default charset, and the ciphertext is
                // returned as lowercase hex.
                byte[] cipherValue = cipher.doFinal(object.getBytes());
                result = getHexString(cipherValue);
            } catch (NoSuchAlgorithmException nsae) {
                errorDescription = nsae.toString();
            } catch (NoSuchPaddingException nspe) {
                errorDescription = nspe.toString();
            } catch (InvalidKeyException ike) {
                errorDescription = ike.toString();
            } catch (IllegalBlockSizeException ibse) {
                errorDescription = ibse.toString();
            } catch (BadPaddingException bpe) {
                errorDescription = bpe.toString();
            } finally {
                if (result == null) {
                    Logger.e(LOG_TAG, "Error during data ciphering");
                    Logger.e(LOG_TAG, "Error description: " + errorDescription);
                }
            }
		}
		return result;
	}

	private String getHexString(byte[] b) {
		StringBuilder builder = new StringBuilder();
		for (int loop = 0; loop < b.length; loop++) {
			// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so each
			// byte gives exactly two digits with a leading zero: byte -1 gives "1ff", kept as
			// "ff"; byte 10 gives "10a", kept as "0a".
			builder.append(Integer.toString((b[loop] & 0xFF) + 0x100, 16).substring(1));
		}
		return builder.toString();
	}

	private byte[] getByteArrayFromHexString(String pHex) {
		int k = 0;
		final byte[] result = new byte[pHex.length() / 2];
		for (int loop = 0; loop < pHex.length(); loop += 2) {
			// Each pair of characters becomes one byte, high digit first: "0a" gives 0*16+10 = 10,
			// and "ff" gives 15*16+15 = 255, stored as (byte) -1.
			result[k] = (byte) ((Character.digit(pHex.charAt(loop), 16) << 4) + Character.digit(pHex.charAt(loop + 1), 16));
			k++;
		}
		return result;
	}

	//=== Tools

	@SuppressWarnings("PMD.ConsecutiveLiteralAppends")
	@Override
	public String toString() {
        // Builds a debug listing of every entry, deciphering keys and values where it can.
        Map<String, ?> map = mSharedPreferences.getAll();
		StringBuilder buffer = new StringBuilder();
		buffer.append("Storage [mApplication=").append(mApplication).append(",\nmSharedPreferences entries =\n");
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Keys not made by getCipheredStorageKey, such as the salt entry, are not ciphertext
            // of this form, so decipher returns null and "null" is printed.
            String key = decipher(entry.getKey()); //decryption
            buffer.append(key).append("   /   ");
            if ((key != null) && key.contains("Password")) {
                buffer.append("--not displayed here for safety reason--");
            } else {
                Object value = entry.getValue(); //not decoded
                String valueAsString = String.valueOf(value);
                // Values whose text is true or false are taken as the unciphered booleans written
                // by setBooleanForKey.
                if ((valueAsString != null) && ("true".contentEquals(valueAsString) || "false".contentEquals(valueAsString))) {
                    buffer.append(String.valueOf(value)).append(" (boolean not ciphered)"); //not encrypted, true or false
                } else {
                    String decipheredValue = decipher(valueAsString);
                    // A value that deciphers is shown as plain text; a serialized value shows its
                    // Base64 form, since it is not decoded further.
                    if ((decipheredValue != null) && !decipheredValue.contentEquals("null")) {
                        buffer.append(decipheredValue); //deciphered value
                    } else {
                        buffer.append(String.valueOf(value)).append("(ciphered ??)"); //ciphered value
                    }
                }
            }
            buffer.append('\n');
        }
		buffer.append(",\nmSecretKey= --not displayed here for safety reason--]");
		return buffer.toString();
	}
}
