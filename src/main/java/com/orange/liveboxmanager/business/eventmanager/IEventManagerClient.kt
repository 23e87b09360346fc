/*
 * Contract for an event-channel client: configure with setConfig, then register listeners that
 * receive pushed events and errors.
 */
package com.orange.liveboxmanager.business.eventmanager

import java.net.CookieStore

interface IEventManagerClient {

    fun clearAllListeners()

    /**
     * @see IEventManagerListener
     */
    fun addListener(listener: IEventManagerListener)

    fun removeListener(listener: IEventManagerListener)

    fun setConfig(contextIdValue: String?, liveboxUrl: String?, httpClientCookieStore : CookieStore?)
}
