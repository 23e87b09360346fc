package com.orange.authentication.lowLevelApi.api

interface LowLevelAuthenticationListener {
    fun onAuthenticationSuccess(requestId: String)
    fun onAuthenticationFailure(requestId: String, error: LowLevelAuthenticationApiErrorData)
}
