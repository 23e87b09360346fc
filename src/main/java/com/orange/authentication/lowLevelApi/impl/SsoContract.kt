package com.orange.authentication.lowLevelApi.impl

import android.content.Context
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log

/** URIs of the shared sign-on provider, set by SsoContentProvider.attachInfo from the manifest authority. */
object SsoContract {
    @JvmField var authority: String? = null
    @JvmField var identityUri: Uri? = null
    @JvmField var ssoParameterUri: Uri? = null
    @JvmField var fingerPrintUri: Uri? = null
    @JvmField var versionUri: Uri? = null
    @JvmField var uriMatcher: UriMatcher? = null

    /** The identities URI, from the SsoContentProvider this app declares; null when it declares none. */
    @JvmStatic
    fun getSsoUri(ctx: Context): Uri? = identityUri ?: try {
        ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_PROVIDERS).providers
            ?.firstOrNull { it.name == SsoContentProvider::class.java.name }?.let { Uri.parse("content://" + it.authority) }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    @JvmStatic
    fun reportUnavailable(ctx: Context) {
        Log.w("SsoContract", "sso provider unavailable for " + ctx.packageName)
    }
}

/** URI of the local identities ("was") provider, set by WasContentProvider.attachInfo. */
object WasContract {
    @JvmField var CONTENT_URI: Uri = Uri.parse("content://com.orange.mylivebox.fr.authentication.was")
}
