package com.orange.authentication.manager.ui.fragment

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.orange.authentication.manager.R
import com.orange.authentication.manager.ui.biometric.BiometricAuthHandler
import javax.crypto.Cipher

/**
 * Class used to do [BiometricPrompt].
 */
internal class BiometricsFragment
/**
 * New instance jof the [BiometricsFragment].
 *
 * @param ctx             the current context (mandatory)
 * @param usage           the usage which will call this [BiometricsFragment]
 * @param listener        the listener to be used when [BiometricPrompt] will have a result
 * @param crypto          the crypto object to be used by the authentication
 */
(ctx: Context, usage: BiometricAuthHandler.UsageMode, private val listener: BiometricsFragmentListener, private val crypto: BiometricPrompt.CryptoObject) {

    /**
     * Listener used to notify different events that have happened during the [BiometricPrompt] process.
     */
    interface BiometricsFragmentListener {
        /**
         * Callback for biometric authentication error.
         *
         * @param errorCode the error [BiometricPrompt] code
         * @param errString the error string to show
         * @see BiometricPrompt.AuthenticationCallback
         */
        fun onError(errorCode: Int, errString: CharSequence)

        /**
         * Callback for biometric authentication failure. Sensor was read, but sign-in failed.
         *
         * @see BiometricPrompt.AuthenticationCallback
         */
        fun onFailure()

        /**
         * Callback for biometric authentication success.
         *
         * @param cipher the cipher when there is two factors auth. `null` otherwise
         * @see BiometricPrompt.AuthenticationCallback
         */
        fun onSuccess(cipher: Cipher?)
    }

    /**
     * Prompt which must be show. It's configuration depend the current [BiometricAuthHandler.UsageMode].
     */
    private val promptInfo: BiometricPrompt.PromptInfo

    /**
     * Prompt which let user take hid fingerprint and wait a sign in attempt the device dependencies.
     */
    private val biometricPrompt: BiometricPrompt

    /**
     * Init block where we create the content of the prompt.
     *
     * @param ctx      the current context
     * @param usage    the usage which will call this [BiometricsFragment]
     */
    init {
        // Shared with the callback below so only the first error reaches the listener; it is never
        // reset, so later errors from this prompt are dropped.
        var shouldNotifyError = true
        // Default values
        var title = ctx.getString(R.string.wass_fingerprint_main_title)
        // The default subtitle is the same enrolment message used in the enrolment branch, so only
        // the title differs between modes.
        var subtitle = ctx.getString(R.string.wass_fingerprint_enrolment_message)
        val description = ctx.getString(R.string.wass_fingerprint_main_sensor)
        // The builder's build() throws when no negative button text is set and device credential
        // is not allowed, so this text must stay non-empty.
        val negativeButtonText = ctx.getString(R.string.wass_fingerprint_main_cancel_button)
        // Enrolment construction
        if (BiometricAuthHandler.UsageMode.ENROLMENT == usage) {
            title = ctx.getString(R.string.wass_fingerprint_enrolment_title)
            subtitle = ctx.getString(R.string.wass_fingerprint_enrolment_message)
        }
        // Prompt info creation
        promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription(description)
                .setNegativeButtonText(negativeButtonText)
                .build()
        // Biometric prompt creation
        biometricPrompt = BiometricPrompt(ctx as FragmentActivity, ContextCompat.getMainExecutor(ctx), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                if (shouldNotifyError) {
                    listener.onError(errorCode, errString) // Keep error code
                    shouldNotifyError = false // Never notify more than once
                }
            }

            // Called once per rejected read while the prompt stays open, so the listener may get
            // several failures before a success or an error.
            override fun onAuthenticationFailed() {
                listener.onFailure()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // Passes null when the result carries no crypto object.
                listener.onSuccess(result.cryptoObject?.cipher)
            }
        })
        // Once everything is configured, we can start the authentication
        biometricPrompt.authenticate(promptInfo, crypto)
    }
}
