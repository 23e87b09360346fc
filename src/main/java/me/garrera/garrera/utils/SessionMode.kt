package me.garrera.garrera.utils

enum class SessionMode(val value: String) {
    screen("screen"),
    application_sharing("application_sharing"),
    video("video")
}
