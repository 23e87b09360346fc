/*
 * Takes a cursor broadcast intent and, on the UI thread, stores its local x and y as a Point on
 * the current meeting's dashboard, using TurnManager or OpenTokManager. It then asks GarreRa to
 * move the cursor.
 */
package me.garrera.garrera

import android.content.Context
import android.content.Intent
import android.graphics.Point
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.MediaService
import me.garrera.garrera.utils.SessionKeys

class SetCursorCallback(private val intent: Intent) : (Context) -> Unit {
  override fun invoke(context: Context) {
    // Missing extras read as 0.0f, which puts the cursor at 0,0. toInt truncates toward zero:
    // 12.7f becomes 12 and -0.5f becomes 0.
    val cursorXLocal =
      intent.getFloatExtra(SessionKeys.VideoCursorXLocalNotificationKey.key, 0.0f)
    val cursorYLocal =
      intent.getFloatExtra(SessionKeys.VideoCursorYLocalNotificationKey.key, 0.0f)
    if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER) {
      TurnManager.instance.currentMeeting?.dashboard?.cursorPosition = Point(cursorXLocal.toInt(), cursorYLocal.toInt())
      // moveCursor still runs when currentMeeting or dashboard is null, in which case no position
      // was stored.
      GarreRa.moveCursor()
    } else {
      OpenTokManager.instance.currentMeeting?.dashboard?.cursorPosition = Point(cursorXLocal.toInt(), cursorYLocal.toInt())
      GarreRa.moveCursor()
    }
  }
}
