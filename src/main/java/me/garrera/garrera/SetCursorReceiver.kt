/*
 * Wraps the received intent in a new SetCursorCallback and runs it on the UI thread, only when
 * intent and context are non-null.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.runOnUiThread

class SetCursorReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    intent?.let { safeIntent ->
      context?.runOnUiThread(SetCursorCallback(safeIntent))
    }
  }
}
