/*
 * Holds one chat message, filled either from a JSON envelope or from explicit values.
 * initMessageWithJson reads type, message text and the private flag from the nested data object,
 * and sender and timestamp from the top level. It then hands them to initMessageWithType, which
 * overwrites this instance's fields and returns it. The predicates classify a message by its type
 * and sender strings.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject

data class Message(
    @SerializedName("imageUri") var imageUri: String? = null,
    @SerializedName("timestamp") var timestamp: Long? = 0,
    @SerializedName("position") var position: Int? = 0,
    @SerializedName("type") var type: String? = "",
    @SerializedName("sender") var sender: String? = "",
    @SerializedName("message") var message: String? = "",
    @SerializedName("isPrivate") var isPrivate: Boolean = false,
) {

    @Throws(JSONException::class)
    fun initMessageWithJson(json: JSONObject, position: Int?): Message {
        val data = json["data"] as JSONObject
        // If message is an object, its name field is used when it is a string, otherwise empty; a
        // plain string is used as is; any other value gives empty. For example {"name":"a.png"}
        // becomes "a.png".
        val message =
            if (data["message"] is JSONObject) (data["message"] as JSONObject).takeIf { obj -> obj.has("name") }
                ?.get("name")
                ?.let { if (it is String) it else "" } ?: ""
             else if (data["message"] is String) {
                 data["message"] as String
            } else ""

        // A missing private key means a public message.
        val isPrivate : Boolean = if (data.has("private")) data["private"] as Boolean else false
        val type = data["type"] as String
        val sender = json["sender"] as String
        val timestamp = json["timestamp"] as Long
        return initMessageWithType(type, sender, message, timestamp, isPrivate, position)

    }

    fun initMessageWithType(
        type: String?,
        sender: String?,
        message: String?,
        timeStamp: Long,
        isPrivate: Boolean,
        position: Int?
    ): Message {
        this.position = position
        this.isPrivate = isPrivate
        this.type = if (type != null && type != "") type else ""
        this.sender = if (sender != null && sender != "") sender else  ""
        this.message = if (message != null && message != "") message else  ""
        // For image messages the message text doubles as the image URI; other types leave imageUri
        // unchanged.
        if (this.type == "image") imageUri = message
        timestamp = timeStamp
        return this
    }

    fun isIncoming() = sender == "dashboard"

    fun isPhotoMessage() = type == "image"

    fun isTextMessage() = type == "text"

    fun isLogMessage() = type == "log"

    fun isEqual(obj: Any): Boolean {
        if (obj !is Message)
            return false

        // Sender, type and position are ignored in this comparison.
        return timestamp == obj.timestamp && message == obj.message
    }
}
