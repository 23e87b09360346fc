/*
 * Keeps one AES key in the Android keystore under a fixed alias and returns a cipher initialised
 * with it for encryption. createCipher reuses the key when loadKey finds it; otherwise it
 * generates one that needs user authentication and, on API 24 and above, is invalidated by a new
 * biometric enrolment. Any failure logs, tries to delete the key so the next call regenerates it,
 * and returns null, which BiometricAuthHandler treats as biometrics unavailable.
 */
package com.orange.authentication.manager.ui.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object BiometricKeyStore {

    private const val KEYSTORE = "AndroidKeyStore"
    private const val KEY_NAME = "Was_key"

    /**
     * Returns null both when no entry exists and when loading fails, so either case leads to key
     * generation.
     */
    private fun loadKey(): SecretKey? {
        return try {

            val keystore = KeyStore.getInstance(KEYSTORE)
            keystore.load(null)
            keystore.getKey(KEY_NAME, null) as? SecretKey
        } catch (e: Exception) {
            null
        }
    }

    private fun deleteKey() {

        val keystore = KeyStore.getInstance(KEYSTORE)
        keystore.load(null)
        keystore.deleteEntry(KEY_NAME)
    }

    fun createCipher(): Cipher? {
        return try {

            var key = loadKey()
            if (null == key) {
                val builder =
                    KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
                // With a validity of -1 seconds, each use of the key needs authentication, so the
                // cipher must be unlocked through a biometric prompt CryptoObject.
                val spec = KeyGenParameterSpec.Builder(
                    KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_PKCS7
                    )

                    .setUserAuthenticationValidityDurationSeconds(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spec.setInvalidatedByBiometricEnrollment(true)
                }
                builder.init(spec.build());
                key = builder.generateKey()
            }
            // The transformation AES/CBC/PKCS7Padding must match the block mode and padding the
            // key was created with, or init throws.
            val result = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7)
            result.init(Cipher.ENCRYPT_MODE, key)
            result
        } catch (e: Exception) {
            android.util.Log.e("BiometricWasKeyStore", "Unable to initialize cypher.")
            try {
                deleteKey()
            } catch (e1: Exception) {
                android.util.Log.e("BiometricWasKeyStore", "Unable to remove key from keystore.")
            }
            null

        }
    }

}
