/*
 * Builds and runs the password step of a two-screen sign-in. It reads the login and three flags
 * from the navigation arguments into an activity-scoped MobileConnectState, lays out the password
 * form and hands the typed password to AuthenticationController. onCreate must run first because
 * it fills pwdModel, and pwdModel's config decides whether onCreateView builds anything and which
 * design variant is drawn. Both the confirm button and the keyboard submit through
 * sendPasswordAnalytics, and the controller answers through OnAuthenticationSuccess or
 * OnAuthenticationError, which set the model's visibility. Cancelling, a missing configuration and
 * an empty login all end in finishFlow, while navigateToPassword is the entry point that opens
 * this screen from the other sign-in destinations.
 */
package com.orange.authentication.manager.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.orange.authentication.manager.R
import com.orange.authentication.manager.databinding.PasswordFragmentBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.Analytics
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.ContextProvider
import com.orange.authentication.manager.ui.ErrorDialog
import com.orange.authentication.manager.ui.ErrorReporter
import com.orange.authentication.manager.ui.ForgotPasswordClickListener
import com.orange.authentication.manager.ui.KeyCodeListener
import com.orange.authentication.manager.ui.NetworkUtils
import com.orange.authentication.manager.ui.PasswordEditText
import com.orange.authentication.manager.ui.PasswordPatterns
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.ViewAnimations
import com.orange.authentication.manager.ui.biometric.BiometricAvailability
import com.orange.authentication.manager.ui.extensions.hideKeyboard
import com.orange.authentication.manager.ui.extensions.trackEvent
import com.orange.authentication.manager.ui.login.AuthenticationController
import com.orange.authentication.manager.ui.login.StorageUtils
import com.orange.authentication.manager.ui.viewmodel.MobileConnectState
import com.orange.authentication.manager.ui.viewmodel.PasswordViewModelFactory

class PasswordFragment : WassupFragment(), ContextProvider, ClientAuthenticationApiListener {
    /**
     * Screen name reported through analyticsEventName. No code in this class reassigns it, so the
     * getter always returns was_a2_osback.
     */
    private var eventName: ClientAuthenticationApiAnalyticsEvent.EventName = ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_osback

    /**
     * Mutable Model
     */
    private lateinit var pwdModel: MobileConnectState

    /**
     * Views
     */
    private lateinit var binding: PasswordFragmentBinding
    /**
     * Each view field below is assigned in onCreateView only after a configuration is found. When
     * config is null they stay uninitialized.
     */
    private lateinit var passwordLayout: TextInputLayout
    private lateinit var errorText: AppCompatTextView
    private lateinit var loginText: TextView
    private lateinit var fingerprintSwitch: SwitchCompat
    private lateinit var logo: ImageView
    private lateinit var passwordEditText: PasswordEditText

    override val analyticsEventName: ClientAuthenticationApiAnalyticsEvent.EventName get() {
        return eventName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2054 combined with RESULT_OK is handled. Any other result, including a
        // user cancel, leaves the login untouched.
        if (requestCode == 2054 && resultCode == Activity.RESULT_OK) {
            //resultCode == 0 means cancelled by user
            val newLogin = data!!.getStringExtra("login")
            // TextUtils.isEmpty treats a null or zero-length login as empty. Only a real value
            // replaces both the shown label and the model login that later submissions use.
            if (!TextUtils.isEmpty(newLogin)) {
                loginText.text = newLogin
                pwdModel.login = newLogin
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The model is the host activity's, which ends the flow once its visibility turns true. The
        // configuration is fetched only when the model does not already hold one.
        pwdModel = ViewModelProvider(requireActivity(), PasswordViewModelFactory()).get(MobileConnectState::class.java)

        if (pwdModel.config == null) {
            pwdModel.config = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        }
        // This is checked again after the fetch, so null here means no configuration is available
        // at all. The error is logged, tracked and reported before the flow is closed.
        if (pwdModel.config == null) {
            Log.e(tag, resources.getString(R.string.was_sdk_error_configuration))
            Analytics.getInstance().trackFeature(ClientAuthenticationApiTFFeatures.FeatureEventValue.isNoConfiguration.value)

            val error = ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.NO_CONFIGURATION)
            ErrorReporter.reportError(error, pwdModel.login)

            // onCreate carries on after finishFlow returns, which is why onCreateView and onResume
            // test config again themselves.
            finishFlow()

        } else {
            // The alternative accent is forced onto the activity theme here, before onCreateView
            // inflates anything, so the inflated views resolve the alternative colour.
            if (!pwdModel.config!!.hasOrangeDesign()) {
                requireActivity().theme.applyStyle(R.style.was_sdk_alternative_color_accent, true)
            }

            val w = requireActivity().window
            // FLAG_SECURE keeps the whole activity window out of screenshots and non-secure
            // displays while the password is on screen.
            w.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

            pwdModel.login = arguments?.getString("login")
            // A missing or empty login argument ends the flow, yet the flags below are still read
            // and the screen start is still recorded. Otherwise parentheses are stripped, for
            // example "(abc)def" becomes "abcdef".
            if (TextUtils.isEmpty(pwdModel.login)) {
                Analytics.getInstance().trackFeature(ClientAuthenticationApiTFFeatures.FeatureEventValue.isEmptyLoginInPasswordActivity.value)

                val error = ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.EMPTY_LOGIN_IN_PWD)
                ErrorReporter.reportError(error, pwdModel.login)

                finishFlow()

            } else {
                // removeAll parenthesis
                pwdModel.login = pwdModel.login?.replace("[()]".toRegex(), "")
            }
            // The three flags are stored under differently named model fields: isTablet goes to
            // isChecked, isRemember to isConnected and isEnforced to isWaiting. Each one defaults
            // to false when arguments are absent.
            pwdModel.isChecked = arguments?.getBoolean("isTablet", false) ?: false
            pwdModel.isConnected = arguments?.getBoolean("isRemember", false) ?: false
            pwdModel.isWaiting = arguments?.getBoolean("isEnforced", false) ?: false

            // Paired with recordFlowEnd, which finishFlow and OnAuthenticationSuccess call later.
            Analytics.getInstance().recordPasswordScreenStart()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching it, and the framework attaches the returned root.
        binding = PasswordFragmentBinding.inflate(inflater, container, false)
        // Without a configuration onCreate has already ended the flow, so the screen is left unbuilt.
        if (pwdModel.config == null) return binding.root

        fingerprintSwitch = binding.wasSdkWithFingerprint
        // A CompoundButton flips its checked state before its click listener runs, so isChecked
        // here is the new state that gets reported.
        fingerprintSwitch.setOnClickListener {
            val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
            if (fingerprintSwitch.isChecked) {
                analyticsBuilder.bundle
                        .putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.on.name)
            } else {
                analyticsBuilder.bundle
                        .putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.off.name)
            }
            AnalyticsEvent.Tracker.send(AnalyticsEvent.FingerprintToggle(analyticsBuilder), requireContext())
        }

        val fingerprintAvailability = BiometricAvailability.isAvailable(requireContext())
        // The switch is considered only when biometrics are available and isConnected is true. It
        // is then shown only if StorageUtils reports fingerprint use for this login and
        // configuration. In that branch it is checked even while hidden, so the checked value
        // later passed to AuthenticationController is true. Otherwise the switch is hidden and
        // unchecked.
        if (fingerprintAvailability && pwdModel.isConnected) {
            val fingerprintAvailable = StorageUtils.isFingerPrintAvailable(pwdModel.config!!, pwdModel.login, requireContext())
            if (fingerprintAvailable) {
                fingerprintSwitch.visibility = View.VISIBLE
            } else {
                fingerprintSwitch.visibility = View.GONE
            }
            fingerprintSwitch.isChecked = true
        } else {
            fingerprintSwitch.visibility = View.GONE
            fingerprintSwitch.isChecked = false
        }

        passwordLayout = binding.wasSdkInputLayoutPassword
        // The form starts with no error. OnAuthenticationError turns the error state on, and
        // clearErrorState resets these same four values.
        passwordLayout.error = null
        passwordLayout.isErrorEnabled = false

        errorText = binding.wasSdkPwdEditextError
        errorText.text = " "
        errorText.visibility = View.GONE

        loginText = binding.wasSdkGivenLogin
        loginText.text = pwdModel.login
        loginText.contentDescription = "${resources.getString(R.string.wass_accessibility_password_for_account)} ${pwdModel.login}"

        val confirmButton = binding.wasSdkButtonConfirm
        // The button stays disabled until the text watcher sees at least one character.
        confirmButton.isEnabled = false
        // Without the default design the button gets the alternative selector drawable, matching
        // the accent forced in onCreate.
        if (!pwdModel.config!!.hasOrangeDesign()) {
            confirmButton.setBackgroundDrawable(resources.getDrawable(R.drawable.was_sdk_alternative_special_btn_selector))
        }

        // The button does not authenticate directly. sendPasswordAnalytics records the submission
        // and then starts AuthenticationController.
        confirmButton.setOnClickListener {
            sendPasswordAnalytics()
        }

        // The end icon is looked up in the inflated layout, not in the activity. Returning false lets the
        // icon's own toggle still run. On ACTION_DOWN the button still holds its old state, so a
        // checked button is reported as "off", which is the state it is about to switch to.
        binding.root
                .findViewById<View>(R.id.text_input_end_icon)
                ?.setOnTouchListener { v: View, event: MotionEvent ->
                    val visibleButton = v as CheckableImageButton
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
                        if (visibleButton.isChecked) {
                            analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.mdp_visible.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.off.name)
                        } else {
                            analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.mdp_visible.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.on.name)
                        }
                        AnalyticsEvent.Tracker.send(AnalyticsEvent.PasswordVisibilityToggle(analyticsBuilder), requireContext())
                    }
                    false
                }

        logo = binding.wasSdkLogo
        if (!pwdModel.config!!.hasOrangeDesign()) {
            logo.setImageResource(R.drawable.was_sdk_alternative_logo)
        }

        passwordEditText = binding.wasSdkSmartauthentExplicitIdPassword
        // The bold typeface plus PasswordTransformationMethod shows the password masked. The end
        // icon tracked above toggles that masking.
        passwordEditText.typeface = Typeface.DEFAULT_BOLD
        passwordEditText.transformationMethod = PasswordTransformationMethod()
        // A back key from the field fades the logo in again and clears focus.
        passwordEditText.setKeyCodeListeners(object : KeyCodeListener {
            override fun onBack() {
                ViewAnimations.fadeIn(logo)
                passwordEditText.clearFocus()
            }
        })
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Each change counts as user interaction and typing, removes any shown error and
            // undoes the bold layout typeface an error sets. The confirm button follows emptiness,
            // so deleting the last character disables it again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Analytics.getInstance().recordUserInteraction()
                Analytics.getInstance().recordPasswordTyping()
                clearErrorState()
                passwordLayout.typeface = Typeface.DEFAULT
                confirmButton.isEnabled = s.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        passwordEditText.setOnEditorActionListener { v, actionId, event ->
            var ret = false
            // IME_ACTION_NEXT runs the same path as the confirm button, and returning true
            // consumes the action. Other actions fall through to default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                ret = true

                // Simulate a press on confirm button.
                sendPasswordAnalytics()
            }
            ret
        }
        // ACTION_OUTSIDE clears the layout's focus and ACTION_DOWN clears the error. Returning
        // false keeps the edit text's own touch handling, such as focus and cursor placement.
        passwordEditText.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                passwordLayout.clearFocus()
            } else if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                clearErrorState()
            }
            false
        }

        val lostButton = binding.wasSdkButtonLost
        // The forgot-password listener captures the login, isChecked and the design flag as they
        // are when the view is created.
        lostButton.setOnClickListener(ForgotPasswordClickListener(requireFragmentManager(), requireActivity(), pwdModel.login!!, pwdModel.isChecked, pwdModel.config!!.hasOrangeDesign()))
        // Removing the transformation method drops any text transformation from the button style,
        // such as all-caps, so the label keeps its case.
        lostButton.transformationMethod = null
        ThemeStyler.applyLinkStyle(lostButton, requireContext())
        ThemeStyler.applySecondaryStyle(confirmButton, requireContext())


        // The screen opens with the keyboard hidden. hideKeyboard is also called on pause, in
        // finishFlow and on success.
        hideKeyboard()
        return binding.root
    }

    /**
     * This is the submission path shared by the confirm button and the keyboard action. It records
     * interaction and submit, sends one PasswordValidation event, then builds a new
     * AuthenticationController for each call and starts password authentication.
     */
    private fun sendPasswordAnalytics() {
        Analytics.getInstance().recordUserInteraction()
        Analytics.getInstance().recordPasswordSubmit()

        val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
        // empreinte is not_display whenever the switch is hidden, even if it is checked. Otherwise
        // it is on or off according to its checked state.
        if (fingerprintSwitch.visibility != View.VISIBLE) {
            analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.not_display.name)
        } else {
            if (fingerprintSwitch.isChecked) {
                analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.on.name)
            } else {
                analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.off.name)
            }
        }
        // Only the password's character classes and its length go into the bundle, not its text. A
        // five-character password gives number_of_characters "5", and without an edit text the
        // count becomes the string "null".
        val hasLower = PasswordPatterns.hasLowercase(passwordLayout.editText?.text.toString())
        val hasUpper = PasswordPatterns.hasUppercase(passwordLayout.editText?.text.toString())
        val hasSpecial = PasswordPatterns.hasSpecialChar(passwordLayout.editText?.text.toString())
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.lower_case.name, (PasswordPatterns.getWidgetPasswordValue(hasLower)))
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.upper_case.name, (PasswordPatterns.getWidgetPasswordValue(hasUpper)))
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.special_characters.name, (PasswordPatterns.getWidgetPasswordValue(hasSpecial)))
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.number_of_characters.name, passwordLayout.editText?.text?.length.toString())

        AnalyticsEvent.Tracker.send(AnalyticsEvent.PasswordValidation(analyticsBuilder), requireContext())
        // This fragment is passed both as ContextProvider and as the listener, so results arrive
        // in OnAuthenticationSuccess or OnAuthenticationError. Fingerprint availability is queried
        // again at submit time instead of reusing the visibility decided in onCreateView.
        AuthenticationController(pwdModel.config, context, this, pwdModel.isChecked, this, pwdModel.login, passwordLayout.editText, null, pwdModel.isConnected, fingerprintSwitch.isChecked)
                .authenticateWithPassword(passwordLayout.editText?.text?.toString(), StorageUtils.isFingerPrintAvailable(pwdModel.config!!, pwdModel.login, requireContext()), pwdModel.isWaiting)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the toolbar home item is handled. It sends BackNavigation, reports USER_CANCEL_PWD with
     * the login, tracks the cancel feature and ends the flow. The superclass result is returned in
     * every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
            AnalyticsEvent.Tracker.send(AnalyticsEvent.BackNavigation(analyticsBuilder), requireContext())

            val userCancel = ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_PWD)
            ErrorReporter.reportError(userCancel, pwdModel.login)

            Analytics.getInstance().trackFeature(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelPassword.value)

            finishFlow()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shared exit for cancel, missing configuration and empty login. It sets visibility to false,
     * whereas OnAuthenticationSuccess sets it to true.
     */
    private fun finishFlow() {
        pwdModel.setVisibility(false)

        hideKeyboard()
        Analytics.getInstance().recordFlowEnd()

        popBackStackIfExtraProcess()
    }

    /**
     * Leaves the password screen when the configuration carries an extra process.
     */
    private fun popBackStackIfExtraProcess() {
        val config = pwdModel.config
        // Without an extra process nothing is navigated here, and the fragment stays where it is.
        if (config?.getExtraProcess() != null) {
            requireActivity().findNavController(R.id.nav_wassup_host).popBackStack()
        }
    }

    override fun onPause() {
        // The keyboard is hidden before super.onPause, and was_leave_a2 is tracked on every pause.
        hideKeyboard()
        super.onPause()
        trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a2)
    }

    override fun onResume() {
        super.onResume()
        // When config is still missing on resume, the error is reported and the flow finished
        // again, on top of the report made in onCreate.
        if (pwdModel.config == null) {
            Analytics.getInstance().trackFeature(ClientAuthenticationApiTFFeatures.FeatureEventValue.isNoConfiguration.value)
            val error = ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.NO_CONFIGURATION)
            ErrorReporter.reportError(error, pwdModel.login)

            finishFlow()

        } else {
            val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
            // NetworkUtils.getLoginType classifies the login as it is after parentheses were
            // stripped.
            analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, NetworkUtils.getLoginType(pwdModel.login))
            if (binding.wasSdkWithFingerprint.visibility != View.VISIBLE) {
                analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.not_display.name)
            } else {
                if (binding.wasSdkWithFingerprint.isChecked) {
                    analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.on.name)
                } else {
                    analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name, ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.off.name)
                }
            }
            // The was_a2 screen event is recorded on every resume that has a configuration.
            trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a2)
        }
    }

    private fun showMessageDialog(context: Context, message: String, iconId: Int) {
        // The dialog follows the same design flag as the rest of the screen.
        ErrorDialog.showMessageDialog(context, message, iconId, pwdModel.config!!.hasOrangeDesign())
    }

    /**
     * Clear errors displayed on screen
     */
    private fun clearErrorState() {
        // This returns the form to the state onCreateView starts with, so it is harmless on every
        // keystroke and touch when no error is shown.
        passwordLayout.error = null
        passwordLayout.isErrorEnabled = false
        errorText.text = " "
        errorText.visibility = View.GONE
    }

    /**
     * AuthenticationController calls this on success, and the account name is not used. The
     * success event and recordFlowEnd are sent before setVisibility(true), then the back stack is
     * popped only when an extra process is configured.
     */
    override fun OnAuthenticationSuccess(orange_account_name: String) {
        hideKeyboard()

        val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.screen_name.name, ClientAuthenticationApiAnalyticsEvent.EventName.was_a2.name)
        AnalyticsEvent.Tracker.send(AnalyticsEvent.AuthenticationSuccess(analyticsBuilder), requireContext())

        Analytics.getInstance().recordFlowEnd()

        pwdModel.setVisibility(true)

        popBackStackIfExtraProcess()
    }

    override fun OnAuthenticationError(errorMessage: String?) {
        // Visibility is set to false on the calling thread, and the view changes are posted with
        // runOnUiThread so they run on the main thread whatever thread delivers the error.
        pwdModel.setVisibility(false)
        requireActivity().runOnUiThread(Runnable {
            // Only the exact invalid-password string is shown inline: the layout gets a
            // single-space error to switch on its error styling, and the real message goes into
            // errorText. Any other message opens a dialog with icon id 0.
            if (getString(R.string.wass_password_error_invalid).contentEquals(errorMessage!!)) {
                val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
                analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name, errorMessage)
                AnalyticsEvent.Tracker.send(AnalyticsEvent.PasswordError(analyticsBuilder), requireContext())
                passwordLayout.error = " "
                passwordLayout.isErrorEnabled = true
                //try to remove extra padding around the error when it disappears (because of the bottom text)
                if (passwordLayout.childCount == 2) {
                    passwordLayout.getChildAt(1).visibility = View.GONE
                }
                passwordLayout.typeface = Typeface.DEFAULT_BOLD
                errorText.text = errorMessage
                errorText.visibility = View.VISIBLE
            } else {
                showMessageDialog(requireContext(), errorMessage, 0)
            }
        })
    }

    companion object {
        /**
         * Opens this screen from whichever destination is current, and every action carries the
         * same four arguments. The login-screen action is the default, also used when the current
         * destination is null or none of the three matched ids.
         */
        fun navigateToPassword(activity: AppCompatActivity, login: String, isRemember: Boolean, isEnforced: Boolean) {
            // The tablet flag is computed from the activity and passed as the "isTablet" argument,
            // which onCreate stores in pwdModel.isChecked.
            val isTablet = ClientAuthenticationApiImplTwoScreen.isTabletDevice(activity)

            val navController = Navigation.findNavController(activity, R.id.nav_wassup_host)
            var action: NavDirections = LoginFragmentDirections.toPasswordFragment(login, isRemember, isEnforced, isTablet)

            when (navController.currentDestination?.id) {
                R.id.was_sso_fragment -> action = SsoAccountListFragmentDirections.actionSsoFragmentToPasswordFragment(login, isRemember, isEnforced, isTablet)
                R.id.was_enforcement_fragment -> action = EnforcementFragmentDirections.toPasswordFragment(login, isRemember, isEnforced, isTablet)
                R.id.was_mc_fragment -> action = MobileConnectFragmentDirections.actionMcFragmentToPasswordFragment(login, isRemember, isEnforced, isTablet)
            }

            navController.navigate(action)
        }
    }
}
