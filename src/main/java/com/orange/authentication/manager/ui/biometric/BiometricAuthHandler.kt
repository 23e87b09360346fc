/*
 * Drives one biometric prompt for an account and routes its outcome by UsageMode.
 * startAuthentication resets the authenticated flag and gets a keystore-backed cipher. When both
 * the cipher and the device check succeed, it hands a CryptoObject to BiometricsFragment, which
 * calls onSuccess, onError or onFailure on this listener. A successful read records analytics,
 * then notifies the controller (ENROLMENT), passes the cipher to it (PWD, or SSO when not locally
 * connected) or starts the SSO login. Cancels go to handleResult, while other errors and fallback
 * first drop the stored fingerprint account; in PWD and SSO modes both end on the password screen.
 */
package com.orange.authentication.manager.ui.biometric

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures.FeatureEventValue
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.Analytics
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.ContextProvider
import com.orange.authentication.manager.ui.ErrorReporter
import com.orange.authentication.manager.ui.NetworkUtils
import com.orange.authentication.manager.ui.fragment.BiometricsFragment
import com.orange.authentication.manager.ui.fragment.PasswordFragment
import com.orange.authentication.manager.ui.login.AuthenticationController
import com.orange.authentication.manager.ui.login.LoginFlows
import com.orange.authentication.manager.ui.login.StorageUtils
import javax.crypto.Cipher

class BiometricAuthHandler(
    private val mode: UsageMode, private val context: Context,
    private val master: AuthenticationController,
    private val account_name: String,
    contextProvider: ContextProvider?,
    private val listener: ClientAuthenticationApiListener?,
    private val pwdRequired: Boolean,
    private val pwdAllowed: Boolean
) : BiometricsFragment.BiometricsFragmentListener {

    /**
     * Read once when the handler is built and reused for the storage calls in handleError and
     * onSuccess.
     */
    private val conf: ClientConfiguration = ClientAuthenticationApiImplTwoScreen.getConfiguration()

    /**
     * Set by onAuthenticated and cleared by startAuthentication; handleResult reads it only in
     * ENROLMENT mode to pick which cancel event to track.
     */
    private var authenticated: Boolean = false

    /**
     * Ends the biometric step without a usable read. Builds an analytics bundle keyed by login
     * type, then acts by mode: ENROLMENT reports the enrolment error and a user cancellation, then
     * notifies the controller of success; PWD and SSO report their own error and open the password
     * screen. NONE matches neither branch, so only the bundle is built.
     */
    private fun handleResult() {


        val bundleBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
        bundleBuilder.bundle.putString(
            ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
            NetworkUtils.getLoginType(account_name)
        )

        // enrole popup shown previously
        if (UsageMode.ENROLMENT == mode) {


            // this is a post enrol; the enrolement failed and now we proceed...
            Analytics.getInstance().trackFeature(FeatureEventValue.isBiometricEnrolment.value)

            // NOTIFY THE APP.
            ErrorReporter.reportError(ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.BIOMETRIC_ENROLMENT), account_name)


            ErrorReporter.reportError(ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_BIOMETRIC_ENROLMENT), account_name)
            Analytics.getInstance().trackFeature(FeatureEventValue.isUserCancelBiometricEnrolment.value)
            // If onSuccess ran since the last startAuthentication, authenticated is true and
            // EnrolCancelAuthenticated is tracked; a cancel with no successful read tracks
            // EnrolCancelUnauthenticated.
            AnalyticsEvent.Tracker.track(
                if (authenticated) AnalyticsEvent.EnrolCancelAuthenticated(bundleBuilder) else AnalyticsEvent.EnrolCancelUnauthenticated(
                    bundleBuilder
                ), context.applicationContext
            )
            // The account still completes with success here, with a null third argument; the
            // enrolment outcome reaches the app only through the errors reported above.
            master.notifySuccess(account_name, listener, null)

        } else {
            if (UsageMode.PWD == mode) {
                // for pwd auth

                Analytics.getInstance().trackFeature(FeatureEventValue.isBiometricPwd.value)
                // NOTIFY THE APP.
                ErrorReporter.reportError(ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.BIOMETRIC_PWD), account_name)
                // Falls back to the password form, forwarding the pwdRequired and pwdAllowed flags
                // given to the constructor.
                openPasswordScreen()

            } else if (UsageMode.SSO == mode) {
                // for SSO
                AnalyticsEvent.Tracker.track(
                    AnalyticsEvent.SsoCancel(bundleBuilder), context.applicationContext
                )

                Analytics.getInstance().trackFeature(FeatureEventValue.isBiometricSso.value)
                // NOTIFY THE APP.
                ErrorReporter.reportError(ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.BIOMETRIC_SSO), account_name)
                openPasswordScreen()
            }
        }
    }

    /**
     * Unlike a plain cancel, an error or a fallback first deletes the account's stored fingerprint
     * entry, then runs the same per-mode handling as a cancel.
     */
    private fun handleError() {
        StorageUtils.StorageHandler.removeFingerPrintAccount(conf, account_name, context)

        handleResult()
    }

    private fun openPasswordScreen() {
        // The cast requires the handler to have been built with an AppCompatActivity context; any
        // other Context throws ClassCastException here.
        val myContext = context as AppCompatActivity

            PasswordFragment.navigateToPassword(myContext, account_name, pwdRequired, pwdAllowed)
    }

    /**
     * Called first in onSuccess, so the flag is set and AuthenticationSucceeded is tracked before
     * any mode handling runs.
     */
    private fun onAuthenticated() {
        authenticated = true
        val bundleBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
        bundleBuilder.bundle.putString(
            ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
            NetworkUtils.getLoginType(account_name)
        )
        AnalyticsEvent.Tracker.track(
            AnalyticsEvent.AuthenticationSucceeded(bundleBuilder), context.applicationContext
        )
    }

    /**
     * Only the negative-button and user-cancel codes count as a cancellation; every other code,
     * for example a lockout, goes through handleError and loses the stored fingerprint account.
     */
    override fun onError(errorCode: Int, errString: CharSequence) {
        // pass NEGATIVE_BUTTON for user cancel
        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
            handleResult()
        } else {
            handleError()
        }
    }

    /**
     * ENROLMENT completes without using the cipher. PWD passes pwdAllowed through. SSO skips the
     * cipher when already connected locally, otherwise it passes false for pwdAllowed.
     */
    // A failed read leaves the prompt open for another try.
    override fun onFailure() {}

    /**
     * The cipher unlocked by the prompt is forwarded unchanged to the controller; ENROLMENT mode
     * and the locally connected SSO case do not use it.
     */
    override fun onSuccess(cipher: Cipher?) {
        onAuthenticated()
        if (UsageMode.ENROLMENT == mode) {
            master.notifySuccess(account_name, listener, null)
        } else if (UsageMode.PWD == mode) {
            master.authenticateWithCipher(cipher, pwdAllowed)
        } else if (UsageMode.SSO == mode) {

            if (StorageUtils.StorageHandler.isLocallyConnected(account_name, context, conf)) {
                // already connected locally
                LoginFlows.LAUNCHER.loginWithSso(listener, master, account_name, context)
            } else {
                master.authenticateWithCipher(cipher, false)
            }
        }
    }

    /**
     * Public way to abandon biometrics; it takes the same path as a prompt error, including
     * removal of the stored fingerprint account.
     */
    fun fallback() {
        handleError()
    }

    /**
     * Each call resets authenticated, so the cancel event chosen in handleResult reflects only the
     * current attempt.
     */
    fun startAuthentication() {
        authenticated = false
        val cipher: Cipher? = BiometricKeyStore.createCipher()

        // A null cipher (key creation or init failed) or an unavailable sensor skips the prompt
        // and goes straight to the error path.
        if (cipher == null || !BiometricAvailability.isAvailable(context)) {
            fallback()
        } else {
            // The fragment gets this handler as its listener and is not kept here, so the result
            // arrives only through the callbacks.
            BiometricsFragment(context, mode, this, BiometricPrompt.CryptoObject(cipher))
        }
    }


    /**
     * No branch in this file matches NONE: on success such a handler only tracks analytics, on
     * error it only removes the stored fingerprint account, and on cancel it does nothing.
     */
    enum class UsageMode {
        ENROLMENT, PWD, SSO, NONE
    }
}
