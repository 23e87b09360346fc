package me.garrera.garrera.utils

enum class SessionState {
    NotConnected,
    Connecting,
    Authenticate,
    JoinSession,
    StartSession
}
