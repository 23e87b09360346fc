/*
 * Each constant's type string equals its own name, e.g. TURN_SERVER.
 */
package me.garrera.garrera.utils

/**
 * Media service types.
 */
enum class MediaService(val type: String) {
    OPENTOK("OPENTOK"),
    TURN_SERVER("TURN_SERVER")
}
