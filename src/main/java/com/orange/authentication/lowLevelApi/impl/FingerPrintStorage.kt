package com.orange.authentication.lowLevelApi.impl

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** The fingerprint table of the sso provider, where it is declared. */
object FingerPrintProviderLocator {
    @JvmStatic
    fun getProvider(ctx: Context): Uri? = SsoContract.getSsoUri(ctx)?.let { Uri.withAppendedPath(it, "fingerprint") }
}

/**
 * Passwords kept for a biometric sign-in, one row per login (international form for a phone number);
 * the password itself goes to the token store through ProviderDataMapper, encrypted (AES-GCM, the IV
 * ahead of the ciphertext, Base64) under a key of the Android keystore; none is kept when that fails.
 */
object FingerPrintStorage {
    private const val PASSWORD_KEY_ALIAS = "Was_password_key"

    private fun key(login: String, countryCode: String?) =
        LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(login, countryCode ?: LowLevelUtils.DEFAULT_CONFIG_INTERNATIONAL_TEL_HEADER)

    private fun secretKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (keyStore.getKey(PASSWORD_KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(KeyGenParameterSpec.Builder(PASSWORD_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build())
        return generator.generateKey()
    }

    private fun encrypt(text: String): String? = try {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.ENCRYPT_MODE, secretKey()) }
        Base64.encodeToString(cipher.iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }

    private fun decrypt(sealed: String): String? = try {
        val bytes = Base64.decode(sealed, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(128, bytes, 0, 12)) }
        String(cipher.doFinal(bytes, 12, bytes.size - 12), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun storePassword(login: String?, password: String, ctx: Context, countryCode: String?) {
        val uri = FingerPrintProviderLocator.getProvider(ctx) ?: return
        if (login == null) return
        removeAccount(login, ctx, countryCode)
        val values = ContentValues()
        values.put("b", key(login, countryCode))
        values.put("f", key(login, countryCode))
        values.put("e", encrypt(password) ?: return)
        ctx.contentResolver.insert(uri, values)
    }

    @JvmStatic
    fun getPassword(login: String, ctx: Context, countryCode: String?): String? {
        val uri = FingerPrintProviderLocator.getProvider(ctx) ?: return null
        ctx.contentResolver.query(uri, arrayOf("b", "f"), "b=?", arrayOf(key(login, countryCode)), null)?.use {
            return if (it.count > 0) it.extras.getString("e")?.let(::decrypt) else null
        }
        return null
    }

    @JvmStatic
    fun isAvailable(login: String, ctx: Context, countryCode: String?) = getPassword(login, ctx, countryCode) != null

    @JvmStatic
    fun removeAccount(login: String, ctx: Context, countryCode: String?) {
        val uri = FingerPrintProviderLocator.getProvider(ctx) ?: return
        val k = key(login, countryCode)
        if (ctx.contentResolver.delete(uri, "b=?", arrayOf(k)) > 0) SsoTokenStore.setToken(ctx, k + "e")
    }
}
