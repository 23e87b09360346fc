package com.orange.authentication.lowLevelApi.impl

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.orange.authentication.lowLevelApi.api.LowLevelUtils

/** The fingerprint table of the sso provider, where it is declared. */
object FingerPrintProviderLocator {
    @JvmStatic
    fun getProvider(ctx: Context): Uri? = SsoContract.getSsoUri(ctx)?.let { Uri.withAppendedPath(it, "fingerprint") }
}

/**
 * Passwords kept for a biometric sign-in, one row per login (international form for a phone number);
 * the password itself goes to the token store through ProviderDataMapper.
 */
object FingerPrintStorage {
    private fun key(login: String, countryCode: String?) =
        LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(login, countryCode ?: LowLevelUtils.DEFAULT_CONFIG_INTERNATIONAL_TEL_HEADER)

    @JvmStatic
    fun storePassword(login: String?, password: String, ctx: Context, countryCode: String?) {
        val uri = FingerPrintProviderLocator.getProvider(ctx) ?: return
        if (login == null) return
        removeAccount(login, ctx, countryCode)
        val values = ContentValues()
        values.put("b", key(login, countryCode))
        values.put("f", key(login, countryCode))
        values.put("e", password)
        ctx.contentResolver.insert(uri, values)
    }

    @JvmStatic
    fun getPassword(login: String, ctx: Context, countryCode: String?): String? {
        val uri = FingerPrintProviderLocator.getProvider(ctx) ?: return null
        ctx.contentResolver.query(uri, arrayOf("b", "f"), "b=?", arrayOf(key(login, countryCode)), null)?.use {
            return if (it.count > 0) it.extras.getString("e") else null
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
