/*
 * Broadcast receiver that runs RemoveConnectingCallback on the UI thread with the receiving
 * context, only when intent and context are both non-null.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.runOnUiThread

class RemoveConnectingReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    intent?.let { safeIntent ->
      context?.runOnUiThread(RemoveConnectingCallback)
    }
  }
}
