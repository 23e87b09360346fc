package com.orange.authentication.manager.highLevelApi.client.impl

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener

/** The listener of each caller (keyed by its uid) that opened the sign-in screen, until the screen takes it. */
object CallerRegistry {
    private val listeners = HashMap<Int, ClientAuthenticationApiListener>()

    @JvmStatic
    @Synchronized
    fun register(uid: Int, listener: ClientAuthenticationApiListener) {
        listeners[uid] = listener
    }

    @JvmStatic
    @Synchronized
    fun getListener(uid: Int): ClientAuthenticationApiListener? = listeners[uid]

    @JvmStatic
    @Synchronized
    fun removeListener(uid: Int) {
        listeners.remove(uid)
    }
}
