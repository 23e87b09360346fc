package me.garrera.garrera.utils

enum class VersionStatus(val value: String) {
    VALID("VALID"),
    DEPRECATED("DEPRECATED"),
    INVALID("INVALID")
}
