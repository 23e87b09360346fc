/*
 * Keeps a long-poll subscription to the Livebox eventmanager web service and passes received
 * events to registered listeners. setConfig must run first; addListener then calls start, which
 * launches a coroutine that opens a channel and loops on get_events, every request going through
 * send. Replies pass through checkErrors and handleEvents. stop is reached from the last
 * removeListener, on authentication errors or after two minutes without events, and wipes
 * configuration and listeners so the loop condition fails.
 */
package com.orange.liveboxmanager.business.eventmanager

import com.orange.foundations.HttpClient
import com.orange.foundations.HttpPostRequest
import com.orange.liveboxmanager.business.liveboxes.common.JSONError
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger
import java.net.CookieStore
import java.util.Properties
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * This class is in charge of registering to the eventmanager service of the Livebox
 * and process the received event (by notifying the listeners registered).
 *
 * Error handling is quite simple :
 * 1) if an authentication error occurs, the events are simply discarded because we can't count on the listener
 * to re-authenticate and restart the current class (this class expects an contextId not that does not expire).
 * 2) if we don't receive events for more than 2 minutes, the current class will stop the eventManager
 *
 */
class EventManagerClient : IEventManagerClient {
    companion object {
        private val LOG_TAG = EventManagerClient::class.java.name
        /**
         * Names sent in open_channel; handleEvents dispatches only AutoDiag and logs any other
         * handler.
         */
        private val eventNames = listOf("AutoDiag")
    }

    /**
     * Set by setConfig and cleared by stop; start refuses to launch without it, and the polling
     * loop exits once it turns false.
     */
    private var configSet = false
    private var liveboxBaseUrl:String? = null
    private var contextId:String? = null
    /**
     * Id returned by open_channel and sent with every get_events; it stays null when the reply had
     * no status object, and then 0 is sent.
     */
    private var channelId:Int? = null

    private val httpClient = HttpClient()
    /**
     * start launches a new coroutine only when this is null or no longer active; stop cancels it.
     */
    private var coroutineJob: Job? = null
    /**
     * Volatile because stop reads it from other threads to choose between joining the job and only
     * cancelling it.
     */
    @Volatile private var pollingThread: Thread? = null

    /**
     * Copy-on-write, so the notification loops iterate over a snapshot even when listeners are
     * added or removed meanwhile, including from inside callbacks.
     */
    private val listeners:MutableSet<IEventManagerListener> = CopyOnWriteArraySet()

    /**
     * Time of channel opening or of the last reply carrying an events array; both 120-second
     * timeout checks measure from here.
     */
    private var lastEventTime: Long = 0

    override fun addListener(listener: IEventManagerListener) {
        listeners.add(listener)
        // Before setConfig, start returns false, so the listener is stored but nothing polls until
        // a later addListener.
        start()
    }

    override fun removeListener(listener: IEventManagerListener) {
        listeners.remove(listener)
        // stop also clears the configuration, so later use needs setConfig again.
        if (listeners.isEmpty())
            stop()
    }

    override fun clearAllListeners() {
        Logger.v(LOG_TAG, "entering")
        listeners.clear()
        stop()
    }

    override fun setConfig(contextIdValue: String?, liveboxUrl: String?, httpClientCookieStore : CookieStore?) {
        liveboxBaseUrl = liveboxUrl
        this.contextId = contextIdValue

        // A null store keeps the cookies already held; otherwise they are removed and copyCookies
        // is applied with the given store.
        httpClientCookieStore?.let {
            with (httpClient) {
                cookieStore.removeAll()
                copyCookies(it)
            }
        }

        configSet = true
    }

    fun start() : Boolean {
        if (!configSet) {
            Logger.w(LOG_TAG, "Call setConfig first")
            return false
        }

        if (listeners.isEmpty()) {
            Logger.w(LOG_TAG, "No listener!")
            return false
        }

        // True for a null job and for one that finished or was cancelled, so a stopped client can
        // be started again.
        if (coroutineJob?.isActive != true) {
            Logger.d(LOG_TAG,"Starting coroutine loop")
            coroutineJob = GlobalScope.launch {
                pollingThread = Thread.currentThread()

                // Nothing is polled if opening the channel fails
                try {
                    if (registerToEvents()) {
                        lastEventTime = System.currentTimeMillis()

                        // Re-checked before each get_events call; stop clears listeners and
                        // configSet, so the loop ends once the request in progress returns.
                        while (isActive && listeners.isNotEmpty() && configSet) {
                            Logger.v(LOG_TAG,"get events")
                            handleEvents(getEvents())
                        }

                        Logger.i(LOG_TAG, "coroutine is out of loop. active : $isActive")
                        // When the loop ended through stop, the listener set was already cleared
                        // there, so this reaches only listeners added afterwards.
                        notifyErrorToListeners()
                    }
                } catch (e: Exception) {
                    Logger.w(LOG_TAG,"EventManager listening loop exception.", e)
                    notifyErrorToListeners()
                }
            }
        }
        else
            Logger.w(LOG_TAG,"coroutine loop is already started")

        return true
    }

    /**
     * runBlocking makes the caller wait for the polling job to finish cancelling, unless the
     * caller is the polling job itself, which is then only cancelled. Listeners are
     * cleared too, so a restart needs setConfig and addListener again.
     */
    fun stop() = runBlocking {
        Logger.v(LOG_TAG, "entering")
        println("Clear config.")
        liveboxBaseUrl = null
        contextId = null
        httpClient.cookieStore.removeAll()
        configSet = false
        println("Clear all listeners.")
        listeners.clear()
        println("Cancelling requests.")
        httpClient.cancelAllRequests()
        println("Requests cancelled.")
        try {
            if(coroutineJob?.isActive == true) {
                if (Thread.currentThread() == pollingThread) coroutineJob?.cancel() else coroutineJob?.cancelAndJoin()
            }
        } catch (e: CancellationException) {
            Logger.v(LOG_TAG, "Gloups...", e)
        }
        println("Done with canceling coroutineJob.")

        Logger.v(LOG_TAG, "returning")
    }

    /**
     * Sends open_channel with {"events":["AutoDiag"]} and returns true only when the reply is a
     * JSON object without errors, storing status.channelid. A null or empty reply, unparsable
     * text, a non-object value or a reported error returns false, and start then ends without
     * polling or notifying.
     */
    private fun registerToEvents() : Boolean {
        val parameters = JSONObject()
        val eventsJson = JSONArray()

        try {
            for (name in eventNames) {
                eventsJson.put(name)
            }

            parameters.put("events", eventsJson)
        } catch ( e : JSONException) {
            Logger.e(LOG_TAG, "registerToEvents is sending a empty request due to ${e.message}")
        }

        val responseString = send("open_channel", parameters)

        if (!responseString.isNullOrEmpty()) {

            try {
                val response = JSONTokener(responseString).nextValue() as JSONObject
                val errors = Livebox3Step4ErrorJsonParser.getErrors(response)

                if (errors.isNotEmpty()) {
                    Logger.w(LOG_TAG, "Error received from EventManager channel opening.")
                } else {
                    // optInt yields 0 when status exists without channelid.
                    channelId = response.optJSONObject("status")?.optInt("channelid")
                    return true
                }
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "JSON object parsing failed.")
            } catch (e: ClassCastException) {
                Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
            }
        } else {
            Logger.v(LOG_TAG, "Empty response.")
        }

        return false
    }

    /**
     * Returns the parsed reply, or null for a failed, empty or unparsable response; a reply that
     * parses to a non-object value throws ClassCastException, which is not caught here.
     */
    private fun getEvents(): JSONObject? {
        val parameters = JSONObject()
        parameters.put("channelid", channelId ?: 0)

        val responseString = send("get_events", parameters)

        if (!responseString.isNullOrEmpty()) {
            try {
                return JSONTokener(responseString).nextValue() as JSONObject
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "JSON object parsing failed. Response is considered empty.")
            }
        }

        return null
    }

    /**
     * Posts {"service":"eventmanager","method":path,"parameters":params} with urlPath ws, the Sah
     * call content type and, when a context id is set, an X-Sah authorization header. Returns the
     * body only for HTTP 200, and null for any other code or when the base URL is null, as after
     * stop.
     */
    private fun send(path:String, parameters:JSONObject?) : String? {
        var result: String? = null

        liveboxBaseUrl?.let {
            val headers = Properties()
            headers.put("Content-Type", "application/x-sah-ws-4-call+json")
            contextId?.let { authorization -> headers.put("Authorization", "X-Sah $authorization")}

            val params = parameters ?: JSONObject()

            val body = JSONObject()
            try {
                body.put("service", "eventmanager")
                body.put("method", path)
                body.put("parameters", params)
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, e.message)
            }

            val elapsed = System.currentTimeMillis()
            val httpResult = with (HttpPostRequest(liveboxBaseUrl)) {
                urlPath = "ws"
                addHeaders(headers)
                setBody(body)
                Logger.d(LOG_TAG,"Send request : eventmanager:$path - Params : $params" )
                httpClient.executeRequest(this)
                Logger.d(LOG_TAG, "duration : ${System.currentTimeMillis() - elapsed} ms - " + " Path : eventmanager:$path - Params : $params")

                if (httpClient.lastResponseCode == 200) {
                    httpClient.lastResult
                }
                else {
                    null
                }
            }

            result = httpResult
        }

        return result
    }

    /**
     * Entries of status.events are dispatched in order; error replies are handled by checkErrors,
     * and a reply without an events array counts as an idle poll toward the timeout.
     */
    private fun handleEvents(jsonEvents: JSONObject?) {

        if (checkErrors(jsonEvents)) {

            val events = jsonEvents?.optJSONObject("status")?.optJSONArray("events")

            if (events != null) {
                // Any events array, even an empty one, resets the timeout clock.
                lastEventTime = System.currentTimeMillis()

                for (i in 0 until events.length()) {
                    val event = events.getJSONObject(i).optJSONObject("data")
                    val handler = event?.optString("handler")
                    val eventInfo = event?.optJSONObject("object")
                    val reason = eventInfo?.optString("reason")
                    val attributes = eventInfo?.optJSONObject("attributes")

                    Logger.v(LOG_TAG, "$handler event ($reason):\n$attributes")
                    Logger.i("DEBUG-8247", "handleEvents -- $handler event ($reason):\n$attributes")

                    // hasMore is true for every entry but the last: with three events, indices 0
                    // and 1 pass true and index 2 passes false.
                    when (handler) {
                        "AutoDiag" -> notifyListeners(handler, reason, attributes, i < (events.length() - 1))
                        else -> Logger.v(LOG_TAG, "Unknown event handler received : $handler")
                    }
                }
            } else {
                setTimerTrue()
            }
        }
    }

    /**
     * Acts when an idle poll comes more than 120 s after lastEventTime: opened at T, an idle poll
     * at T+121 s gives 121000 > 120000, so listeners get onError before stop clears them. At
     * exactly 120 s nothing happens.
     */
    private fun setTimerTrue() {
        if (System.currentTimeMillis() - lastEventTime > 120_000L) {
            Logger.e(LOG_TAG, "Very long time without any event received...notify timeout then stop.")
            notifyErrorToListeners()
            stop()
        }
    }

    /**
     * Returns true when the reply carries no errors. Otherwise listeners get one onError, the
     * first authentication error calls stop, and without one polling stops only when the last
     * event is older than 120 s, so other errors keep the loop running.
     */
    private fun checkErrors(jsonEvents: JSONObject?): Boolean {
        var authenticationError = false
        val errors = Livebox3Step4ErrorJsonParser.getErrors(jsonEvents)

        if (errors.isNotEmpty()) {
            Logger.e(LOG_TAG, "handleEvents got an error")

            notifyErrorToListeners()

            for (error: JSONError in errors) {

                if (error.isAuthentError) {
                    // Keeps stop from running once per authentication error in the list.
                    if (!authenticationError) {
                        Logger.i(LOG_TAG, "Authentication error received. We give up.")
                        stop()
                        authenticationError = true
                    }
                }
            }

            if (!authenticationError && System.currentTimeMillis() - lastEventTime > 120_000L) {
                Logger.e(LOG_TAG,"Very long time without any event received...stop !")
                stop()
            }
        }
        return errors.isEmpty()
    }

    private fun notifyListeners(handler: String?, reason: String?, attributes: JSONObject?, hasMore: Boolean) {
        for (listener in listeners) {
            listener.onEventReceived(handler, reason, attributes, hasMore)
        }
    }

    private fun notifyErrorToListeners() {
        for (listener in listeners) {
            listener.onError()
        }
    }
}
