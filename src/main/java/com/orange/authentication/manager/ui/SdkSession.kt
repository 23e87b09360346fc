package com.orange.authentication.manager.ui

/** What the user did in the current sign-in session, for the analytics. */
class SdkSession private constructor() {
    companion object {
        private val INSTANCE = SdkSession()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    var forgottenPasswordClicks = 0
        private set
    var forgottenPasswordOpened = false
        private set

    fun sendFeatureEvent(feature: Int) = Analytics.getInstance().trackFeature(feature)

    fun onForgottenPasswordClicked() {
        forgottenPasswordClicks++
    }

    fun onForgottenPasswordOpening() {
        forgottenPasswordOpened = true
    }

    fun reset() {
        forgottenPasswordClicks = 0
        forgottenPasswordOpened = false
    }
}
