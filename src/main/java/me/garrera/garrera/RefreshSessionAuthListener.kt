/*
 * After authentication succeeds, rejoins the session by parsing GarreRa.smsLink and passing the
 * stored screen-share result code.
 */
package me.garrera.garrera

import android.net.Uri

/**
 * Rejoins the session from the stored SMS link once authenticated.
 */
class RefreshSessionAuthListener : GarreRa.AuthListener {

    override fun onAuthenticated() {
        // The join callbacks and the authentication-failure handler are empty, so this listener
        // does nothing with the join outcome or a failed authentication.
        GarreRa.joinSession(Uri.parse(GarreRa.smsLink), GarreRa.requestScreenShareResultCode, object : GarreRa.JoinSessionListener {
            override fun onJoinedSession(sdkVersionStatus: String?, newSDKVersion: String?) {}
            override fun onJoinedFailed(sdkVersionStatus: String?, newSDKVersion: String?, error: Throwable?) {}
        })
    }

    override fun onAuthenticationFailed(error: Throwable) {}
}
