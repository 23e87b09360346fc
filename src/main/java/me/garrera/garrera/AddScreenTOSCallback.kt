/*
 * Shows the screen-share terms through GarreRa unless GarreRa reports they were already presented.
 */
package me.garrera.garrera

import android.content.Context

object AddScreenTOSCallback : (Context) -> Unit {
  override fun invoke(context: Context) {
    if (!GarreRa.isAllowScreenSharePresented) {
      GarreRa.addScreenShareTOS()
    }
  }
}
