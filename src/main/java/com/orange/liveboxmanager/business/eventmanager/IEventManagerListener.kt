package com.orange.liveboxmanager.business.eventmanager

import org.json.JSONException
import org.json.JSONObject

interface IEventManagerListener {

    /**
     * This method is called as soon as a new event is received from the event Manager.
     *
     * @param handler The type of the event.
     * @param reason The event reason inside its type category.
     * @param attributes The event attributes that are usually present in the event but depend on the event category. These
     * may be null.
     * @param hasMore true when further events of the same received batch follow this one.
     */
    @Throws(JSONException::class)
    fun onEventReceived(handler:String?, reason:String?, attributes: JSONObject?, hasMore:Boolean = false)

    /**
     * Called on error responses, timeout, loop exceptions and when polling ends. A single failure
     * may trigger it more than once.
     */
    fun onError()
}
