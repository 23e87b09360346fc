package com.orange.mylivebox.fr.process.notificationcenter

import com.orange.tools.logger.Logger

import java.io.Serializable

import org.json.JSONObject

/**
 * NotificationItem represents notification item model that store important property.
 *
 * @param imgUrl Url to image which is indicator for Notifications
 * @param title Title of Notification item
 * @param text Text of Notification item
 * @param url Url to internet site where notification performs
 * @param showWarning Notification has warning difficulty, shows red dot near indicator showed by
 * imgUrl
 * @param toWebview Notification url should be performed as webview
 */
data class NotificationItem(
    val imgUrl: String? = null,
    val title: String = "",
    val text: String = "",
    val url: String? = null,
    val showWarning: Boolean = false,
    val toWebview: Boolean = false
) : Serializable {

    /**
     * fromJson reads every field with optString, so a missing key yields "" rather than null; url
     * is never null here.
     */
    companion object {
        fun fromJson(json: JSONObject): NotificationItem {
            // build the image url based on api answer
            val imgUrl = if (json.optJSONObject("images") != null)
                "http://" + json.optJSONObject("images")?.optString("img045") else {
                Logger.d(LOG_TAG, "Cannot parse imgUrl : " + json.optString("images"))
                ""
            }

            val title = json.optString("title")
            val text = json.optString("text")
            val url = json.optString("url")
            // Only the exact values "type1" and "webview" set the flags; any other value or a
            // missing key leaves them false.
            val showWarning = json.optString("alertLevel") == "type1"
            val toWebview = json.optString("linkType") == "webview"

            return NotificationItem(
                imgUrl,
                title,
                text,
                url,
                showWarning,
                toWebview
            )
        }

        val LOG_TAG = NotificationItem::class.java.name
    }
}
