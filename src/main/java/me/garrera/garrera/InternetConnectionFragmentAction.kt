/*
 * Builds and shows the no-internet dialog. The layout is inflated, and each non-null dictionary
 * entry replaces its default text. Stored branding assets are applied when present, and default
 * assets and colors otherwise. The view then goes to presentDialog, GarreRa.alert is shown, and
 * the cancel and retry buttons get their click listeners.
 */
package me.garrera.garrera

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

/**
 * Shows the no-internet dialog on the activity GarreRa currently holds; if none is held, nothing
 * is shown and no listeners are set.
 */
internal object InternetConnectionFragmentAction : (Context) -> Unit {
    override fun invoke(context: Context) {
        // This runs before the activity check, so it happens even when no dialog is shown.
        GarreRa.broadcastBackground()
        GarreRa.currentActivity?.get()?.let { contextWeakRef ->
            val inflater = contextWeakRef.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val sessionDialogView = inflater.inflate(R.layout.internet_connection_fragment, null)
            // The activity is read a second time here; if it was cleared since the first read,
            // texts and branding are skipped but the dialog is still presented.
            GarreRa.currentActivity?.get()?.let { activity ->
                Storage.getDictionary(contextWeakRef)?.let { dictionary ->
                    dictionary.cancel_button_text?.let { sessionDialogView?.findViewById<Button>(R.id.cancelInternetFragmentButton)!!.text = it }
                    dictionary.internet_connection_title?.let { sessionDialogView?.findViewById<TextView>(R.id.internet_connection_title)!!.text = it }
                    dictionary.internet_connection_body?.let { sessionDialogView?.findViewById<TextView>(R.id.internet_connection_sub_title)!!.text = it }
                    dictionary.retry_button_text?.let { sessionDialogView?.findViewById<Button>(R.id.internet_connection_retry_button)!!.text = it }
                    dictionary.powered_by_garrera_text?.let { sessionDialogView?.findViewById<TextView>(R.id.internet_connection_powered_by)!!.text = it }
                }
                // The branding check runs whether or not a dictionary exists.
                Storage.getBrandingAssets(activity)?.let { brandingAssets ->
                    GarreRa.setBrandingInternetConnection(brandingAssets, sessionDialogView!!)
                } ?: apply { GarreRa.loadDefaultNoInternetConnectionAssetsAndColors(sessionDialogView!!) }
            }
            GarreRa.presentDialog(sessionDialogView!!)
            // If show throws, including the NullPointerException from alert being null, the error
            // is only logged and the buttons below still get their listeners.
            try {
                GarreRa.alert!!.show()
            } catch (e: Exception) {
                Log.d(GarreRa.TAG, e.message)
            }

            sessionDialogView.findViewById<Button>(R.id.cancelInternetFragmentButton)
                .setOnClickListener(InternetConnectionDismissClickListener)

            sessionDialogView.findViewById<Button>(R.id.internet_connection_retry_button)
                .setOnClickListener(InternetConnectionRetryClickListener)
        }
    }
}
