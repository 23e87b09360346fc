/*
 * Removes the cursor image view from its parent layout. It takes the view from TurnManager when
 * the socket manager reports a TURN server, and from OpenTokManager otherwise.
 */
package me.garrera.garrera

import android.content.Context
import android.view.ViewGroup
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.MediaService

object HideCursorCallback : (Context) -> Unit {
  override fun invoke(context: Context) {
    if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
      // Nothing happens if no reference is set, if the view has already been collected, or if its
      // parent is not a ViewGroup.
      TurnManager.instance.imageView?.let { imageViewWeakReference ->
        imageViewWeakReference.get()?.let {
          (it.parent as? ViewGroup)?.removeView(it)
        }
      }
    } else {
      OpenTokManager.instance.imageView?.let { imageViewWeakReference ->
        imageViewWeakReference.get()?.let {
          (it.parent as? ViewGroup)?.removeView(it)
        }
      }
    }
  }
}
