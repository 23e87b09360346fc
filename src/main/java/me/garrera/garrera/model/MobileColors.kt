/*
 * Groups color settings by dialog, plus one for the screen-share indication frame, each read by
 * Gson from its own upper snake case JSON key into a nested object.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

/**
 * It is a plain class, so it gets no generated equals, hashCode or copy; every section is
 * nullable, and a missing key leaves that section null.
 */
class MobileColors (
        @SerializedName("SESSION_EXPIRED_DIALOG")
        var sessionExpiredDialog: MobileColorResources?,
        @SerializedName("WAITING_FOR_AGENT_DIALOG")
        var waitingForAgentDialog: MobileColorResources?,
        @SerializedName("ALLOW_SCREEN_SHARE_DIALOG")
        var allowScreenShareDialog: MobileColorResourceWithButton?,
        @SerializedName("ALLOW_APPLICATION_SHARING_DIALOG")
        var allowApplicationSharingDialog: MobileColorResourceWithButton?,
        @SerializedName("DENY_SCREEN_SHARE_DIALOG")
        var denyScreenShareDialog: MobileColorResourceWithButton?,
        @SerializedName("INTERNET_CONNECTION_DIALOG")
        var internetConnectionDialog: MobileColorResourceWithButton?,
        @SerializedName("SCREEN_SHARE_INDICATION_FRAME")
        var screenShareIndicationFrame: ScreenShareIndicationFrameResource?
)
