/*
 * Builds and shows the confirmation sub-dialog that follows a denied screen share. invoke inflates
 * the deny layout through the current activity and registers it with GarreRa.presentSubDialog. It
 * fills the labels from the stored dictionary, applies branding through
 * setBrandingDenyScreenShareDialogLayout, and then shows GarreRa.subAlert. Button listeners are
 * wired last: allow posts the allow action to the UI thread, while deny and cancel dismiss both
 * dialogs and clear GarreRa.isAllowScreenSharePresented.
 */
package me.garrera.garrera

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import java.lang.ref.WeakReference

import android.widget.TextView

internal object DenyScreenSharingButtonPressedAction: (Context) -> Unit {
    /**
     * Returns silently if GarreRa has no current activity or the weak reference has been cleared.
     */
    override fun invoke(context: Context) {
        val weakActivity: WeakReference<Activity>? = GarreRa.currentActivity
        if (weakActivity != null) {
            val activity = weakActivity.get()
            if (activity != null) {
                // Using the activity's inflater instead of the given context keeps the activity's
                // theme for the inflated views.
                val systemService: Any? = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                val layoutInflater: LayoutInflater = systemService as LayoutInflater
                // This layout is shared with the app-share deny flow; it is inflated without a
                // parent, so root layout params from XML are not kept.
                val subDialogLayout: View = layoutInflater.inflate(R.layout.deny_screen_share_dialog_layout, null)
                GarreRa.presentSubDialog(subDialogLayout)

                // The activity is read a second time; if it vanished since the first read, the
                // dialog is still shown, but with default strings and no branding.
                val weakActivityTwo: WeakReference<Activity>? = GarreRa.currentActivity

                if (weakActivityTwo != null) {
                    val activityTwo = weakActivityTwo.get()

                    if (activityTwo != null) {
                        val dictionaryData = Storage.getDictionary(activityTwo)

                        // Only non-null dictionary entries overwrite labels; e.g. if only
                        // cancel_button_text is set, only the cancel button changes and the rest
                        // keep their layout text.
                        if (dictionaryData != null) {
                            if (dictionaryData.cancel_button_text != null) {
                                val buttonTwo =
                                    subDialogLayout.findViewById<TextView>(R.id.cancel_button_deny_dialog)
                                buttonTwo.text = dictionaryData.cancel_button_text
                            }

                            if (dictionaryData.before_you_leave != null) {
                                val dialogBodyTextView =
                                    subDialogLayout.findViewById<TextView>(R.id.header_dialog_text_deny)
                                dialogBodyTextView.text = dictionaryData.before_you_leave
                            }

                            if (dictionaryData.you_are_denying_agent_help != null) {
                                val dialogBodyTextTwoView =
                                    subDialogLayout.findViewById<TextView>(R.id.subheader_dialog_text_deny)
                                dialogBodyTextTwoView.text =
                                    dictionaryData.you_are_denying_agent_help
                            }

                            if (dictionaryData.deny != null) {
                                val dialogDenyButton =
                                    subDialogLayout.findViewById<TextView>(R.id.textDenyDialogDenyButton)
                                dialogDenyButton.text = dictionaryData.deny
                            }

                            if (dictionaryData.allow_sharing != null) {
                                val dialogAllowButton =
                                    subDialogLayout.findViewById<TextView>(R.id.textDenyDialogAllowButton)
                                dialogAllowButton.text = dictionaryData.allow_sharing
                            }

                            if (dictionaryData.powered_by_garrera_text != null) {
                                val buttonDeny =
                                    subDialogLayout.findViewById<TextView>(R.id.deny_dialog_text)
                                buttonDeny.text = dictionaryData.powered_by_garrera_text
                            }
                        }

                        // Branding does not depend on the dictionary lookup and is skipped only
                        // when no assets are stored.
                        val brandingAssetsData = Storage.getBrandingAssets(activityTwo)

                        if (brandingAssetsData != null) {
                            GarreRa.setBrandingDenyScreenShareDialogLayout(brandingAssetsData, subDialogLayout)
                        }
                    }
                }

                // Failures here, including a null subAlert, are logged under GarreRa.TAG and do
                // not stop the listener wiring below.
                try {
                    val subAlertDialog = GarreRa.subAlert
                    subAlertDialog!!.show()
                } catch (exception: Exception) {
                    Log.d(GarreRa.TAG, exception.message)
                }

                // The allow handler is created on each call because it needs the context to reach
                // the UI thread; deny and cancel are stateless objects.
                subDialogLayout.findViewById<View>(R.id.allow_button_dialog).setOnClickListener(DenyScreenShareAllowClick(context))
                subDialogLayout.findViewById<View>(R.id.deny_button_dialog).setOnClickListener(DenyScreenShareDenyClick)
                subDialogLayout.findViewById<View>(R.id.cancel_button_deny_dialog).setOnClickListener(DenyScreenShareCancelClick)
            }
        }
    }
}
