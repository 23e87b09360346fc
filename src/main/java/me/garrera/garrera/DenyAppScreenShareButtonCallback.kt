package me.garrera.garrera

import android.content.Context

object DenyAppScreenShareButtonCallback : (Context) -> Unit {
  override fun invoke(context: Context) {
    // Acts only on GarreRa's shared state, not on the passed context.
    GarreRa.denyApplicationSharingButtonPressed()
  }
}
