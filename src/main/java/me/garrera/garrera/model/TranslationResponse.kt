/*
 * Top-level JSON reply with language and branding sections; internal limits it to this module.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

internal data class TranslationResponse (
        @SerializedName("language")
        var language: LanguageResponse?,
        @SerializedName("branding")
        var branding: Branding?
)
