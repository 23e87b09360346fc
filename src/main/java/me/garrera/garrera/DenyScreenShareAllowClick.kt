/*
 * Allow click for the screen-share deny dialog: dismisses both dialogs, clears the presented flag,
 * then runs the allow action on the UI thread.
 */
package me.garrera.garrera

import android.content.Context
import android.view.View

import org.jetbrains.anko.runOnUiThread

internal class DenyScreenShareAllowClick(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        GarreRa.dismissSubAlert()
        GarreRa.dismissAlert()
        GarreRa.isAllowScreenSharePresented = false
        context.runOnUiThread(DenyScreenShareAllowUiAction)
    }
}
