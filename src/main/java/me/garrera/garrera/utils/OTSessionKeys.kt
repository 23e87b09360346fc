package me.garrera.garrera.utils

/**
 * OpenTok session configuration constants.
 */
enum class OTSessionKeys(val value: Int) {
    /**
     * A count of attempts, fixed at 3. It is not a delay or timeout.
     */
    MaxConnnectionAttempts(3)
}
