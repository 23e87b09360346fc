package com.orange.liveboxmanager.business.datamodel

/**
 * The admin login and password used to open a session on the box.
 */
class LiveboxSessionCredentials(val login: String, val password: String?) {

    constructor(password: String?) : this(DEFAULT_LOGIN, password)

    val isValid: Boolean
        get() = login.isNotEmpty() && !password.isNullOrEmpty()

    companion object {
        const val DEFAULT_LOGIN = "admin"
    }
}
