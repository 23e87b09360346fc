package com.orange.authentication.lowLevelApi.impl

/**
 * How an identity was obtained: login and password, the box line (collective, implicit) or mobile connect.
 */
open class Origin(val value: String?) : java.io.Serializable {
    companion object {
        @JvmStatic
        fun getAvailableOrigins(): Array<String?> = arrayOf(RequestOrigin.CREDENTIALS, RequestOrigin.LIVEBOX, RequestOrigin.MOBILE_CONNECT)
    }

    fun getOrigin() = value
    fun isLoginPasswordAuthentication() = value == RequestOrigin.CREDENTIALS
    fun isCollectiveImplicitAuthentication() = value == RequestOrigin.LIVEBOX
    fun isMobileConnectAuthentication() = value == RequestOrigin.MOBILE_CONNECT
    fun usesPassword() = isLoginPasswordAuthentication()
    val isIdCollection get() = isCollectiveImplicitAuthentication()
    // the collective identity takes the box line's primary login ("pulo") as its email
    val usesWassupEmail get() = isCollectiveImplicitAuthentication()
}

class RequestOrigin(value: String?) : Origin(value) {
    companion object {
        const val CREDENTIALS = "credentials"
        const val LIVEBOX = "livebox"
        const val MOBILE_CONNECT = "mobileconnect"
        const val DEFAULT = "default"
    }
}
