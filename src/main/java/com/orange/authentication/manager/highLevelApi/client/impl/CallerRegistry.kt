package com.orange.authentication.manager.highLevelApi.client.impl

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener

/** The listener of each caller (keyed by its uid) that opened the sign-in screen, until the screen takes it. */
object CallerRegistry {
    private val listeners = HashMap<Int, ClientAuthenticationApiListener>()

    @JvmStatic
    @Synchronized
    fun register(pid: Int, listener: ClientAuthenticationApiListener) {
        listeners[pid] = listener
    }

    @JvmStatic
    @Synchronized
    fun getListener(pid: Int): ClientAuthenticationApiListener? = listeners[pid]

    @JvmStatic
    @Synchronized
    fun removeListener(pid: Int) {
        listeners.remove(pid)
    }
}
