/*
 * Runs the login-entry screen of the two-screen authentication flow. onCreateView inflates the
 * binding and wires the input, the buttons and the remember-me switch. onActivityCreated, which
 * runs afterwards and relies on that binding, creates a fragment-scoped LoginViewModel and an
 * activity-scoped AuthenticationViewModel, then observes their LiveData. Clicking continue asks
 * the login model to validate the text. Its result either starts authentication on the shared
 * model or shows an inline error through showError, and every text edit clears that error again.
 */
package com.orange.authentication.manager.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.R
import com.orange.authentication.manager.databinding.LoginFragmentBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.extensions.addAfterTextChangedListener
import com.orange.authentication.manager.ui.extensions.runIfOnline
import com.orange.authentication.manager.ui.extensions.showDialog
import com.orange.authentication.manager.ui.extensions.trackEvent
import com.orange.authentication.manager.ui.extensions.trackEventWithMessage
import com.orange.authentication.manager.ui.helper.formatWithAccountType
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModel
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModelFactory
import com.orange.authentication.manager.ui.viewmodel.LoginViewModel
import com.orange.authentication.manager.ui.viewmodel.LoginViewModel.LoginResult
import com.orange.authentication.manager.ui.viewmodel.LoginViewModelFactory

/**
 * Fragment Class for [LoginFragment]
 *
 * [LoginFragment] lets the user enter his login
 *
 * @seealso WassupFragment
 */
class LoginFragment : WassupFragment() {

    /**
     * Scoped to this fragment, so it is recreated together with the fragment.
     */
    internal lateinit var model: LoginViewModel
    /**
     * Scoped to the host activity, so other screens of the same activity get the same instance.
     */
    internal lateinit var ssoModel: AuthenticationViewModel

    lateinit var binding : LoginFragmentBinding

    override val analyticsEventName: ClientAuthenticationApiAnalyticsEvent.EventName
        get() = ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_osback

    @SuppressLint("WrongThread")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        model = ViewModelProvider(this, LoginViewModelFactory(requireContext(), ClientAuthenticationApiImplTwoScreen.getConfiguration(), viewLifecycleOwner)).get(LoginViewModel::class.java)
        // Runs before loginResult is observed, because LiveData hands its latest value to each new
        // observer and an earlier result would otherwise be acted on again.
        model.clearResult()

        val loginEditext = binding.wasSdkLoginEditext
        loginEditext.setKeyCodeListeners(model.config.hasPhoneNumberLoginOnly())

        val activity = activity
        if (activity != null) {
            // Without a host activity, or if the provider returns null, the fragment throws
            // instead of running with ssoModel uninitialised.
            val sso = ViewModelProvider(activity, AuthenticationViewModelFactory(activity, ClientAuthenticationApiImplTwoScreen.getConfiguration(), viewLifecycleOwner)).get(AuthenticationViewModel::class.java)
            if (sso != null) {
                ssoModel = sso
            } else {
                throw Exception("Invalid Activity")
            }
        } else {
            throw Exception("Invalid Activity")
        }

        // A null value is treated as disabled, so the continue button stays off until the model
        // emits true.
        model.enabledState.observe(viewLifecycleOwner, Observer{ enabled ->
            binding.wasSdkLoginButtonResume.isEnabled = enabled ?: false
        })

        // Only swaps the subtitle between the checked-on and checked-off strings; the value itself
        // is never stored here.
        model.loadingState.observe(viewLifecycleOwner, Observer{ store ->
            binding.wasSdkLoginDoNotRememberSubTitle.text = getString(if (store) R.string.wass_login_other_checked_on else R.string.wass_login_other_checked_off).formatWithAccountType()
        })

        model.loginResult.observe(viewLifecycleOwner, Observer{ res ->
            when (res.result) {
                LoginResult.LOGIN_OK -> {
                    runIfOnline {
                        // This reads the login and remember-me values at the moment the result
                        // arrives, and never forces a logout first. An email goes on without the
                        // spaces that the check ignored.
                        val login = model.currentLogin.replace(" ", "").takeIf { LowLevelUtils.isEmail(it) } ?: model.currentLogin
                        ssoModel.startAuthentication(login, sso = false, rememberLogin = model.isRememberMe)
                    }
                }
                // Each of these result values carries a string resource id in code, which is
                // turned into the inline error text.
                LoginResult.EMPTY, LoginResult.NOT_LOGIN, LoginResult.NOT_MSISDN -> {
                    showError(getString(res.result.code))
                }
                else -> {
                    // nothing
                }
            }
        })

        ssoModel.events.observe(viewLifecycleOwner, Observer { event ->
            Log.i("TAG", "from login fragment")
            when (event.type) {
                // Shows an error only when the event carries a message; all other event types are
                // ignored here.
                AuthenticationViewModel.EventType.MC_NO_ACCESS -> event.extra?.run { showError(this) }
                else -> {}
            }
        })

        // A login held by the model wins. Otherwise the phone login is prefilled only when the
        // shared model allows adding an account. These setText calls come after the text listener
        // was registered, so they also update currentLogin.
        if (model.login.isNullOrEmpty()) {
            if (ssoModel.canAddAccount())
                binding.wasSdkLoginEditext.setText(ssoModel.phoneLogin)
        } else {
            binding.wasSdkLoginEditext.setText(model.login)
        }

        val rememberMeSwitch = binding.wasSdkLoginRememberMe
        // If this changes the switch state, the listener set in onCreateView fires, which tracks
        // the event and may open the short-session dialog.
        rememberMeSwitch.isChecked = ssoModel.hasDefaultStaySignedIn()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginFragmentBinding.inflate(inflater, container, false)

        styleButtons()
        clearError()

        // The hint comes from the same global configuration that both view models are built from.
        binding.loginInputLayout.hint = ClientAuthenticationApiImplTwoScreen.getConfiguration().getLoginHint(requireContext().applicationContext)

        binding.wasSdkLoginButtonResume.setOnClickListener{
            trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_bcontinuer)
            // This call produces no direct result; the outcome reaches the loginResult observer in
            // onActivityCreated.
            model.validateLogin()
        }

        binding.wasSdkFirst.setOnClickListener {
            trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_premiere_connexion)
            findNavController().navigate(LoginFragmentDirections.toFirstFragment())
        }

        // Runs before the text listener is attached, so this prefill does not reach
        // model.currentLogin. onActivityCreated may later replace it.
        binding.wasSdkLoginEditext.setText(ClientAuthenticationApiImplTwoScreen.getConfiguration().login)

        binding.wasSdkLoginEditext.addAfterTextChangedListener {
            // Keeps the model's login in step with every edit; validation and the LOGIN_OK branch
            // both read currentLogin.
            model.currentLogin = it
            clearError()
        }

        binding.wasSdkLoginRememberMe.setOnCheckedChangeListener { switch, isChecked ->
            trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_rester_identifie)
            model.isRememberMe = isChecked
            // Called on every toggle, in either direction; the dialog only appears when the model
            // reports sign-in as enabled.
            showErrorDialog()
        }

        return binding.root
    }

    fun styleButtons() {
        ThemeStyler.applyPrimaryStyle(binding.wasSdkLoginButtonResume, requireContext());
        ThemeStyler.applyLinkStyle(binding.wasSdkFirst, requireContext());
    }

    /**
     * Undoes everything showError sets: error flag, bold typeface and the separate error text.
     */
    fun clearError() {
        val layout = binding.loginInputLayout
        layout.isErrorEnabled = false
        layout.error = null
        layout.setTypeface(Typeface.DEFAULT)

        val error = binding.errorText
        error.text = ""
        error.visibility = View.GONE
    }

    fun showError(message : String) {

        // The tracked message is the same formatted text that the user sees.
        trackEventWithMessage(ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_champerreur, message.formatWithAccountType())


        val layout = binding.loginInputLayout
        layout.isErrorEnabled = true
        // A single space turns on the layout's error styling while the real message goes to
        // errorText. With exactly two children, the second one is hidden as well.
        layout.error = " "
        if (layout.childCount == 2) {
            layout.getChildAt(1).visibility = View.GONE
        }
        layout.setTypeface(Typeface.DEFAULT_BOLD)

        val error = binding.errorText
        error.text = message.formatWithAccountType()
        error.visibility = View.VISIBLE
    }

    fun showErrorDialog() {
        if (model.isSignInEnabled()) {
            val title = model.shortSessionWarningTitle
            // The tag lets the dialog helper refer to this dialog by name.
            showDialog(WasSimpleDialogFragment.newInstance(title, model.shortSessionWarning), "fragment_alert_short")
        }
    }

    override fun onStop() {
        super.onStop()
        // Tracks leaving the screen only while the fragment is still attached to its activity.
        if (isAdded) {
            trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a1)
        }
    }

    override fun onResume() {
        super.onResume()

        // Reported on every resume, so returning to this screen counts again.
        trackEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
