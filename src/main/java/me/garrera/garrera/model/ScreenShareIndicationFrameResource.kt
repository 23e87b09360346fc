/*
 * Gson maps the VIEW and FRAME keys onto these two nullable properties.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

data class ScreenShareIndicationFrameResource (
        @SerializedName("VIEW")
        var view: ViewResource?,
        @SerializedName("FRAME")
        var frame: String?
)
