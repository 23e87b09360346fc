/*
 * Builds and shows the full screen-share consent dialog, following the same sequence as the
 * app-share variant but with its own layout, ids and dictionary keys. The inflated view is
 * localised from the stored dictionary, branded, given enabled buttons, passed to
 * GarreRa.presentDialog and shown through GarreRa.alert. The listeners attached last all hold this
 * view, so any of them can disable every button.
 */
package me.garrera.garrera

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

internal class AllowScreenShareRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new view with no parent is built on each run, so button states and texts never carry
        // over from an earlier dialog.
        val view = inflater.inflate(R.layout.allow_screen_share, null)

        // A missing dictionary leaves the layout texts, and each key overrides only when non-null.
        // The cancel text goes on the Button itself, while the allow and deny texts go on separate
        // TextViews.
        Storage.getDictionary(activity)?.let { dictionary ->
            if (dictionary.cancel_button_text != null) {
                val btn = view.findViewById<Button>(R.id.allowScreenShareCancelButton)
                btn.text = dictionary.cancel_button_text
            }
            if (dictionary.allow_screen_share_title != null) {
                val titleTextView = view.findViewById<TextView>(R.id.allowScreenShareTextView3)
                titleTextView.text = dictionary.allow_screen_share_title
            }
            if (dictionary.allow_screen_share_body != null) {
                val bodyTextView = view.findViewById<TextView>(R.id.allowScreenShareTextView5)
                bodyTextView.text = dictionary.allow_screen_share_body
            }
            if (dictionary.allow_screen_share_allow_button != null) {
                val tvAllowButton = view.findViewById<TextView>(R.id.textAllowScreenShareAllowButton)
                tvAllowButton.text = dictionary.allow_screen_share_allow_button
            }
            if (dictionary.allow_screen_share_deny_button != null) {
                val tvDenyButton = view.findViewById<TextView>(R.id.textAllowScreenShareDenyButton)
                tvDenyButton.text = dictionary.allow_screen_share_deny_button
            }
            if (dictionary.powered_by_garrera_text != null) {
                val poweredByTextView = view.findViewById<TextView>(R.id.allowScreenShareTextView4)
                poweredByTextView.text = dictionary.powered_by_garrera_text
            }
        }

        Storage.getBrandingAssets(activity)?.let { GarreRa.setBrandingAllowScreenShareFragment(it, view) }
        view.apply {
            // Enabled explicitly so the dialog opens clickable; the listeners disable these same
            // buttons on tap.
            findViewById<Button>(R.id.screen_share_deny_button).isEnabled = true
            findViewById<Button>(R.id.allowScreenShareCancelButton).isEnabled = true
            findViewById<Button>(R.id.screen_share_allow_button).isEnabled = true
        }

        GarreRa.presentDialog(view)

        // Show failures are logged, not rethrown, and the listeners are still set afterwards.
        try {
            GarreRa.alert.show()
        } catch (e: Exception) {
            Log.d(GarreRa.TAG, e.message)
        }
        view.findViewById<Button>(R.id.screen_share_allow_button).setOnClickListener(AllowScreenShareAllowClickListener(view))
        view.findViewById<Button>(R.id.screen_share_deny_button).setOnClickListener(AllowScreenShareDenyClickListener(view))
        view.findViewById<Button>(R.id.allowScreenShareCancelButton).setOnClickListener(AllowScreenShareCancelClickListener(view))
    }
}
