/*
 * Holds color strings for one mobile dialog, filled by Gson from JSON whose upper snake case keys
 * are mapped onto the mutable properties below.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

/**
 * The three button colors are declared non-null, while the top bar, cancel text, background, title
 * and description colors may be absent.
 */
data class MobileColorResources (
        @SerializedName("TOP_BAR")
        var topBar: String?,
        @SerializedName("CANCEL_BUTTON_TEXT")
        var cancelButtonText: String?,
        @SerializedName("BACKGROUND")
        var background: String?,
        @SerializedName("TITLE")
        var title: String?,
        @SerializedName("DESCRIPTION")
        var description: String?,
        @SerializedName("ALLOW_BUTTON")
        var allowButton: String,
        @SerializedName("DENY_BUTTON")
        var denyButton: String,
        @SerializedName("RETRY_BUTTON")
        var retryButton: String
)
