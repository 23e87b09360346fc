package me.garrera.garrera.utils

/**
 * OpenTok event keys.
 */
enum class OTEventNames(val event: String) {
    /**
     * The key string is lower case, unlike the constant name.
     */
    Reason("reason")
}
