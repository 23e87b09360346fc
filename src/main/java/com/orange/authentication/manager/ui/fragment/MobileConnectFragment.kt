/*
 * Runs the Mobile Connect step of the login flow. The login, the Mobile Connect identifier and the
 * SSO, enforcement and tablet flags arrive as navigation arguments. onCreateView inflates the
 * binding and wires the buttons, and must run before onActivityCreated. onActivityCreated then
 * loads the configuration into the view model and builds the AuthenticationController that the
 * Start button hands to LoginFlows.LAUNCHER. The authentication callbacks (started, authentError,
 * OnAuthenticationSuccess, OnAuthenticationError) redraw the screen through VisibilityData and
 * send analytics timed from requestStartTime. The Connect and Classic buttons either start
 * biometric authentication or fall back to the password screen.
 */
package com.orange.authentication.manager.ui.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.R
import com.orange.authentication.manager.databinding.WasMobileConnectFragmentBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.CommonWebView
import com.orange.authentication.manager.ui.ContextProvider
import com.orange.authentication.manager.ui.Analytics
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.ErrorReporter
import com.orange.authentication.manager.ui.ErrorDialog
import com.orange.authentication.manager.ui.login.AuthenticationController
import com.orange.authentication.manager.ui.login.LoginFlows
import com.orange.authentication.manager.ui.login.StorageUtils
import com.orange.authentication.manager.ui.viewmodel.MobileConnectState
import com.orange.authentication.manager.ui.viewmodel.PasswordViewModelFactory
import com.orange.authentication.manager.ui.biometric.BiometricAvailability
import com.orange.authentication.manager.ui.biometric.BiometricAuthHandler
import com.orange.authentication.manager.ui.extensions.hideKeyboard
import com.orange.authentication.manager.ui.extensions.runIfOnline
import com.orange.authentication.manager.ui.extensions.trackEvent

/**
 * Implements the availability and authentication listener interfaces itself, so it passes this as
 * listener and context provider to AuthenticationController and BiometricAuthHandler.
 */
class MobileConnectFragment : WassupFragment(), MobileConnetAvailableApiListener, ContextProvider,
    ClientAuthenticationApiListener {

    /**
     * Assigned in onCreateView; since it is lateinit, reading it earlier throws.
     */
    private lateinit var binding: WasMobileConnectFragmentBinding
    /**
     * Assigned in onActivityCreated; updateVisibility and popBackIfConfigured depend on it being
     * set first.
     */
    private lateinit var model: MobileConnectState
    /**
     * Copied from args.isRemember and forwarded to both controllers and to the password-screen
     * navigation.
     */
    private var fromSso = false
    /**
     * Read only in onConnectClicked; while false, the biometric prompt can still be offered.
     */
    private var fingerPrintSkipped = false
    /**
     * Stays null when no configuration is found, and onStartClicked then does nothing.
     */
    private var authenticationTask: AuthenticationController? = null
    /**
     * Comes from args.isTablet, which navigateToMobileConnect fills from the tablet check; it
     * selects the web view mode and is passed on to both controllers.
     */
    private var withCookie: Boolean = false
    /**
     * onStartClicked stores the start time in epoch milliseconds; each callback replaces it with
     * the elapsed time. For example, start at 1000 and a callback at 4500 leave 3500, which is
     * sent as delai_mc. Each callback therefore expects a fresh start time from onStartClicked.
     */
    private var requestStartTime: Long = 0
    /**
     * When true, updateVisibility hides the classic button, and onStartClicked picks an enforced
     * LowLevelEnforcementType.
     */
    private var enforced: Boolean = false

    override val analyticsEventName =
        ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_osback

    companion object {
        /**
         * Opens the Mobile Connect screen from the login screen or from the SSO account list.
         */
        fun navigateToMobileConnect(activity: AppCompatActivity, login: String, mcLogin: String, fromSso: Boolean,  enforced: Boolean) {
            // Tablet detection decides the cookie mode; it travels to this fragment as its
            // isTablet argument.
            val withCookie = ClientAuthenticationApiImplTwoScreen.isTabletDevice(activity)
            val navController = activity.findNavController(R.id.nav_wassup_host)
            val loginToMc = LoginFragmentDirections.toMcFragment(login, mcLogin, fromSso, enforced, withCookie)
            val loginToMcFromSsoList =
                SsoAccountListFragmentDirections.actionSsoFragmentToMcFragment(
                    login,
                    mcLogin,
                    fromSso,
                    enforced,
                    withCookie
                )

            // An action is only valid from the destination that declares it. So the SSO list
            // action is used when that list is the current screen, and the login-screen action is
            // used otherwise.
            val action =
                if (navController.currentDestination?.id == R.id.was_sso_fragment) loginToMcFromSsoList
                else loginToMc

            navController.navigate(action)
        }
    }

    /**
     * Shown in the header, used for stored identity lookups and error reports; stays empty if
     * configuration is missing.
     */
    private var login: String = ""
    /**
     * Substituted into the title and the email subheader through String.format.
     */
    private var mcLogin: String = ""
    /**
     * Emptied by clearViewCache when the view is destroyed; while null, the clear does nothing.
     */
    private var cachedViews: HashMap<Int, View>? = null
    /**
     * Read only in onActivityCreated, and only after a configuration has been found.
     */
    private val args: MobileConnectFragmentArgs by navArgs()

    /**
     * One complete screen state: a visibility flag for each view, a title format string, a message
     * string resource id and an icon resource id. The defaults show Start, Lost and Classic.
     * bClassic is a var so updateVisibility can force it to GONE.
     */
    data class VisibilityData(
        val bCodeConf: Int = View.GONE,
        val bStart: Int = View.VISIBLE,
        val bRestart: Int = View.GONE,
        val firstLine: Int = View.GONE,
        val sndLine: Int = View.GONE,
        val bLost: Int = View.VISIBLE,
        val bLogin: Int = View.GONE,
        var bClassic: Int = View.VISIBLE,
        val firstLineValue: String = "",
        val sndLineValue: Int = 0,
        val iconValue: Int = 0
    )

    /**
     * Applies a screen state and also stores it in the view model. The analytics screen event it
     * sends depends on whether Start ends up visible.
     */
    private fun updateVisibility(data: VisibilityData) {

        // Changes the caller's instance before model.updateVisibility runs, so the stored state
        // matches what is displayed.
        if (enforced) {
            data.bClassic = View.GONE
        }

        model.updateVisibility(data)
        hideKeyboard()

        binding.wasSdkMcButtonCodeconf.also {
            it.visibility = data.bCodeConf
        }

        binding.wasSdkMcButtonStart.also {
            it.visibility = data.bStart
        }

        binding.wasSdkMcButtonRestart.also {
            it.visibility = data.bRestart
        }

        // The title text is formatted only when the title is visible; firstLineValue serves as the
        // format string with mcLogin as its argument.
        binding.wasSdkMcTitle.also {
            if (data.firstLine == View.VISIBLE) {
                it.text = String.format(data.firstLineValue, mcLogin)
            }
            it.visibility = data.firstLine
        }

        // The icon copies the title's visibility. It only sets the image when visible, so the
        // default iconValue of 0 is never applied.
        binding.wasSdkMcIc.also {
            it.visibility = binding.wasSdkMcTitle.visibility

            if (it.visibility == View.VISIBLE) {
                it.setImageResource(data.iconValue)
            }
        }

        // The info panel background is chosen by comparing the icon resource id with the theme's
        // icons. Any other id leaves the previous background in place.
        if (data.iconValue == ThemeStyler.getInfoIcon()) {
            binding.wasSdkMcInfoLayout.setBackgroundResource(R.color.was_sdk_orange_mc_info_background)
        }else if (data.iconValue == ThemeStyler.getAlertIcon()) {
            binding.wasSdkMcInfoLayout.setBackgroundResource(R.color.was_sdk_orange_mc_error_background)
        }else if (data.iconValue == ThemeStyler.getInfoIcon()) {
            binding.wasSdkMcInfoLayout.setBackgroundResource(R.color.was_sdk_orange_help_background)
        }

        binding.wasSdkMcButtonLost.also {
            it.visibility = data.bLost
        }

        binding.wasSdkMcButtonLogin.also {
            it.visibility = data.bLogin
        }

        binding.wasSdkMcButtonClassic.also {
            it.visibility = data.bClassic
        }

        // sndLineValue is a string resource id resolved only when visible, so the default 0 is
        // never passed to getString.
        binding.wasSdkMcMessage.also {
            if (data.sndLine == View.VISIBLE) {
                it.text = getString(data.sndLineValue)
            }
            it.visibility = data.sndLine
        }

         // A visible Start button counts as the A2 (not started) screen, otherwise as A3. onResume
         // and onStop use the same test. context!! throws if the fragment is detached.
         if ( binding.wasSdkMcButtonStart.visibility == (View.VISIBLE)) {
            AnalyticsEvent.send(AnalyticsEvent.McScreenA2(AnalyticsEvent.AnalyticsBundleBuilder().apply {
                bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
                bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.1.5-1")
                bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            }), context!!)
        } else {
             AnalyticsEvent.send(AnalyticsEvent.McScreenA3(AnalyticsEvent.AnalyticsBundleBuilder().apply {
                 bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
                 bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.1.5-1")
                 bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
             }), context!!)
        }
    }

    /**
     * Clears the shared active flag on MobileConnectState, which success sets to true.
     */
    private fun resetLoading() {
        MobileConnectState.setActive(false)
        hideKeyboard()
    }

    /**
     * Fallback path: reports a user cancellation for this login and tracks it, then opens the
     * password screen with the same login and flags.
     */
    private fun navigateOnCancel() {
        ErrorReporter.reportError(
            ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_MC),
            login
        )
        Analytics.getInstance().trackFeature(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelMc.value)
        MobileConnectFragmentDirections.actionMcFragmentToPasswordFragment(login, fromSso, enforced, withCookie).also {
            requireActivity().findNavController(R.id.nav_wassup_host).navigate(
                it
            )
        }
    }

    /**
     * Pops this screen only when the configuration defines extraProcess; with no configuration, or
     * no extraProcess, nothing happens.
     */
    private fun popBackIfConfigured() {
        val config = model.config
        config?.extraProcess?.run {
            requireActivity().findNavController(R.id.nav_wassup_host).popBackStack()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The factory-built view model outlives configuration changes, so a configuration fetched
        // once is reused afterwards.
        model =
            ViewModelProviders.of(this, PasswordViewModelFactory()).get(
                MobileConnectState::class.java
            )
        // Asks the API for the configuration only when the view model has none yet.
        if (model.config == null) {
            model.config = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        }

        // Without configuration, the error is logged, tracked and reported, and setup stops. Args
        // are never read, login stays empty in the report, and authenticationTask stays null, so
        // Start does nothing.
        if (model.config == null) {
            Log.e(
                tag,
                resources.getString(R.string.was_sdk_error_configuration)
            )
            Analytics.getInstance().trackFeature(ClientAuthenticationApiTFFeatures.FeatureEventValue.isNoConfiguration.value)
            ErrorReporter.reportError(
                ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.NO_CONFIGURATION),
                login
            )
            resetLoading()
        } else {
            login = args.login
            mcLogin = args.mclogin
            fromSso = args.isRemember
            withCookie = args.isTablet
            enforced = args.isEnforced

            binding.wasSdkMclogin.also {
                it.text = login
            }

            // For an email login, the subheader names the Mobile Connect identifier instead.
            if (LowLevelUtils.isEmail(login)) {
                binding.wasSdkMcSecu.also {
                    it.text = String.format(getString(R.string.wass_mc_main_subheader_mail), mcLogin)
                }
            }

            // Shared by the confirmation-code and lost-code buttons. When online, it opens
            // CommonWebView on the configured createPasswordUrl, with the cookie mode and design
            // flag. NEW_TASK lets the activity start from any context.
            val webViewCodeConfClickListener = View.OnClickListener {
                runIfOnline {
                    AnalyticsEvent.send(AnalyticsEvent.McCodeConfClick(AnalyticsEvent.AnalyticsBundleBuilder().apply {
                        bundle.putString(
                            ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
                            ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name
                        )
                        bundle.putString(
                            ClientAuthenticationApiAnalyticsEvent.EventKey.version.name,
                            "10.1.5-1"
                        )
                        bundle.putString(
                            ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name,
                            ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name
                        )
                    }), requireContext())
                    Intent(requireContext(), CommonWebView::class.java).also { intent ->
                        intent.putExtra(CommonWebView.modeKey, withCookie)
                        intent.putExtra(CommonWebView.designKey, model.config?.hasOrangeDesign())
                        intent.putExtra(CommonWebView.urlKey, model.config?.createPasswordUrl.toString())
                        intent.putExtra(CommonWebView.titleKey, getString(R.string.wass_mc_lostcode_title))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }
            }

            binding.wasSdkMcButtonCodeconf.setOnClickListener(webViewCodeConfClickListener)
            binding.wasSdkMcButtonLost.setOnClickListener(webViewCodeConfClickListener)


            // This controller is built with mcLogin; the one in onConnectClicked uses login.
            authenticationTask = AuthenticationController(
                model.config,
                requireContext(),
                this,
                this,
                mcLogin,
                withCookie, fromSso,
                this
            )

            model.config?.countryHeader?.let {
                val msisdn = LowLevelUtils.phoneNumberWithNumeralOnly(login)
                if (LowLevelUtils.isMsisdn(msisdn, it)) {
                    LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(login, it)
                }
            }

            // Configuration is non-null in this branch, so !! does not throw here; a non-default
            // design swaps in the alternative logo.
            if (!model.config?.hasOrangeDesign()!!
            ) {
                binding.wasSdkMcLogo.setImageResource(R.drawable.was_sdk_alternative_logo)
            }
        }
    }

    /**
     * Inflates the binding and wires every button before onActivityCreated reads the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WasMobileConnectFragmentBinding.inflate(inflater,container, false)
        // Removing the transformation method shows the button text as written instead of the
        // default all-caps form.
        binding.wasSdkMcButtonClassic.transformationMethod = null
        binding.wasSdkMcButtonLost.transformationMethod = null
        binding.wasSdkMcHeaderImage.setImageResource(
            ThemeStyler.getLogoIcon()
        )

        // Login and Classic both go to onConnectClicked; Restart and Start both go to
        // onStartClicked.
        binding.wasSdkMcButtonLogin.setOnClickListener {
            onConnectClicked(it)
        }
        binding.wasSdkMcButtonClassic.setOnClickListener {
            onConnectClicked(it)
        }
        binding.wasSdkMcButtonRestart.setOnClickListener {
            onStartClicked(it)
        }
        binding.wasSdkMcButtonStart.setOnClickListener {
            onStartClicked(it)
        }

        // Secondary style for the two fallback buttons, primary style for the four action buttons.
        ThemeStyler.applySecondaryStyle(binding.wasSdkMcButtonClassic, requireContext())
        ThemeStyler.applySecondaryStyle(binding.wasSdkMcButtonLost, requireContext())
        ThemeStyler.applyPrimaryStyle(binding.wasSdkMcButtonRestart, requireContext())
        ThemeStyler.applyPrimaryStyle(binding.wasSdkMcButtonLogin, requireContext())
        ThemeStyler.applyPrimaryStyle(binding.wasSdkMcButtonCodeconf, requireContext())
        ThemeStyler.applyPrimaryStyle(binding.wasSdkMcButtonStart, requireContext())

        hideKeyboard()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // Reports the A2 or A3 screen name using the same Start visibility test as
        // updateVisibility.
        trackEvent(
            if ( binding.wasSdkMcButtonStart.visibility == (View.VISIBLE)) ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc else ClientAuthenticationApiAnalyticsEvent.EventName.was_a3_mc
        )
    }

    override fun onStop() {
        super.onStop()
        // Reports leaving the screen; Start visibility again chooses between A2 and A3.
        trackEvent(
            if ( binding.wasSdkMcButtonStart.visibility == (View.VISIBLE)) ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a2_mc else ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a3_mc
        )
    }

    /**
     * Callback for when Mobile Connect authentication begins. It shows the waiting state: the
     * title and message are visible with the info icon, and Code, Start, Restart and Login are
     * hidden. Lost and Classic stay visible. The values are positional in VisibilityData
     * constructor order.
     */
    override fun started() {
        updateVisibility(
            VisibilityData(
                View.GONE,
                View.GONE,
                View.GONE,
                View.VISIBLE,
                View.VISIBLE,
                View.VISIBLE,
                View.GONE,
                View.VISIBLE,
                getString(R.string.wass_mc_wait_title),
                R.string.wass_mc_wait_message,
                ThemeStyler.getInfoIcon()
            )
        )
    }

    /**
     * Availability callbacks are accepted but ignored on this screen.
     */
    override fun unavailable(block: Boolean) {}

    override fun available(displayName: String) {}

    override fun clearViewCache() {
        cachedViews?.clear()
    }

    /**
     * Sends success analytics with the elapsed time, sets the shared active flag, then pops back
     * only if extraProcess is configured.
     */
    override fun OnAuthenticationSuccess(userIdentifier: String?) {
        requestStartTime = System.currentTimeMillis() - requestStartTime
        Intent().apply {
             putExtra("EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS", userIdentifier)
        }

        AnalyticsEvent.send(AnalyticsEvent.McAuthenticationSuccess(AnalyticsEvent.AnalyticsBundleBuilder().apply {
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.1.5-1")
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, requestStartTime.toString())
        }), context!!)

        hideKeyboard()
        MobileConnectState.setActive(true)
        popBackIfConfigured()
    }

    /**
     * Sends the error text as item_name along with the elapsed time, then shows it in a dialog.
     * The design flag is read from a fresh configuration, not from the view model. The screen
     * layout is left unchanged.
     */
    override fun OnAuthenticationError(errorMessage: String?) {
        requestStartTime = System.currentTimeMillis() - requestStartTime
        AnalyticsEvent.send(AnalyticsEvent.McAuthenticationError(AnalyticsEvent.AnalyticsBundleBuilder().apply {
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.1.5-1")
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, requestStartTime.toString())
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name, errorMessage)
        }), context!!)

        ErrorDialog.showMessageDialog(
            requireActivity(),
            errorMessage,
            0,
            ClientAuthenticationApiImplTwoScreen.getConfiguration().hasOrangeDesign()
        )

        MobileConnectState.setActive(false)
    }

    /**
     * Sends timed error analytics, then shows the error state built by the caller.
     */
    override fun authentError(visibilityData: VisibilityData) {
        requestStartTime = System.currentTimeMillis() - requestStartTime
        AnalyticsEvent.send(AnalyticsEvent.McAuthentError(AnalyticsEvent.AnalyticsBundleBuilder().apply {
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.1.5-1")
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, requestStartTime.toString())
        }), context!!)
        updateVisibility(visibilityData)
    }

    /**
     * A stored identity for this login is required before biometrics is considered, and the check
     * needs API 23 or higher. Otherwise, or when the fingerprint conditions fail, the user is sent
     * to the password screen.
     */
    fun onConnectClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        val config = ClientAuthenticationApiImplTwoScreen.getConfiguration()
       val enabled =  StorageUtils.StorageHandler.getStoredIdentity(
            config, requireContext(), login
        ) != null

        AnalyticsEvent.send(AnalyticsEvent.McConnectClick(AnalyticsEvent.AnalyticsBundleBuilder().apply {
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.1.5-1")
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        }), context!!)

        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val authenticationController =
                AuthenticationController(
                    config,
                    requireContext(),
                    this,
                    withCookie,
                    this,
                    login,
                    null,
                    null,
                    fromSso,
                    true
                )

            // Fingerprint is offered only when it is mandatory for SSO and enabled for this login
            if (BiometricAvailability.isAvailable(requireContext()) &&
                !fingerPrintSkipped &&
                ((config.fpConfiguration.isFingerPrintMandatoryForSso)
                        && StorageUtils.StorageHandler.isFingerPrintAvailable(
                    config,
                    login,
                    requireContext()
                ))
            ) {
                BiometricAuthHandler(
                    BiometricAuthHandler.UsageMode.PWD,
                    requireActivity(),
                    authenticationController,
                    login,
                    this,
                    null,
                    true,
                    enforced
                ).startAuthentication()
                // Returning here keeps navigateOnCancel from also opening the password screen.
                return
            }
        }
        navigateOnCancel()
    }

    fun onStartClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // The start time is stored before the flow is launched, so every callback can compute an
        // elapsed time from it.
        requestStartTime = System.currentTimeMillis()
        AnalyticsEvent.send(AnalyticsEvent.McStartClick(AnalyticsEvent.AnalyticsBundleBuilder().apply {
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.1.5-1")
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        }), context!!)

        // Runs only when onActivityCreated built a controller. The enforcement type is none when
        // not enforced, enforcedwithcookie when enforced and the configuration has enforcement
        // with cookie, and enforcednocookie otherwise.
        authenticationTask?.let {
            val config = ClientAuthenticationApiImplTwoScreen.getConfiguration()
            LoginFlows.LAUNCHER.mobileConnectAuthenticate(
                this,
                it,
                login,
                requireContext(),
                config,
                fromSso,
                if (!enforced) LowLevelEnforcementType.none
                        else if (config.hasEnforcementWithCookie()) LowLevelEnforcementType.enforcedwithcookie
                        else LowLevelEnforcementType.enforcednocookie
            )
        }
    }
}
