/*
 * Builds and shows the app screen-share consent dialog. It inflates the layout, replaces default
 * texts with any stored dictionary strings, applies stored branding, enables the buttons, hands
 * the view to GarreRa.presentDialog and shows GarreRa.alert. Last, it wires the allow, deny and
 * cancel listeners, each of which receives the same view so it can disable all three buttons.
 */
package me.garrera.garrera

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

internal class AllowAppScreenShareRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, and a new view is built on each run, so no button state or
        // text carries over from an earlier dialog.
        val view = inflater.inflate(R.layout.allow_app_screen_share, null)

        // With no stored dictionary, every text stays as in the layout; otherwise each string
        // replaces its view's text only when non-null, so a partial dictionary keeps the remaining
        // defaults.
        Storage.getDictionary(activity)?.let { dictionary ->
            if (dictionary.cancel_button_text != null) {
                val btn = view.findViewById<Button>(R.id.allowAppScreenShareCancelButton)
                btn.text = dictionary.cancel_button_text
            }
            if (dictionary.allow_application_share_title != null) {
                val titleTextView = view.findViewById<TextView>(R.id.allowAppScreenShareTextView3)
                titleTextView.text = dictionary.allow_application_share_title
            }
            if (dictionary.allow_app_screen_share_body != null) {
                val bodyTextView = view.findViewById<TextView>(R.id.allowAppScreenShareTextView5)
                bodyTextView.text = dictionary.allow_app_screen_share_body
            }
            if (dictionary.allow_screen_share_allow_button != null) {
                val tvAllowButton = view.findViewById<TextView>(R.id.textAllowAppScreenShareAllowButton)
                tvAllowButton.text = dictionary.allow_screen_share_allow_button
            }
            if (dictionary.allow_screen_share_deny_button != null) {
                val tvDenyButton = view.findViewById<TextView>(R.id.textAllowAppScreenShareDenyButton)
                tvDenyButton.text = dictionary.allow_screen_share_deny_button
            }
            if (dictionary.powered_by_garrera_text != null) {
                val poweredByTextView = view.findViewById<TextView>(R.id.allowAppScreenShareTextView4)
                poweredByTextView.text = dictionary.powered_by_garrera_text
            }
        }

        Storage.getBrandingAssets(activity)?.let { GarreRa.setBrandingAllowAppScreenShareFragment(it, view) }
        view.apply {
            // Enabled explicitly so the dialog opens clickable whatever the layout declares, since
            // each click listener disables all three buttons again on tap.
            findViewById<Button>(R.id.allowAppScreenShareCancelButton).isEnabled = true
            findViewById<Button>(R.id.allowAppScreenShareDenyButton).isEnabled = true
            findViewById<Button>(R.id.allowAppScreenShareAllowButton).isEnabled = true
        }

        GarreRa.presentDialog(view)

        // A failure to show is only logged; execution continues, and the listeners below are still
        // attached.
        try {
            GarreRa.alert.show()
        } catch (e: Exception) {
            Log.d(GarreRa.TAG, e.message)
        }
        view.findViewById<Button>(R.id.allowAppScreenShareAllowButton).setOnClickListener(AllowAppScreenShareAllowClickListener(view))
        view.findViewById<Button>(R.id.allowAppScreenShareDenyButton).setOnClickListener(AllowAppScreenShareDenyClickListener(view))
        view.findViewById<Button>(R.id.allowAppScreenShareCancelButton).setOnClickListener(AllowAppScreenShareCancelClickListener(view))
    }
}
