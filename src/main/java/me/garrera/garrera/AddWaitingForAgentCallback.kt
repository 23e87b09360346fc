/*
 * Adds the waiting-for-agent fragment only when GarreRa wants the waiting screen shown and is not
 * already waiting.
 */
package me.garrera.garrera

import android.content.Context

object AddWaitingForAgentCallback : (Context) -> Unit {
  override fun invoke(context: Context) {
    if (GarreRa.shouldShowWaitingForExpert) {
      if (!GarreRa.isWaitingForAgent) {
        GarreRa.addWaitingForAgentFragment()
      }
    }
  }
}
