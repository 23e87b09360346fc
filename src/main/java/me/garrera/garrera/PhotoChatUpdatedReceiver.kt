/*
 * On each broadcast with a non-null context, runs PhotoChatUpdatedCallback on the UI thread; the
 * intent is neither checked nor read.
 */
package me.garrera.garrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.runOnUiThread

class PhotoChatUpdatedReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    context?.runOnUiThread(PhotoChatUpdatedCallback)
  }
}
