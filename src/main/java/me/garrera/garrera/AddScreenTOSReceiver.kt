/*
 * Broadcast receiver that runs AddScreenTOSCallback with the receiving context on the UI thread,
 * only when both intent and context are non-null.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.runOnUiThread

class AddScreenTOSReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    intent?.let { safeIntent ->
      context?.runOnUiThread(AddScreenTOSCallback)
    }
  }
}
