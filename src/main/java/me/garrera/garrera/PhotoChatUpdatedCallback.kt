/*
 * Opens the image gallery after a photo chat update, under four conditions. The newest message
 * must not be a log message, and OpenTok's mode must not be video. At least one manager's
 * isImageGallery must be false, and either manager must report TOS accepted.
 */
package me.garrera.garrera

import android.content.Context
import me.garrera.garrera.MediaService.TURN.TurnManager
import me.garrera.garrera.OpenTok.OpenTokManager
import me.garrera.garrera.GarreRa.addImageGallery
import me.garrera.garrera.utils.SessionMode

internal object PhotoChatUpdatedCallback : (Context) -> Unit {
    override fun invoke(context: Context) {
        if (!PhotoDataSource.instance.lastMessage().isLogMessage() &&
            OpenTokManager.instance.currentMode != SessionMode.video.value &&  (!OpenTokManager.instance.isImageGallery || !TurnManager.instance.isImageGallery) && (OpenTokManager.instance.areTOSAccepted || TurnManager.instance.areTOSAccepted)) {
            addImageGallery()
        }
    }
}
