/*
 * Confirm click: dismisses the alert first, then ends the meeting through GarreRa.
 */
package me.garrera.garrera

import android.view.View

internal object EndMeetingConfirmClick : View.OnClickListener {
    override fun onClick(v: View?) {
        GarreRa.dismissAlert()
        GarreRa.endMeeting()
    }
}
