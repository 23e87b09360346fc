/*
 * Click handler that closes the sub-alert and the alert, clears the screen-share flag, then runs
 * the deny action on the UI thread.
 */
package me.garrera.garrera

import android.content.Context
import android.view.View
import org.jetbrains.anko.runOnUiThread

internal class DenyApplicationShareAllowClick(private val context: Context) : View.OnClickListener {
    override fun onClick(view: View?) {
        GarreRa.dismissSubAlert()
        GarreRa.dismissAlert()
        GarreRa.isAllowScreenSharePresented = false
        context.runOnUiThread(DenyApplicationShareAllowUiAction)
    }
}
