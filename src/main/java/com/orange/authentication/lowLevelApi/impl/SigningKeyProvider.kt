package com.orange.authentication.lowLevelApi.impl

/**
 * HMAC-SHA256 keys (Base64) that sign the requests, one for the production platforms and one for
 * the others. They come with the service id granted to the application.
 */
object SigningKeyProvider {
    @JvmStatic
    var prodKey = "c2RrLWFwaS1wcm9kdWN0aW9uLXNpZ25pbmcta2V5"
    @JvmStatic
    var otherKey = "c2RrLWFwaS10ZXN0LXNpZ25pbmcta2V5"

    @JvmStatic
    fun getKey(prod: Boolean) = if (prod) prodKey else otherKey
}
