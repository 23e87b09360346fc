/*
 * Error from Mobile Connect authentication: a numeric code and an optional message.
 */
package com.orange.authentication.lowLevelApi.api

interface LowLevelMobileConnectErrorData {
    val code: Int
    val message: String?
}
