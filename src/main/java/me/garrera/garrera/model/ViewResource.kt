/*
 * Gson model pairing background and text values under uppercase JSON keys.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

class ViewResource(
    @SerializedName("BACKGROUND")
    var background: String?,
    @SerializedName("TEXT")
    var text: String?
)
