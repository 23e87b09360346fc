/*
 * Read-only view of an authenticated identity: how it was obtained, its type and hierarchical
 * level, its msisdn and email, the session cookie's attributes and the raw fields returned by the
 * server.
 */
package com.orange.authentication.lowLevelApi.api

interface LowLevelAuthenticationIdentity {
    fun isMobileConnectAuthenticationOrigin(): Boolean
    fun isCollectiveImplicitAuthenticationOrigin(): Boolean
    fun isLoginPasswordAuthenticationOrigin(): Boolean

    fun getFilterType(): LowLevelFilterType?
    fun isMobileType(): Boolean
    fun getMss(): Int?
    fun getUssoUri(): String?

    fun getOrigin(): String?
    fun getAvailableOrigins(): Array<String?>

    fun getType(): String
    fun getAvailableTypes(): Array<String?>

    fun getHierarchicalLevel(): String
    fun getAvailableHierarchicalLevel(): Array<String?>

    /**
     * msisdn and email are declared non-null, while the login the user actually typed may be null.
     */
    val msisdn: String
    val email: String

    val userGivenLogin: String?

    fun getCookieName(): String?
    val cookieValue: String?
    fun getCookieExpiryDate(): String?
    fun getCookieDomain(): String?
    fun getCookiePath(): String?
    fun isCookieSecure(): Boolean

    fun getRawWassupValue(key: String): String?
    fun getRawWassupFields():HashMap<*, *>
    fun isStorable(): Boolean
}
