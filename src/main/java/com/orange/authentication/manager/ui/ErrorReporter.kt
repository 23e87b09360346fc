/*
 * Forwards an authentication error and optional token to the error listener registered on
 * ClientAuthenticationApiImplTwoScreen, if one is set.
 */
package com.orange.authentication.manager.ui

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ErrorReporter {
    companion object {
        fun reportError(error: ClientAuthenticationApiErrorData, token: String?) {
            // Launched in GlobalScope, so the caller returns at once and the trace is not tied to
            // any screen's lifecycle. With no listener the call does nothing.
            GlobalScope.launch {
                ClientAuthenticationApiImplTwoScreen.getErrorListener()?.traceError(error, token)
            }
        }
    }
}
