/*
 * Forwards the screen-share allow press to GarreRa and ignores its Context.
 */
package me.garrera.garrera

import android.content.Context

internal object DenyScreenShareAllowUiAction: (Context) -> Unit {
    override fun invoke(p1: Context) {
        GarreRa.allowScreenShareButtonPressed()
    }
}
