/*
 * Context-taking function object that GarreRaInitReceiver7 runs on the UI thread.
 */
package me.garrera.garrera

import android.content.Context

object GarreRaInitReceiver7Callback : (Context) -> Unit {
  override fun invoke(context: Context) {

  }
}
