package com.orange.mylivebox.fr.gui.homelan.speedtest

import android.app.Activity
import android.content.Intent

import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.livebox.LiveboxRebootActivity
import com.orange.mylivebox.fr.gui.livebox.dialogs.LiveboxRebootConfirmationDialog
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.tools.logger.Logger

/**
 * This runnable is used to show a dialog asking the user if he wants to
 * reboot the Livebox.
 * If the user click on "OK", then the reboot activity is started.
 *
 */
internal class RebootConfirmationDialogRunnable
/**
 * Builds a RebootConfirmationDialogRunnable.
 *
 * @param activity     The current SpeedTestActivity.
 * @param hostActivity The Activity used to start the reboot activity.
 */
(
        private val activity: SpeedTestActivity,
        // Used to start the reboot activity
        private val hostActivity: Activity?) : Runnable {

    override fun run() {
        // The dialog instance is shared, so each run replaces any listener set by an earlier run.
        activity.mRebootConfirmationDialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                Logger.i(activity.LOG_TAG, "The user confirmed the Livebox reboot")
                activity.mTrackingManager.trackEvent(TrackingEvent.DETAILSLIVEBOX_REDEMARRER_OK)
                // With no host activity, OK is only logged and tracked. The speed test stays open
                // and its GUI is not re-enabled.
                if (hostActivity != null) {
                    val intent = Intent(hostActivity, LiveboxRebootActivity::class.java)
                    activity.startActivity(intent)
                    // Removes the speed test from the back stack once the reboot screen starts.
                    activity.finish()
                }
            }

            override fun onCancel() {
                Logger.i(activity.LOG_TAG, "The user cancelled the Livebox reboot")
                // The GUI is re-enabled only on cancel, because after OK the activity finishes.
                activity.enableGui(true)
            }
        })
        activity.mRebootConfirmationDialog.show(
                activity.supportFragmentManager, LiveboxRebootConfirmationDialog::class.java.simpleName)
    }
}
