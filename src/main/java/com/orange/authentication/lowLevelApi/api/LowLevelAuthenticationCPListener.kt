/*
 * Callback that receives a certificate pinning check's status, with the observed hash and issuer
 * when known.
 */
package com.orange.authentication.lowLevelApi.api

interface LowLevelAuthenticationCPListener {
    enum class CPStatus {
        CP_EXPECTED,
        CP_TRUST_FAILED,
        CP_NOT_DONE,
        CP_EXCEPTION
    }

    fun certificatePinningResult(status: CPStatus, hash: String?, issuer: String?)
}
