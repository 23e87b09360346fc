/*
 * Holds a mutable, Gson-serializable snapshot of dashboard state and merges incoming JSON updates
 * into it. receiveChanges reads each known key from the incoming object, compares it with the
 * stored field, overwrites the field when they differ and returns whether anything changed.
 * JSON-typed fields are compared by their serialized text rather than structurally.
 */
package me.garrera.garrera.model

import android.graphics.Point

import com.google.gson.annotations.SerializedName

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each property carries a SerializedName matching its own name, so Gson reads and writes the same
 * keys; defaults give an empty, disconnected state.
 */
data class Dashboard(
    @SerializedName("cursor") var cursor: JSONObject? = null,
    @SerializedName("connected") var connected: Boolean = false,
    @SerializedName("clientVisible") var clientVisible: Boolean = false,
    @SerializedName("cursorPosition") var cursorPosition: Point = Point(),
    @SerializedName("language") var language: String? = null,
    @SerializedName("opentok") var opentok: JSONObject? = null,
    @SerializedName("meeting") var meeting: Boolean = false,
    @SerializedName("roomStarted") var roomStarted: Boolean = false,
    @SerializedName("sms") var sms: JSONObject = JSONObject(),
    @SerializedName("videoTraffic") var videoTraffic: Int = 0,
    @SerializedName("videoSupport") var videoSupport: Boolean = false,
    @SerializedName("rejectedOpentokStreams") var rejectedOpentokStreams: JSONArray = JSONArray()
) {
    /**
     * Declared to throw JSONException because org.json's get throws it when a key has no mapping;
     * wrong value types surface as ClassCastException from the casts below.
     */
    @Throws(JSONException::class)
    fun receiveChanges(clientDict: JSONObject): Boolean {

        // Collects whether any compared field differed so the caller can tell a real update from a
        // no-op.
        var dashboardWasUpdated = false

        if (clientDict.get("connected") == null) {
            dashboardWasUpdated = connected
            this.connected = false

        } else if (connected != clientDict.get("connected") as Boolean) {
            connected = clientDict.get("connected") as Boolean
            dashboardWasUpdated = true
        }

        if (clientDict.get("roomStarted") == null) {
            dashboardWasUpdated = roomStarted
            this.roomStarted = false

        } else if (roomStarted != clientDict.get("roomStarted") as Boolean) {
            roomStarted = clientDict.get("roomStarted") as Boolean
            dashboardWasUpdated = true
        }

        if (clientDict.get("meeting") == null) {
            dashboardWasUpdated = meeting
            this.meeting = false

        } else if (meeting != clientDict.get("meeting") as Boolean) {
            meeting = clientDict.get("meeting") as Boolean
            dashboardWasUpdated = true
        }
        if (clientDict.get("language") == null) {
            dashboardWasUpdated = language != null
            this.language = ""

        } else if (language != clientDict.get("language") as String) {
            language = clientDict.get("language") as String
            dashboardWasUpdated = true
        }
        // a cursor value that is not a JSON object is treated as absent
        val cursorValue = clientDict.get("cursor") as? JSONObject
        // String comparison means the same keys in a different order count as a change; for
        // example, a stored {"x":1} against an incoming {"x":1} matches and leaves the flag
        // untouched.
        if (cursorValue != null && this.cursor?.toString() != cursorValue.toString()) {
            this.cursor = cursorValue
            dashboardWasUpdated = true
        }

        // An absent or non-object cursor empties the stored cursor, and this counts as a change
        // only if the old one had keys.
        if (cursorValue == null && this.cursor != null) {
            if (this.cursor!!.length() > 0) {
                dashboardWasUpdated =true
            }
            this.cursor = JSONObject()
        }

        // Unlike cursor, this cast is unchecked, so a non-object sms value throws rather than
        // being treated as absent.
        if (clientDict.get("sms") as JSONObject? != null) {
            if (this.sms.toString() != (clientDict.get("sms") as JSONObject).toString()) {
                this.sms = (clientDict.get("sms") as JSONObject)
                dashboardWasUpdated = true
            }
        } else {
            if (this.sms.length() > 0) {
                dashboardWasUpdated = true
            }
            this.sms = JSONObject()
        }
        // The has check together with the type test lets a missing or non-object opentok value
        // clear the field to an empty object without throwing.
        if (clientDict.has("opentok") && clientDict.get("opentok") is JSONObject) {
            if (opentok?.toString() != (clientDict.get("opentok") as JSONObject).toString()) {
                opentok = (clientDict.get("opentok") as JSONObject)
                dashboardWasUpdated = true
            }
        } else {
            if (opentok != null && opentok!!.length() > 0) {
                dashboardWasUpdated = true
            }
            opentok = JSONObject()
        }
        // A present but non-Boolean value forces videoSupport to false, and it keeps any change
        // already recorded by ORing.
        if (clientDict.has("videoSupport") && clientDict.get("videoSupport") !is Boolean) {
            dashboardWasUpdated = dashboardWasUpdated || this.videoSupport
            this.videoSupport = false

        } else if (videoSupport != clientDict.get("videoSupport") as Boolean){
            videoSupport = clientDict.get("videoSupport") as Boolean
            dashboardWasUpdated = true
        }

        if (clientDict.get("videoTraffic") == null) {
            dashboardWasUpdated = videoTraffic > 0
            this.videoTraffic = 0
        } else if (videoTraffic != clientDict.get("videoTraffic") as? Int) {
            videoTraffic = clientDict.get("videoTraffic") as Int
            dashboardWasUpdated = true
        }

        // The incoming key is rejectedStreams, not the field's own serialized name
        // rejectedOpentokStreams.
        if (rejectedOpentokStreams.toString() != (clientDict.get("rejectedStreams") as JSONArray).toString()) {
            rejectedOpentokStreams = clientDict.get("rejectedStreams") as JSONArray
            dashboardWasUpdated = true
        }

        // True if at least one field was replaced or cleared from a non-empty value.
        return dashboardWasUpdated
    }
}
