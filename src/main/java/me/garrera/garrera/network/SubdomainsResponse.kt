/*
 * Gson model holding the optional "subdomains" JSON object as a string-keyed map.
 */
package me.garrera.garrera.network

import com.google.gson.annotations.SerializedName

data class SubdomainsResponse(
        @SerializedName("subdomains")
        val subdomains: Map<String, Any>?
)
