/*
 * Turns named client events into log notifications and pushes them over the shared SocketManager
 * connection. Each event method picks a constant from Logs and calls sendLogWithName, some with a
 * numeric id. sendLogWithName wraps the name in a message object, and sendJson forwards the result
 * to SocketManager.instance. Everything lives on the companion object, so callers need no
 * instance, and this class keeps no state of its own.
 */
package me.garrera.garrera.network.socketManager

import me.garrera.garrera.utils.Logs

import org.json.JSONObject

class LogsToServerSender {

    companion object {
        /**
         * Shorthand for an event with no id, so the resulting message carries no "id" key.
         */
        fun sendLogWithName(name: String) {
            sendLogWithName(name, null)
        }

        fun sendEventLogLoadingApp() {
            sendLogWithName(Logs.CLIENT_LOADING_APP.value)
        }

        fun sendEventSdkVersionValidation() {
            sendLogWithName(Logs.SDK_VERSION_VALIDATION.value)
        }

        fun sendEventLogBroadcastAbility() {
            sendLogWithName(Logs.DETECTING_BROADCAST_ABILITY.value)
        }

        fun sendEventLogTOSWaitingForAcceptance() {
            sendLogWithName(Logs.WAITING_FOR_TOS_ACCEPTANCE.value)
        }

        fun sendEventLogTOSAccepted() {
            sendLogWithName(Logs.TOS_ACCEPTED.value)
        }

        fun sendEventLogVideoNotSupported() {
            sendLogWithName(Logs.VIDEO_IS_NOT_SUPPORTED.value)
        }

        fun sendEventLogAudioNotSupported() {
            sendLogWithName(Logs.AUDIO_IS_NOT_SUPPORTED.value)
        }

        fun sendEventLogCameraPromtAlertShown() {
            sendLogWithName(Logs.PROMPT_VIDEO_DEVICE.value)
        }

        fun sendEventLogMicPromtAlertShown() {
            sendLogWithName(Logs.PROMPT_AUDIO_DEVICE.value)
        }

        fun sendEventLogDisabledCamera() {
            sendLogWithName(Logs.VIDEO_DEVICE_DISABLED.value)
        }

        fun sendEventLogVideoSessinStarted() {
            sendLogWithName(Logs.VIDEO_SESSION_STARTED.value)
        }

        fun sendEventLogVideoBroadcastStarted() {
            sendLogWithName(Logs.BROADCAST_STARTED.value)
        }

        fun sendEventLogMediaPermissionAllow() {
            sendLogWithName(Logs.MEDIA_PERMISSION_ALLOW.value)
        }

        fun sendEventLogVideoBroadcastFailed() {
            sendLogWithName(Logs.BROADCAST_FAILED.value)
        }

        fun sendEventLogTOSRejected() {
            sendLogWithName(Logs.TOS_REJECTED.value)
        }

        fun sendEventLogVideoStreamFailed() {
            sendLogWithName(Logs.VIDEO_STREAM_FAILED.value)
        }

        fun sendEventLogConnectedInPhotoChatMode() {
            sendLogWithName(Logs.CONNECTED_IN_PHOTOCHAT_MODE.value)
        }

        fun sendEventLogWaitingForTapTheCameraButton() {
            sendLogWithName(Logs.WAITING_FOR_TAP_THE_CAMERA_BUTTON.value)
        }

        fun sendEventLogWaitingForTapTheSavePhotoButton() {
            sendLogWithName(Logs.WAITING_FOR_TAP_SAVE_BUTTON.value)
        }

        fun sendEventLogVideoCameraFailed() {
            sendLogWithName(Logs.VIDEO_CAMERA_FAILED.value)
        }

        fun sendEventLogVideoPaused() {
            sendLogWithName(Logs.VIDEO_PAUSED_BY_CUSTOMER.value)
        }

        fun sendEventLogVideoResumed() {
            sendLogWithName(Logs.VIDEO_RESUMED.value)
        }

        fun sendEventLogScreenSharePaused() {
            sendLogWithName(Logs.SCREEN_SHARE_PAUSED_BY_CUSTOMER.value)
        }

        fun sendEventLogScreenShareResumed() {
            sendLogWithName(Logs.SCREEN_SHARE_RESUMED.value)
        }
        fun sendEventLogAudioMuted() {
            sendLogWithName(Logs.AUDIO_MUTED.value)
        }

        fun sendEventLogAudioUnmuted() {
            sendLogWithName(Logs.AUDIO_UNMUTED.value)
        }

        /**
         * The caller's timestamp is sent unchanged as the message "id".
         */
        fun sendEventLogReceivedImageWithTimestamp(timestamp: Double) {
            sendLogWithName(Logs.GOT_IMAGE.value, timestamp)
        }

        fun sendEventLogReceivedTextMessageWithTimestamp(timestamp: Double) {
            sendLogWithName(Logs.GOT_TEXT.value, timestamp)
        }

        fun sendEventLogOpensGallery() {
            sendLogWithName(Logs.IN_GALLERY_PAGE.value)
        }

        fun sendEventLogCloseGallery() {
            sendLogWithName(Logs.CLOSED_THE_GALLERY.value)
        }

        /**
         * Switch-mode events send the current switchModeId held by SocketNotificationManager as
         * the id; if it is null, the message has no "id" key.
         */
        fun sendEventLogSwitchToPhotoChat() {
            sendLogWithName(Logs.CUSTOMER_SWITCHED_TO_PHOTOCHAT.value, SocketNotificationManager.instance.switchModeId)
        }

        fun sendEventLogSwitchToVideoChat() {
            sendLogWithName(Logs.CUSTOMER_SWITCHED_TO_VIDEOCHAT.value, SocketNotificationManager.instance.switchModeId)
        }

        fun sendEventLogEndedMeeting() {
            sendLogWithName(Logs.CUSTOMER_ENDED_THE_MEETING.value)
        }

        fun sendEventLogSwitchToScreenChat() {
            sendLogWithName(Logs.CUSTOMER_SWITCHED_TO_SCREENSHARE.value, SocketNotificationManager.instance.switchModeId)
        }

        fun sendEventLogSwitchToApplicationSharinChat() {
            sendLogWithName(Logs.CUSTOMER_SWITCHED_TO_APPLICATION_SHARING.value, SocketNotificationManager.instance.switchModeId)
        }

        /**
         * The end-meeting pop-up and its cancellation are tagged with the current time in seconds
         * from getUniqueNumber rather than with a stored id.
         */
        fun sendEventLogEndMeetingButtonPressed() {
            sendLogWithName(Logs.END_MEETING_POP_UP.value, getUniqueNumber())
        }

        fun sendEventLogContinueSessionButtonPressed() {
            sendLogWithName(Logs.END_MEETING_CANCELLED.value, getUniqueNumber())
        }

        fun sendEventLogOpenedCamera() {
            sendLogWithName(Logs.CLIENT_OPENED_THE_CAMERA.value)
        }

        fun sendEventLogCameraClosed() {
            sendLogWithName(Logs.CUSTOMER_CLOSED_THE_CAMERA.value)
        }

        fun sendEventLogUploadingImage() {
            sendLogWithName(Logs.CUSTOMER_UPLOADING_AN_IMAGE.value)
        }

        fun sendEventLogInPhotoChatMode() {
            sendLogWithName(Logs.CUSTOMER_IN_PHOTOCHAT.value)
        }

        fun sendEventLogInPhotoGalleryPage() {
            sendLogWithName(Logs.CUSTOMER_IN_PHOTO_GALLERY_PAGE.value)
        }

        fun sendEventLogConnectToSreamFailed() {
            sendLogWithName(Logs.CLIENT_CONNECT_TO_STREAM_FAILED.value)
        }

        fun sendEventLogSubscribeFailed() {
            sendLogWithName(Logs.SUBSCRIBE_FAILED.value)
        }

        fun sendEventLogBadBandwidth() {
            sendLogWithName(Logs.BAD_BANDWIDTH.value)
        }

        fun sendEventLogNetworkIssue() {
            sendLogWithName(Logs.CLIENT_NETWORK_ISSUE.value)
        }

        fun sendEventLogFailedToStartVideoStreaming() {
            sendLogWithName(Logs.PUBLISH_FAILED.value)
        }

        fun sendEventLogFailedToPublishAudio() {
            sendLogWithName(Logs.CLIENT_PUBLISH_AUDIO_FAILED.value)
        }

        fun sendEventLogFailedToReceiveAudioStream() {
            sendLogWithName(Logs.CLIENT_SUBSCRIBE_AUDIO_FAILED.value)
        }

        fun sendEventLogClientLocation() {
            sendLogWithName(Logs.CLIENT_LOCATION.value)
        }

        fun sendEventLogClientLocationError() {
            sendLogWithName(Logs.CLIENT_LOCATION_ERROR.value)
        }

        fun sendEventLogBrowserDetected() {
            sendLogWithName(Logs.BROWSER_DETECTED.value)
        }

        //inner data layer

        fun sendLogWithName(name: String, messageId: Double?) {
            // An empty name produces no notification at all.
            if (name == "") {
                return
            }
            val message = JSONObject()
            message.put("name", name)
            // isError is always 0 on this path.
            message.put("isError", 0)
            // The "id" key is added only for a non-null messageId; org.json's put throws a
            // JSONException for NaN or infinite doubles.
            messageId?.let { message.put("id", it) }
            // The final shape is {"type":"log","message":{"name":...,"isError":0,"id":...}}.
            val notification = JSONObject()
            notification.put("type", "log")
            notification.put("message", message)
            sendJson(notification)
        }

        fun sendJson(json: JSONObject?) {
            // Null or key-less objects are ignored; objects built by sendLogWithName always have
            // two keys, so this check matters only for direct callers.
            if (json == null || json.length() == 0) {
                return
            }
            // Queuing, delivery and behaviour while the socket is down are left to SocketManager.
            SocketManager.instance.sendJson(json)
        }

        fun getUniqueNumber(): Double {
            // Milliseconds divided by 1000 give seconds with a millisecond fraction, so 12345 ms
            // becomes 12.345.
            return System.currentTimeMillis().toDouble() / 1000
        }

    }
}
