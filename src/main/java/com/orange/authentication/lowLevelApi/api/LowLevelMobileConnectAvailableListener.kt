/*
 * Mobile Connect callbacks, each keyed by request id: an availability result or refusal, then
 * authentication start with polling data, or an error.
 */
package com.orange.authentication.lowLevelApi.api

interface LowLevelMobileConnectAvailableListener {
    fun onMobileConnectAvailable(requestId: String, displayMsisdnMC: String)
    fun onMobileConnectUnAvailable(requestId: String, error_message: String, block: kotlin.Boolean)

    fun onMobileConnectAuthentStart(requestId:String, pooling: LowLeveLMobileConnectPollingData)
    fun onMobileConnectAuthentError(requestId: String, errorData: LowLevelMobileConnectErrorData)
}
