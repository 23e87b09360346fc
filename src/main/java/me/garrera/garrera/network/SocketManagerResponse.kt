/*
 * Gson model holding the optional "dict" JSON object as a string-keyed map.
 */
package me.garrera.garrera.network

import com.google.gson.annotations.SerializedName

data class SocketManagerResponse(
        @SerializedName("dict")
        val dict: Map<String, Any>?
)
