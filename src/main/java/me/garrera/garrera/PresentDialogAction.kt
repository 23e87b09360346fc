package me.garrera.garrera

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface.OnKeyListener
import android.view.KeyEvent
import android.view.View

/**
 * Builds the main alert dialog around the given view on the current activity.
 */
internal class PresentDialogAction(private val view: View?) : (Context) -> Unit {
    override fun invoke(context: Context) {
        // Does nothing when no current activity is held; the passed context is not used.
        GarreRa.currentActivity?.get()?.let {
            GarreRa.dialogBuilder = AlertDialog.Builder(it, me.garrera.garrera.R.style.Base_ThemeOverlay_MaterialComponents_Dialog_Alert)
            GarreRa.dialogBuilder.setView(view)
            GarreRa.dialogBuilder.setCancelable(false)

            // back key dismisses the alert
            GarreRa.dialogBuilder.setOnKeyListener(OnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GarreRa.dismissAlert()
                    return@OnKeyListener true
                }
                // Other keys return false, so the dialog handles them as usual.
                false
            })

            view?.background = GarreRa.setDialogAssets()

            // This replaces GarreRa.alert; the dialog is created here but not shown.
            GarreRa.alert = GarreRa.dialogBuilder.create()

            // The window is made transparent so only the view's own background is drawn.
            GarreRa.alert.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }
}
