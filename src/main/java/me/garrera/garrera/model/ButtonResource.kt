/*
 * Gson model of a button's text, background and border strings, each possibly null.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

data class ButtonResource(
    @SerializedName("TEXT") var text: String?,
    @SerializedName("BACKGROUND") var background: String?,
    @SerializedName("BORDER") var border: String?
)
