package me.garrera.garrera

import android.content.Context

object DenyScreenShareButtonCallback : (Context) -> Unit {
  override fun invoke(context: Context) {
    // Acts only on GarreRa's shared state, not on the passed context.
    GarreRa.denyScreenSharingButtonPressed()
  }
}
