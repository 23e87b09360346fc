package com.orange.authentication.lowLevelApi.impl

import android.content.Context

/** Tokens kept apart from the provider tables, keyed by session hash + column ("<hash>e"); a null value removes. */
open class TokenStore(private val prefsName: String) {
    fun setToken(ctx: Context, key: String, value: String? = null) {
        val prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
        (if (value == null) prefs.remove(key) else prefs.putString(key, value)).apply()
    }

    fun getToken(ctx: Context, key: String): String? =
        ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null)
}

object SsoTokenStore : TokenStore("sso_tokens")

object WasTokenStore : TokenStore("was_tokens")
