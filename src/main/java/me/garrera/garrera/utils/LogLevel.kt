package me.garrera.garrera.utils

enum class LogLevel(val value: String) {
    DEBUG("debug"),
    ERROR("error")
}
