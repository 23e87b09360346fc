/*
 * Callback pair reporting whether changing the agent's room succeeded or failed.
 */
package me.garrera.garrera.OpenTok

interface ChangeRoomListener {
    fun onChangeRoomAgent()
    fun onChangeRoomAgentFailed(error: Throwable)
}
