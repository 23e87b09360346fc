/*
 * RSA-encrypts a string with a public key supplied as Base64-encoded X.509 data and returns the
 * ciphertext as Base64 text. The one companion function decodes the key, encrypts the value's
 * UTF-8 bytes with OAEP padding, and returns an empty string if any step throws.
 */
package com.orange.mylivebox.fr.utils

import android.util.Base64
import com.orange.tools.logger.Logger
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class FuncUtils {

    companion object {
        private const val LOG_TAG = "FuncUtils"

        fun cypher(value: String, pubKey: String): String {
            var encrypted = ""
            try {
                val keyFactory = KeyFactory.getInstance("RSA")
                val key: PublicKey? =
                    keyFactory.generatePublic(X509EncodedKeySpec(Base64.decode(pubKey, Base64.DEFAULT)))
                val publicKey: RSAPublicKey = key as RSAPublicKey
                val encryptCipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
                encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey)
                // OAEP padding limits the input size. With the default SHA-1 digest, a 2048-bit
                // key accepts at most 256 − 42 = 214 bytes; longer input throws here and the
                // result stays empty.
                val cipherText: ByteArray = encryptCipher.doFinal(value.toByteArray(Charset.forName("UTF8")))
                // NO_WRAP keeps the Base64 output on a single line with no newline characters.
                encrypted = String(Base64.encode(cipherText, Base64.NO_WRAP), StandardCharsets.UTF_8)
                Logger.v(LOG_TAG, "encrypted: $encrypted")
            } catch (e: Exception) {
                Logger.w(LOG_TAG, "Cyphering failed", e)
            }

            return encrypted
        }

    }
}
