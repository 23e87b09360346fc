/*
 * Builds and shows the waiting-for-agent dialog on the given activity. Non-null dictionary entries
 * override the layout's texts, and stored branding is applied. Unlike the session-expired dialog,
 * there is no default-asset fallback: with no branding stored, the layout keeps its own look. The
 * view is then presented, GarreRa.alert is shown, and the cancel button is wired to
 * WaitingForAgentCancelClick.
 */
package me.garrera.garrera

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

internal class WaitingForAgentRunnable(private val context: Activity) : Runnable {
    override fun run() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val sessionDialogView = inflater.inflate(R.layout.waiting_for_agent, null)
        // A missing dictionary leaves all four texts as the layout defines them.
        Storage.getDictionary(context)?.let { dictionary ->
            dictionary.cancel_button_text?.let { sessionDialogView.findViewById<Button>(R.id.waitingForAgentCancelButton)!!.text = it }
            dictionary.visual_support_text?.let { sessionDialogView.findViewById<TextView>(R.id.waitingForAgentTextView3)!!.text = it }
            dictionary.waiting_for_agent?.let { sessionDialogView.findViewById<TextView>(R.id.waitingForAgentTextView5)!!.text = it }
            dictionary.powered_by_garrera_text?.let { sessionDialogView.findViewById<TextView>(R.id.waitingForAgentTextView4)!!.text = it }
        }

        // Load waiting for agent Assets and colors
        Storage.getBrandingAssets(context)?.let { brandingAssets ->
            GarreRa.setBrandingWaitingForAgentFragment(brandingAssets,
                sessionDialogView
            )
        }

        GarreRa.presentDialog(sessionDialogView)
        try {
            // A show failure, including the NullPointerException when alert is null, is only
            // logged at debug level, and the cancel listener is still set afterwards.
            GarreRa.alert!!.show()
        } catch (e: Exception) {
            Log.d(GarreRa.TAG, e.message)
        }

        // Waiting for agent listeners
        sessionDialogView.findViewById<Button>(R.id.waitingForAgentCancelButton)
            .setOnClickListener(WaitingForAgentCancelClick)
    }

}
