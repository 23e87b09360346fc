/*
 * Runs HideCursorCallback on the UI thread for any broadcast with a non-null context; the intent
 * is neither checked nor read.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.runOnUiThread

class HideCursorReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    context?.runOnUiThread(HideCursorCallback)
  }
}
