package com.orange.authentication.lowLevelApi.api

interface LowLevelMobileConnectErrorData {
    /**
     * getMessage may be null, so getCode is the field that is always present.
     */
    fun getCode() : Int
    fun getMessage() : String?
}
