/*
 * Gson model holding a theme key string and optional Assets.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

class Branding (
    @SerializedName("key") var theme: String?,
    @SerializedName("assets") var assets: Assets?
)
