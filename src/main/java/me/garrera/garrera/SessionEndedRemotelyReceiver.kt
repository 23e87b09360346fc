/*
 * Ends the meeting through GarreRa on every broadcast, on the receiving thread, without checking
 * context or intent.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SessionEndedRemotelyReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    GarreRa.endMeeting()
  }
}
