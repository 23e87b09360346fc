/*
 * Cancel click for the waiting-for-agent dialog. It dismisses the alert if one is open, then ends
 * the call and closes the room through the manager that matches the socket's media service type.
 */
package me.garrera.garrera

import android.view.View
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.network.socketManager.SocketNotificationManager
import me.garrera.garrera.utils.MediaService

internal object WaitingForAgentCancelClick : View.OnClickListener {
    override fun onClick(view: View?) {
        GarreRa.checkAlertAndDismiss()
        // Any type other than TURN_SERVER falls through to OpenTokManager.
        if (SocketNotificationManager.instance.mediaServiceType == MediaService.TURN_SERVER)
            TurnManager.instance.finishCallAndCloseRoom(true)
        else
            OpenTokManager.instance.finishCallAndCloseRoom(true)
    }
}
