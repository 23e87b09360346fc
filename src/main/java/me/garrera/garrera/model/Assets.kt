/*
 * Gson model pairing the optional mobile color and mobile asset sections.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

data class Assets (
    @SerializedName("MOBILE.COLORS") var mobileColors: MobileColors?,
    @SerializedName("MOBILE.ASSETS") var mobileAssets: MobileAssets?
)
