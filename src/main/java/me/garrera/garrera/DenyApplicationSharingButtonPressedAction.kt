/*
 * Builds and shows the confirmation sub-dialog for a denied app screen share. invoke inflates the
 * deny layout from the current activity and passes it to GarreRa.presentSubDialog. It then
 * replaces the layout's texts with any non-null dictionary strings, applies stored branding and
 * shows GarreRa.subAlert. The allow, deny and cancel buttons get their listeners last; deny and
 * cancel both dismiss the sub-dialog and clear GarreRa.isAllowScreenSharePresented.
 */
package me.garrera.garrera

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import java.lang.ref.WeakReference

import android.widget.TextView

internal object DenyApplicationSharingButtonPressedAction: (Context) -> Unit {
    /**
     * When no activity is tracked or its reference has been cleared, nothing is built or shown.
     */
    override fun invoke(context: Context) {
        val weakActivity: WeakReference<Activity>? = GarreRa.currentActivity
        if (weakActivity != null) {
            val activity = weakActivity.get()
            if (activity != null) {
                // The inflater comes from the activity rather than the passed context, so
                // inflation uses the activity's theme.
                val systemService: Any? = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                val layoutInflater: LayoutInflater = systemService as LayoutInflater

                // A null parent means the root's XML layout params are dropped; the screen-share
                // deny flow inflates this same layout.
                val subDialogLayout: View = layoutInflater.inflate(R.layout.deny_screen_share_dialog_layout, null)
                GarreRa.presentSubDialog(subDialogLayout)

                // The activity is read again; if it is gone by now, texts and branding are
                // skipped, but the dialog is still shown with the layout's own strings.
                val weakActivityTwo: WeakReference<Activity>? = GarreRa.currentActivity

                if (weakActivityTwo != null) {
                    val activityTwo = weakActivityTwo.get()

                    if (activityTwo != null) {
                        val dictionaryData = Storage.getDictionary(activityTwo)

                        // With no stored dictionary every label keeps its layout text; otherwise
                        // each non-null entry overrides one view, e.g. a null deny leaves
                        // textDenyDialogDenyButton unchanged.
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

                        // Branding is looked up separately, so it is applied even when the
                        // dictionary is missing.
                        val brandingAssetsData = Storage.getBrandingAssets(activityTwo)

                        if (brandingAssetsData != null) {
                            GarreRa.setBrandingDenyApplicationSharing(brandingAssetsData, subDialogLayout)
                        }
                    }
                }

                // A null subAlert or a failed show is only logged, and the listeners below are
                // still attached.
                try {
                    val subAlertDialog = GarreRa.subAlert
                    subAlertDialog!!.show()
                } catch (exception: Exception) {
                    Log.d(GarreRa.TAG, exception.message)
                }

                // Allow gets a fresh handler holding the passed context; deny and cancel reuse
                // shared singleton handlers.
                subDialogLayout.findViewById<View>(R.id.allow_button_dialog).setOnClickListener(DenyApplicationShareAllowClick(context))
                subDialogLayout.findViewById<View>(R.id.deny_button_dialog).setOnClickListener(DenyApplicationShareDenyClick)
                subDialogLayout.findViewById<View>(R.id.cancel_button_deny_dialog).setOnClickListener(DenyApplicationShareCancelClick)
            }
        }
    }
}
