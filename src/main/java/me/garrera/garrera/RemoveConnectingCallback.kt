/*
 * Context-taking function object that RemoveConnectingReceiver runs on the UI thread.
 */
package me.garrera.garrera

import android.content.Context

object RemoveConnectingCallback : (Context) -> Unit {
  override fun invoke(context: Context) {

  }
}
