/*
 * Fetches notifications for the current user from a remote URL, keeps them in memory and persists
 * them per Livebox with a timestamp. A fetch sends an authentication cookie and identity headers,
 * and it runs asynchronously. The response body is parsed into NotificationItem objects and
 * stored, and only then is the listener told whether the request succeeded. getNotifications
 * returns the in-memory list, or reloads a stored list saved less than an hour ago. The list is
 * guarded by this object's lock, and every injected dependency must be set before any method is
 * called.
 */
package com.orange.mylivebox.fr.process.notificationcenter

import android.os.Build
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.identity.IIdentity
import com.orange.grd.storage.IStorage
import com.orange.tools.logger.Logger
import java.io.IOException
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

@Singleton
class NotificationCenter : INotificationCenter {

	companion object {
		private val LOG_TAG = NotificationCenter::class.java.name
		const val EVCO_SECTION = "evco"
		/**
		 * Both timeouts are in milliseconds, so 20000 gives 20 seconds each for the connect and
		 * read phases.
		 */
		private const val SOCKET_TIMEOUT = 20000
		private const val CONN_TIMEOUT = 20000
	}

    @Inject
    lateinit var identityInstance: IIdentity

    @Inject
    lateinit var erableCenter: IErableCenter

    @Inject
    lateinit var storage: IStorage

    @Inject
    lateinit var connectivity: ILiveboxConnectivityManager

    private var notificationList: List<NotificationItem>? = null

    /**
     * A missing constant reads as disabled.
     */
    override val isEnabled: Boolean
        get() = erableCenter.getBooleanConstant("notificationsEnabled") ?: false

    /**
     * Calls the listener exactly once. With no valid identity it calls it at once with false.
     * Otherwise it calls it later, from OkHttp's callback thread.
     */
    override fun fetchNotifications(section: String, wanOK: Boolean, listener: NotificationCenter.NotificationsListener) {
        val idInfo = identityInstance.getValidIdentity()
        if (idInfo == null) {
            Logger.v(LOG_TAG, "IdentityInfo is null !")
            listener.notifyFinish(false)
            return
        }

        // create a dedicated cookieManager
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        // build wassup cookie
        val wassupAuthentCookie = HttpCookie("wassup", idInfo.authenticationCookie)
        // A version 0 cookie uses the plain Netscape format.
        wassupAuthentCookie.version = 0
        // The leading dot scopes the cookie to that domain and its subdomains, so the cookie jar
        // sends it only to matching hosts.
        wassupAuthentCookie.domain = ".provider.example"

        // HttpCookie.setHttpOnly exists only from API 24, which is why the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wassupAuthentCookie.isHttpOnly = true
        }
        Logger.v(LOG_TAG, "fetchNotifications wassupAuthentCookie set")
        // The cookie is added with no URI, so it is matched by its domain alone.
        cookieManager.cookieStore.add(null, wassupAuthentCookie)

        val client = OkHttpClient()
                .newBuilder()
                .cookieJar(JavaNetCookieJar(cookieManager))
                .connectTimeout(CONN_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(SOCKET_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build()

        // Example: base U with section "evco" and wanOK true gives "U/evco?wanOK=true". An empty
        // section gives "U?wanOK=true".
        var url = erableCenter.getUrl("urlNotifications")
        if (section.isNotEmpty()) {
            url = "$url/$section"
        }
        url = "$url?wanOK=$wanOK"
        Logger.v(LOG_TAG, "fetchNotifications URL = $url")

        val request = Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
        // This call comes before the user agent and device identifier are read for the headers
        // below.
        identityInstance.initUserAgentAndDeviceIdentifier()
        val userAgent = identityInstance.getUserAgent()
        request.addHeader("X_AMP_UA", userAgent)
        val deviceIdentifier = identityInstance.getDeviceIdentifier()
        request.addHeader("X_AMP_MID", deviceIdentifier)
        
        request.addHeader("x-orange-callerid", "MLI")
        client.newCall(request.build()).enqueue(object : Callback {
            // A network failure leaves both the in-memory list and the stored list unchanged.
            override fun onFailure(call: Call, e: IOException) {
                Logger.w(LOG_TAG, "fetchNotifications() request exception thrown.", e)
                listener.notifyFinish(false)
            }
            override fun onResponse(call: Call, response: Response) {
                val success: Boolean
                // Any non-2xx status skips parsing, so the previous list is kept.
                if (!response.isSuccessful) {
                    Logger.w(LOG_TAG, "fetchNotifications request received an unexpected code $response")
                    success = false

                } else {
                    val resJson = response.body!!.string()

                    Logger.d(LOG_TAG, "fetchNotifications response retrieved Json : $resJson")
                    // A body that fails to parse still stores an empty or partial list and reports
                    // success.
                    storeNotifications(parseNotificationsResponse(resJson))
                    success = true
                }
                if (response.body != null) {
                    // Closing the response releases its connection back to the client.
                    response.close()
                }
                // The listener runs after storing, so a getNotifications call inside notifyFinish
                // already sees the new list.
                listener.notifyFinish(success)
            }
        })
    }

    /**
     * Never returns null. An empty string, or a body with no "notifications" array, yields an
     * empty list. Entries that are not objects are skipped and logged. A JSONException ends
     * parsing and keeps the items gathered so far.
     */
    private fun parseNotificationsResponse(resJson: String): List<NotificationItem> {
        Logger.v(LOG_TAG, "resJson=$resJson")
        val notifs = mutableListOf<NotificationItem>()
        if (resJson.isNotEmpty()) {
            try {
                val mailRepJsonObject = JSONObject(resJson)
                val notifJsonArray = mailRepJsonObject.optJSONArray("notifications")
                if (notifJsonArray != null) {
                    val length = notifJsonArray.length()
                    for (i in 0 until length) {
                        val notifJsonObject = notifJsonArray.optJSONObject(i)
                        if (notifJsonObject != null && notifJsonObject is JSONObject) {
                            notifs.add(NotificationItem.fromJson(notifJsonObject))
                        } else {
                            Logger.w(LOG_TAG, "error while parsing notifications response : notif Json Object=" + notifJsonObject)
                        }
                    }
                } else {
                    Logger.w(LOG_TAG, "error while parsing notifications response : notifs Json Array=" + notifJsonArray)
                }
            } catch (e: JSONException) {
                Logger.w(LOG_TAG, "JSONException thrown during parsing.", e)
            }
        }
        Logger.v(LOG_TAG, "parseNotificationsResponse : $notifs")
        return notifs
    }

    @Synchronized
    override fun setNotifications(notifications: List<NotificationItem>?) {
        notificationList = notifications
    }

    @Synchronized
    override fun getNotifications(): List<NotificationItem>? {
        // Storage is consulted only while nothing is held in memory. Without a non-blank Livebox
        // id the result stays null.
        if (notificationList == null) {
            val lbId = connectivity.getLiveboxId()
            if (lbId?.isNotBlank() == true) {
                // Keys are per Livebox: id "A1" gives "NOTIFICATION_TIMESTAMP_KEY_A1".
                val tsKey = String.format("NOTIFICATION_TIMESTAMP_KEY_%s", lbId)
                // stored list is valid for one hour
                storage.getNumberForKey(tsKey)?.let {
                    // Example: a list stored at time T loads at T+3,599,999 ms but not at
                    // T+3,600,000 ms. A timestamp later than now gives a negative difference, so
                    // that list loads too.
                    if (System.currentTimeMillis() - it.toLong() < TimeUnit.HOURS.toMillis(1)) {
                        val nKey = String.format("NOTIFICATION_LIST_KEY_%s", lbId)
                        val result: List<*>? = storage.getSerializableForKey(nKey) as? List<Any> // null if the stored value is not a List

                        // check no unknown elements
                        val list : List<NotificationItem>? = result?.filterIsInstance<NotificationItem>()
                        // If any element is not a NotificationItem, the filtered list is shorter.
                        // For example, 3 stored elements with 2 matching give null. When nothing
                        // is stored, both sizes are null, so the result is null as well.
                        notificationList = if (list?.size == result?.size) {
                            list
                        } else {
                            null    // Some elements were not of type NotificationItem
                        }
                    }
                }
            }

        }
        return notificationList
    }

    private fun storeNotifications(notifs: List<NotificationItem>) {
        Logger.v(LOG_TAG, "storeNotifications : $notifs")

        // Only the memory update holds the lock; the storage writes below run outside it.
        synchronized(this) { notificationList = notifs }
        val lbId = connectivity.getLiveboxId()
        // With no Livebox id the list lives only in memory and is lost when the object goes away.
        if (lbId?.isNotBlank() == true) {
            val key = String.format("NOTIFICATION_LIST_KEY_%s", lbId)
            storage.setSerializableForKey(key, notifs as ArrayList<NotificationItem>)

            val tsKey = String.format("NOTIFICATION_TIMESTAMP_KEY_%s", lbId)
            // The timestamp is written after the list, and getNotifications uses it to decide the
            // one-hour freshness.
            storage.setNumberForKey(tsKey, System.currentTimeMillis())
        }
    }

    /**
     * Receives the single outcome of each fetchNotifications call.
     */
    interface NotificationsListener {
        fun notifyFinish(success: Boolean)
	}
}
