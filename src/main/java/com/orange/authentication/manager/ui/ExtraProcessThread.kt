package com.orange.authentication.manager.ui

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcessListener

/** Runs the application's work after a sign-in off the main thread; it reports to the listener. */
class ExtraProcessThread(private val extraProcess: ClientAuthenticationApiExtraProcess,
                         private val listener: ClientAuthenticationApiExtraProcessListener) : Thread() {
    override fun run() = extraProcess.runExtraProcessOnAuthenticationSuccess(listener)
}
