/*
 * Pairs a language key with its translated texts for Gson parsing.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

data class LanguageResponse(@SerializedName("key")var language: String?,
                            @SerializedName("translations")var translations: DictionaryData?
)
