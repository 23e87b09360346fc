package me.garrera.garrera.utils

/**
 * Session state: Closed = session has ended, Started = session is active.
 */
enum class IsSessionClosed(val value: Boolean) {
    /**
     * value is the raw closed flag, so Started carries false.
     */
    Closed(true),
    Started(false)
}
