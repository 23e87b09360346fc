package me.garrera.garrera.utils

enum class Responses {
    OK,
    AUTH_ERR,
    INVALID_REQUEST_NO_SESSION
}
