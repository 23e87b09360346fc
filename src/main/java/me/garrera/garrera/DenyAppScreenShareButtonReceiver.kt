/*
 * When a broadcast arrives with non-null intent and context, runs DenyAppScreenShareButtonCallback
 * on the UI thread, passing the receiving context.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.runOnUiThread

class DenyAppScreenShareButtonReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    intent?.let { safeIntent ->
      context?.runOnUiThread(DenyAppScreenShareButtonCallback)
    }
  }
}
