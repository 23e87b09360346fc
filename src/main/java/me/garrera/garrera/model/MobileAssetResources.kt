/*
 * Gson-mapped optional asset strings for one dialog (logo, main image, spinner, end-session
 * button), read from upper-case JSON keys.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

data class MobileAssetResources(
    @SerializedName("LOGO") var logo: String?,
    @SerializedName("MAIN_IMAGE") var mainImage: String?,
    @SerializedName("SPINNER") var spinner: String?,
    @SerializedName("END_SESSION_BUTTON")var endSessionButton : String?

)
