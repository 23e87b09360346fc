package me.garrera.garrera

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface.OnKeyListener
import android.view.KeyEvent
import android.view.View

/**
 * Builds the sub alert dialog around the given view on the current activity.
 */
internal class PresentSubDialogAction(private val view: View?) : (Context) -> Unit {
    override fun invoke(context: Context) {
        // This overwrites the shared GarreRa.dialogBuilder that the main alert also uses.
        GarreRa.currentActivity?.get()?.let {
            GarreRa.dialogBuilder = AlertDialog.Builder(it, me.garrera.garrera.R.style.Base_ThemeOverlay_MaterialComponents_Dialog_Alert)
            GarreRa.dialogBuilder.setView(view)
            GarreRa.dialogBuilder.setCancelable(false)

            // back key dismisses the sub alert
            GarreRa.dialogBuilder.setOnKeyListener(OnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GarreRa.dismissSubAlert()
                    return@OnKeyListener true
                }
                // Other keys are left to the dialog's default handling.
                false
            })

            view?.background = GarreRa.setDialogAssets()

            // This replaces GarreRa.subAlert; the dialog is created here but not shown.
            GarreRa.subAlert = GarreRa.dialogBuilder.create()

            // The window is made transparent so only the view's background is visible.
            GarreRa.subAlert.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }
}
