/*
 * Holds one saved login with its connection and display flags.
 */
package com.orange.authentication.manager.ui

class LoginEntry(val login: String, val type: Int = 0, var isConnected: Boolean, var isDeleteMode: Boolean = false, var isExpanded: Boolean = false) {
    companion object
}
