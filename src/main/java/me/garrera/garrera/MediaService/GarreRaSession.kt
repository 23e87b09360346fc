/*
 * Declares what a call session exposes: lifecycle, mode, terms and screen-share flags, the current
 * meeting and session id, weakly held UI views, and the subscribe and finish operations.
 */
package me.garrera.garrera.MediaService

import android.widget.ImageButton
import android.widget.ImageView
import java.lang.ref.WeakReference
import me.garrera.garrera.model.Meeting
import me.garrera.garrera.utils.SessionMode

interface GarreRaSession {
    var isClosed: Boolean
    var isSessionStarted: Boolean
    var isSessionConnected: Boolean
    var currentMode: SessionMode
    var shouldStartNewSession: Boolean
    var areTosAccepted: Boolean
    var currentMeeting: Meeting?
    var isImageGallery: Boolean
    var isScreenShare: Boolean
    var isScreenShareApprove: Boolean
    var becomeForegound: Boolean
    var isScreenSharePaused: Boolean
    var endMeetingButton: WeakReference<ImageButton>?
    var imageView: WeakReference<ImageView>?
    fun subscribe()
    /**
     * The default body is empty, so an implementer that does not override it does nothing when
     * this is called.
     */
    fun finishCallAndCloseRoom(shouldCloseRoom: Boolean = false){}
    var sessionId: String?
}
