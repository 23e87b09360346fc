package me.garrera.garrera.utils

/**
 * End-session confirmation dialog texts (title and continue/leave actions).
 */
enum class DialogEndSession(val event: String) {
    /**
     * Title text has no closing punctuation, so it reads as a lead-in to either action.
     */
    Title("Would you like to"),
    Continue("Continue session"),
    Leave("Leave session")
}
