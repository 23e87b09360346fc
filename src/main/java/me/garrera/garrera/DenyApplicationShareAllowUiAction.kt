package me.garrera.garrera

import android.content.Context

/**
 * Ignores its Context argument and only forwards the allow press to GarreRa.
 */
internal object DenyApplicationShareAllowUiAction: (Context) -> Unit {
    override fun invoke(p1: Context) {
        GarreRa.allowAppScreenShareButtonPressed()
    }
}
