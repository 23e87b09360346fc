/*
 * Keeps a client's Gson-mapped state in step with incoming org.json data. receiveChanges walks the
 * fields in a fixed order, overwrites each from the object and ORs into one flag whether anything
 * moved. Missing keys mostly reset fields to defaults, but videoSupport and rejectedOpentokStreams
 * keep their values when absent, and location is never touched.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

import org.json.JSONObject

/**
 * JSONObject fields default to empty objects so receiveChanges can call toString and length on
 * them.
 */
data class Client(
    @SerializedName("browser") var browser: JSONObject = JSONObject(),
    @SerializedName("connected") var connected: Boolean = false,
    @SerializedName("focused") var focused: Boolean = false,
    @SerializedName("location") var location: HashMap<String, Any?> = hashMapOf(),
    @SerializedName("preparing") var preparing: Boolean = false,
    @SerializedName("mode") var mode: String? = null,
    @SerializedName("mediaServiceType") var mediaServiceType: String? = null,
    @SerializedName("videoSupport") var videoSupport: Boolean = false,
    @SerializedName("rejectedOpentokStreams") var rejectedOpentokStreams: JSONObject = JSONObject()
) {
    /**
     * Returns true if any field was altered; the flag is only raised, never cleared.
     */
    fun receiveChanges(clientDict: JSONObject): Boolean {
        var isChanged: Boolean = false

        // opt gives null only for an absent key; then connected resets to false, counted as a
        // change only if it was true.
        when(clientDict.opt("connected")) {
            null -> {
                isChanged = isChanged || connected
                connected = false
            }

            else -> if (connected != clientDict.get("connected") as Boolean) {
                isChanged = true
                connected = clientDict.get("connected") as Boolean
            }
        }

        // Example: focused true and no focused key gives focused false and isChanged true.
        when(clientDict.has("focused")) {
            false -> {
                isChanged = isChanged || focused
                focused = false
            }

            else -> {
                when (clientDict.get("focused")) {
                    null -> {
                        isChanged = isChanged || focused
                        focused = false
                    }

                    else -> if (focused != clientDict.get("focused") as Boolean) {
                        isChanged = true
                        focused = clientDict.get("focused") as Boolean
                    }
                }
            }
        }

        when(clientDict.opt("preparing")){
            null -> {
                isChanged = isChanged || preparing
                preparing = false
            }

            else -> if (preparing != clientDict.get("preparing") as Boolean) {
                isChanged = true
                preparing = clientDict.get("preparing") as Boolean
            }
        }

        // Objects are compared by their serialized text; a missing or non-object browser value
        // clears the field, flagged only if the old one held keys.
        if (clientDict.has("browser") && clientDict.get("browser") is JSONObject) {
            if (browser.toString() != clientDict.get("browser").toString()) {
                isChanged = true
                browser = clientDict.get("browser") as JSONObject
            }
        } else {
            if(browser.length() > 0){
                isChanged = true
            }
            browser = JSONObject()
        }

        // Absent videoSupport leaves the field alone; a present non-Boolean value resets it to
        // false.
        if (clientDict.has("videoSupport") && clientDict.get("videoSupport") !is Boolean) {
            isChanged = isChanged || videoSupport
            videoSupport = false
        } else if (clientDict.has("videoSupport") && videoSupport != clientDict.get("videoSupport") as Boolean) {
            isChanged = true
            videoSupport = clientDict.get("videoSupport") as Boolean
        }

        // isNull covers both a missing key and JSON null, and either case stores an empty string
        // rather than null.
        when(if (clientDict.isNull("mode")) null else clientDict.get("mode")){
            null -> {
                isChanged = isChanged || mode != null
                mode = ""
            }

            else -> if (mode != clientDict.get("mode") as String) {
                isChanged = true
                mode = clientDict.get("mode") as String
            }
        }

        // Without the key the field becomes null, unlike mode's empty string.
        when(!clientDict.has("mediaServiceType")){
           true ->  {
            isChanged = isChanged || mediaServiceType != null
            mediaServiceType = null
            }

            false -> if (mediaServiceType != clientDict.get("mediaServiceType") as String) {
                isChanged = true
                mediaServiceType = clientDict.get("mediaServiceType") as String
            }
        }

        // The incoming key is rejectedStreams; anything other than an object leaves
        // rejectedOpentokStreams as it was.
        if (clientDict.opt("rejectedStreams") is JSONObject) {
            if (rejectedOpentokStreams.toString() != clientDict.get("rejectedStreams").toString()) {
                isChanged = true
                rejectedOpentokStreams = clientDict.get("rejectedStreams") as JSONObject
            }
        }

        return isChanged
    }
}
