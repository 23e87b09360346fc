/*
 * Builds and shows the session-expired dialog on the given activity. The layout is inflated, and
 * each non-null dictionary entry overrides its text. Stored branding is applied, or default assets
 * and colors are used when none is stored. The view goes to presentDialog, GarreRa.alert is shown,
 * and the cancel button is wired to SessionExpiredCancelClick.
 */
package me.garrera.garrera

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

internal class SessionExpiredFragmentRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null root, layout parameters on the layout's root element are not applied to the
        // inflated view.
        val sessionDialogView = inflater.inflate(R.layout.session_expired_fragment, null)
        // Set session expired dictionary
        Storage.getDictionary(activity)?.let { dictionary ->
            dictionary.cancel_button_text?.let { sessionDialogView.findViewById<Button>(R.id.sessionExpiredCancelButton)!!.text = it }
            dictionary.session_expired_title?.let { sessionDialogView.findViewById<TextView>(R.id.sessionExpiredTextView3)!!.text = it }
            dictionary.session_expired_body?.let { sessionDialogView.findViewById<TextView>(R.id.sessionExpiredTextView5)!!.text = it }
            dictionary.powered_by_garrera_text?.let { sessionDialogView.findViewById<TextView>(R.id.sessionExpiredTextView4)!!.text = it }
        }

        // Load Session Expired Assets and colors
        Storage.getBrandingAssets(activity)?.let { brandingAssets ->
            GarreRa.setBrandingSessionExpiredFragment(brandingAssets,
                sessionDialogView
            )
        }
            ?: kotlin.run { GarreRa.loadDefaultSessionExpiredAssetsAndColors(sessionDialogView) }

        // Session Expired fragment
        GarreRa.presentDialog(sessionDialogView)
        // A failed show, including a NullPointerException when presentDialog left alert null, is
        // only logged. The cancel listener below is still attached.
        try {
            GarreRa.alert!!.show()
        } catch (e: Exception) {
            Log.d(GarreRa.TAG, e.message)
        }

        // Session Expired listeners
        sessionDialogView.findViewById<Button>(R.id.sessionExpiredCancelButton)
            .setOnClickListener(SessionExpiredCancelClick)
    }
}
