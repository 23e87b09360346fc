package me.garrera.garrera

import android.content.Context

object AllowAppScreenShareButtonCallback : (Context) -> Unit {
  override fun invoke(context: Context) {
    // Acts only on GarreRa's shared state, not on the passed context.
    GarreRa.allowAppScreenShareButtonPressed()
  }
}
