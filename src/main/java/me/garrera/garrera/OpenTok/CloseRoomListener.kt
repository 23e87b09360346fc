/*
 * Callback pair reporting whether closing the agent's room succeeded or failed.
 */
package me.garrera.garrera.OpenTok

interface CloseRoomListener {
    fun onCloseRoomAgent()
    fun onCloseRoomAgentFailed(error: Throwable)
}
