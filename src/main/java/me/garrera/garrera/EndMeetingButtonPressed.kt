/*
 * Handles a press of the end-meeting button. It reports the press to the server, inflates the exit
 * dialog and passes it to GarreRa.presentDialog, then fills the dialog's texts and branding from
 * stored data, shows the alert and wires its three buttons. The object is itself the function that
 * is invoked with a Context, but the body works from GarreRa's current activity, not from that
 * argument. When no current activity is held, only the server log happens.
 */
package me.garrera.garrera

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import me.garrera.garrera.GarreRa.TAG
import me.garrera.garrera.GarreRa.alert
import me.garrera.garrera.GarreRa.currentActivity
import me.garrera.garrera.network.socketManager.LogsToServerSender

internal object EndMeetingButtonPressed : (Context) -> Unit {
    override fun invoke(context: Context) {

        // The press is logged before the activity check, so it is sent even when no dialog can be
        // shown.
        LogsToServerSender.sendEventLogEndMeetingButtonPressed()

        currentActivity?.get()?.let{

            val inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The view is inflated with a null parent, so no layout parameters from a parent
            // apply. It is handed to presentDialog before any of its text is set.
            val view = inflater.inflate(R.layout.exit_dialog_layout, null)

            GarreRa.presentDialog(view)

            currentActivity?.get()?.let {activity ->
                val storedDictionaryData = Storage.getDictionary(activity)

                // Each label is replaced only when its stored string is non-null, so the layout's
                // default text stays for missing keys and when no dictionary has been saved.
                storedDictionaryData?.let {dictionaryData ->

                    dictionaryData.cancel_button_text?.let {
                        view.findViewById<Button>(R.id.exitSessionCancelButtonDialog).text = it
                    }

                    dictionaryData.are_you_sure?.let {
                        view.findViewById<TextView>(R.id.exitSessionHeaderDialogText).text = it
                    }

                    dictionaryData.you_are_about_to_end_session?.let {
                        view.findViewById<TextView>(R.id.exitSessionSubheaderDialogText).text = it
                    }

                    dictionaryData.end_now?.let {
                        view.findViewById<TextView>(R.id.textExitSessionEndNowButton).text = it
                    }

                    dictionaryData.continue_session?.let {
                        view.findViewById<TextView>(R.id.textExitSessionContinueButton).text = it
                    }

                    dictionaryData.powered_by_garrera_text?.let {
                        view.findViewById<TextView>(R.id.powered_by_garrera).text = it
                    }
                }

                // Branding is applied after the texts and only when assets were stored.
                Storage.getBrandingAssets(activity)?.let {
                    GarreRa.setBrandingEndScreenShareDialog(it, view)
                }
            }

            // Any exception from showing the alert is only logged at debug level. The button
            // listeners below are attached either way.
            try{
                alert.show()
            }catch (error: Exception){
                Log.d(TAG, error.message)
            }

            // Listeners go on the same inflated view that was passed to presentDialog, so they
            // reach the buttons of the shown dialog.
            view.findViewById<Button>(R.id.exitSessionEndNowButton).setOnClickListener(EndMeetingConfirmClick)

            view.findViewById<Button>(R.id.exitSessionContinueButton).setOnClickListener(ContinueSessionClick)

            view.findViewById<Button>(R.id.exitSessionCancelButtonDialog).setOnClickListener(DismissAlertClick)
        }
    }
}
