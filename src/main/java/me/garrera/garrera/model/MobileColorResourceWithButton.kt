/*
 * Gson-mapped style values for a dialog: strings for the top bar, background, title, description
 * and cancel text, plus nested ButtonResource settings for the allow, deny and retry buttons.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

data class MobileColorResourceWithButton(
    @SerializedName("TOP_BAR") var topBar : String?,
    @SerializedName("CANCEL_BUTTON_TEXT")  var cancelButtonText : String?,
    @SerializedName("BACKGROUND") var background : String?,
    @SerializedName("TITLE") var title : String?,
    @SerializedName("DESCRIPTION") var description : String?,
    @SerializedName("ALLOW_BUTTON") var allowButton : ButtonResource?,
    @SerializedName("DENY_BUTTON") var denyButton : ButtonResource?,
    @SerializedName("RETRY_BUTTON") var retryButton : ButtonResource?
)
