/*
 * Hosts the authentication screens in a navigation graph, chooses the start screen from view model
 * state, and turns authentication events into navigation, silent password sign-in or a configured
 * extra process. onCreate builds two view models, reads the caller's intent extras, applies the
 * design theme and inflates the graph, but the graph is only installed when the accounts list
 * emits. Every successful or cancelled path ends in finishWithResult, which sets the activity
 * result for auto-login callers, writes login data back into the shared configuration, notifies
 * the caller's listener on success and finishes. Extra-process outcomes are posted through a
 * Handler so the dialog and finish run on the activity's thread.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiEnforcementConfiguration
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcessListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiSsoConfiguration
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.impl.CallerRegistry
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.extensions.dismissDialog
import com.orange.authentication.manager.ui.extensions.showDialog
import com.orange.authentication.manager.ui.fragment.MobileConnectFragment
import com.orange.authentication.manager.ui.fragment.PasswordFragment
import com.orange.authentication.manager.ui.fragment.WasSimpleDialogFragment
import com.orange.authentication.manager.ui.helper.DialogHelper
import com.orange.authentication.manager.ui.login.LoginController
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModel
import com.orange.authentication.manager.ui.viewmodel.AuthenticationViewModelFactory
import com.orange.authentication.manager.ui.viewmodel.MobileConnectState
import com.orange.authentication.manager.ui.viewmodel.PasswordViewModelFactory

/**
 * Passes itself to the view model factory as the context provider, and to the extra process thread
 * as the listener that receives its outcome.
 */
internal class WassupActivity : AppCompatActivity(), ContextProvider,
    ClientAuthenticationApiExtraProcessListener {
    private lateinit var model: AuthenticationViewModel
    /**
     * Filled from PasswordViewModelFactory; its visibility LiveData is what starts the extra
     * process after a password entry.
     */
    private lateinit var pwdModel: MobileConnectState
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Assigned in onCreate and read by applyNavGraph, back interception and Up navigation, so none
     * of them may run before onCreate.
     */
    private lateinit var navController: NavController

    /**
     * Built during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity; the extra process callbacks post here instead of touching dialogs
     * or finishing directly.
     */
    private val handler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MESSAGE_SHOW_EXTRA_PROCESS_ERROR -> {
                    // A null error text is shown as an empty message rather than failing the cast.
                    val errorMessage = msg.obj as String? ?: ""
                    val context = this@WassupActivity
                    // Clearing the entered login means a later finish cannot report the failed
                    // login to the caller's listener.
                    model.enteredLogin = null
                    ErrorDialog.showMessageDialog(
                        context,
                        errorMessage,
                        0,
                        ClientAuthenticationApiImplTwoScreen.getConfiguration().hasOrangeDesign()
                    )
                }
                MESSAGE_FINISH_WITH_EXTRA_PROCESS_SUCCESS -> finishWithResult(true)
                else -> return false
            }
            return true
        }
    })

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The provider scopes the view model to this activity, so its state survives configuration
        // changes and is shared with the fragments.
        model = ViewModelProvider(
            this,
            AuthenticationViewModelFactory(
                this,
                ClientAuthenticationApiImplTwoScreen.getConfiguration(),
                this
            )
        ).get(AuthenticationViewModel::class.java)

        // The alternative accent is applied before setContentView so the inflated layout resolves
        // the overlaid theme attributes.
        if (!model.config.hasOrangeDesign()) {
            Analytics.getInstance().setDesignType(ClientAuthenticationApiTFFeatures.FeatureEventValue.typeOfDesign_SOSH.value)
            theme.applyStyle(R.style.was_sdk_alternative_color_accent, true)
        } else {
            Analytics.getInstance().setDesignType(ClientAuthenticationApiTFFeatures.FeatureEventValue.typeOfDesign_ORANGE.value)
        }

        setContentView(R.layout.was_sdk_wassup_activity)

        pwdModel = ViewModelProvider(this, PasswordViewModelFactory()).get(MobileConnectState::class.java)

        // -1 means no caller uid was passed. A found listener is taken out of the registry, so it
        // is handed to one activity only.
        val callerUid = intent.getIntExtra("CALLER_PID", -1)
        // The listener is removed from the registry only once it has been found, so a missing
        // entry leaves the registry untouched.
        if (callerUid != -1) {
            model.listener = CallerRegistry.getListener(callerUid)
            if (model.listener != null) {
                CallerRegistry.removeListener(callerUid)
            }
        }
        // Only in this mode does finishWithResult set RESULT_OK or RESULT_CANCELED for the caller.
        model.isAutoLogin = intent.getBooleanExtra("start_activity_for_result_mode", false)

        model.phoneLogin = intent.getStringExtra("login_lb_pulo") ?: ""
        // The configured login is held in password and filterRule so finishWithResult can write
        // them back into the configuration later.
        model.apply {
            if (config != null) {
                password = config.login
                filterRule = config.filterRule
            }
        }

        val toolbar = findViewById<Toolbar>(R.id.was_sdk_toolbar)
        setSupportActionBar(toolbar)

        // The graph is inflated here but installed only in applyNavGraph, after the accounts
        // LiveData has emitted.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_wassup_host) as NavHostFragment
        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.xml.nav_wassup)
        this.navController = findNavController(R.id.nav_wassup_host)

        model.events.observe(this, Observer { event -> handleAuthenticationEvent(event) })

        // An enforced login sets lastLogin and stay-signed-in; the latter makes the enforcement
        // screen the start destination, and the former lets finishWithResult save login data to
        // the configuration.
        intent.getStringExtra("login_enforced")?.let { login ->
            model.lastLogin = login
            model.isStaySignedIn = true
        }

        if (!model.config.hasOrangeDesign()) {
            val color = ContextCompat.getColor(applicationContext, R.color.was_sdk_toolbar_background_color_sosh)
            toolbar.setBackgroundColor(color)
            // Status bar colouring needs API 21, so older devices only get the toolbar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = color
            }
        }

        // When the password view becomes visible while Mobile Connect is not active, its login is
        // taken as the entered login and the extra process starts.
        pwdModel.visibility.observe(this, Observer { isVisible ->
            if (isVisible && ! MobileConnectState.isActive()) {
                model.enteredLogin = pwdModel.login
                startExtraProcess()
            }
        })

        this.navController.addOnDestinationChangedListener { _, destination, _ ->
            destination.label = when (destination.id) {
                R.id.was_login_fragment -> {
                    // On the login screen the title is replaced only when the list is empty or a
                    // login is predefined; otherwise the early return keeps the destination's
                    // current label.
                    if (model.isListEmpty() || !model.config.login.isNullOrEmpty()) {
                        getScreenTitle()
                    } else return@addOnDestinationChangedListener
                }
                R.id.was_firstconnexion_fragment -> getString(R.string.wass_firstconnexion_page_title)
                R.id.was_manage_fragment -> getString(R.string.wass_manage_sso_title)
                else -> getScreenTitle()
            }
        }

        // Each accounts emission reinstalls the graph, so navigation restarts at the start
        // destination computed from the current state.
        model.accounts.observe(this, Observer { applyNavGraph(graph) })
    }

    private fun applyNavGraph(graph: NavGraph) {
        // The checks run in order: for example with stay-signed-in true and an empty list, the
        // enforcement screen wins; with accounts present and no configured login, the SSO screen
        // is chosen.
        val startDestination = when {
            model.isStaySignedIn -> R.id.was_enforcement_fragment
            model.isListEmpty() -> R.id.was_login_fragment
            model.config.login.isNullOrEmpty() -> R.id.was_sso_fragment
            else -> R.id.was_login_fragment
        }
        graph.startDestination = startDestination
        graph.label = getScreenTitle()

        navController.graph = graph

        // A Builder with no graph has no top-level destinations, so the Up arrow shows everywhere
        // and falls back to onNavigateUp; with the graph, its start destination counts as
        // top-level and shows no arrow.
        appBarConfiguration = if (model.config.isBackArrowVisible) {
            AppBarConfiguration.Builder()
                    .setFallbackOnNavigateUpListener { onNavigateUp() }
                    .build()
        } else {
            AppBarConfiguration.Builder(navController.graph)
                    .setOpenableLayout(null)
                    .setFallbackOnNavigateUpListener { false }
                    .build()
        }
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    /**
     * Turns each authentication event from the view model into analytics, navigation or a sign-in
     * step; unlisted event types are ignored.
     */
    private fun handleAuthenticationEvent(event: AuthenticationViewModel.AuthenticationEvent) {
        val data = AnalyticsEvent.AnalyticsBundleBuilder()
        when (event.type) {
            AuthenticationViewModel.EventType.AUTHENT_SSO_OK -> {
                model.enteredLogin = event.message
                Analytics.getInstance().sendFeatureEvents()
                startExtraProcess()
            }

            // A failed SSO is tracked with the event extra as item name, then the event message,
            // if any, is passed to connectLogin.
            AuthenticationViewModel.EventType.AUTHENT_SSO_KO -> {
                data.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name, event.extra)
                AnalyticsEvent.Tracker.track(AnalyticsEvent.AuthenticationFailedEvent(data), context)
                event.message?.also { model.connectLogin(it) }
            }

            // The password screen is shown when strict enforcement applies to a stay-signed-in
            // session, when the SSO configuration allows MC or password re-authentication, or when
            // the login is invalid; e.g. a valid login under any other setting is signed in
            // silently.
            AuthenticationViewModel.EventType.MC_UNAVALAIBLE, AuthenticationViewModel.EventType.MC_NO_ACCESS -> {
                event.message?.let { msisdn ->
                    val forceMcPwd = model.isStaySignedIn &&
                            ClientAuthenticationApiEnforcementConfiguration.STRICT_MODE_MC_PWD_NO_FP == model.config.enforcementConfiguration
                    if (forceMcPwd ||
                            ClientAuthenticationApiSsoConfiguration.RE_AUTHENTICATION_WITH_MC_OR_PWD == model.config.ssoConfiguration ||
                            !model.isLoginValid(msisdn)) {
                        PasswordFragment.navigateToPassword(this, event.message, model.isRememberLogin, model.isStaySignedIn)
                    } else {
                        // Authenticate password silently only in case of MC, but not
                        // in case of ClientAuthenticationApiSsoConfiguration.RE_AUTHENTICATION_WITH_MC_OR_PWD
                        model.signIn(msisdn)
                    }
                }
            }

            // With Mobile Connect available, the login in the event message opens the Mobile
            // Connect screen using the last selection.
            AuthenticationViewModel.EventType.MC_AVALAIBLE -> {
                event.message?.also { login ->
                    MobileConnectFragment.navigateToMobileConnect(
                            this, LoginController.LAST_SELECTION, login, model.isRememberLogin, model.isStaySignedIn)
                }
            }

            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled; cancelled results leave the current screen as it
        // is.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The returned account becomes the entered login and the extra process, or a
                // direct successful finish, follows.
                2049, 2051 -> {
                    model.enteredLogin = data!!.getStringExtra("EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS")
                    startExtraProcess()
                }

                8585 -> {
                    val nsruLogin = data!!.getStringExtra("NSRU_LOGIN")
                    // Here the login is only updated when one is returned, and the activity stays
                    // open.
                    nsruLogin?.let { model.enteredLogin = nsruLogin }
                }
            }
        }
    }

    /**
     * Handles the Back button.
     * On some screens Back cancels the authentication and finishes the activity
     */
    override fun onBackPressed(): Unit =
        if (shouldInterceptBack()) {
            // Back on an intercepted screen is reported as a Back cancellation and ends the flow
            // with failure.
            reportUserCancellation(true)
            finishWithResult(false)
        } else {
            super.onBackPressed()
        }

    /**
     * Tracks a Back or Closed analytics event, reports a user cancellation error with the entered
     * login, and records the cancellation feature.
     */
    private fun reportUserCancellation(isBackEvent: Boolean) {
        val data = AnalyticsEvent.AnalyticsBundleBuilder()
        val event: AnalyticsEvent = if (isBackEvent) AnalyticsEvent.BackEvent(data)
                                    else AnalyticsEvent.ClosedEvent(data)
        AnalyticsEvent.Tracker.track(event, applicationContext)

        val cancellation = ClientAuthenticationApiErrorData.UserCancellation(
                ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_AUTHENTICATION)
        ErrorReporter.reportError(cancellation, model.enteredLogin)

        Analytics.getInstance().trackFeature(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelAuthentication.value)
    }

    /**
     * Back navigation is not allowed in some scenarios
     * @return Must return true if user Back navigation should be intercepted
     */
    private fun shouldInterceptBack(): Boolean =
        // SSO login screen
        navController.currentDestination?.id == R.id.was_sso_fragment
                // Login screen when login list is empty
                || (navController.currentDestination?.id == R.id.was_login_fragment && model.isListEmpty())
                // Login screen when login is predefined
                || (navController.currentDestination?.id == R.id.was_login_fragment && !model.config.login.isNullOrEmpty())
                // Enforcement screen
                || (navController.currentDestination?.id == R.id.was_enforcement_fragment)

    /**
     * Delegates Up navigation to the navigation controller
     */
    override fun onSupportNavigateUp(): Boolean =
            if (!navController.navigateUp()) super.onSupportNavigateUp() else true

    /**
     * On intercepted screens the home item cancels and finishes as a close; the superclass still
     * receives the item afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // User chose the "Home" item, probably the back arrow.
        if (android.R.id.home == item.itemId) {
            // Cancels the authentication where Back navigation is intercepted
            if (shouldInterceptBack()) {
                reportUserCancellation(false)
                finishWithResult(false)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters: the listener is notified before the entered login is cleared, and the
     * analytics features are sent before finish.
     */
    private fun finishWithResult(success: Boolean) {
        // Set result for caller application
        if (model.isAutoLogin) {
            setResult(if (success) RESULT_OK else RESULT_CANCELED)
        }
        // Save last login to SDK config
        if (model.lastLogin != null && ClientAuthenticationApiImplTwoScreen.getConfiguration() != null) {
            // Written only when lastLogin is set, so an enforced login causes the configured login
            // and filter rule to be restored from the view model.
            ClientAuthenticationApiImplTwoScreen.getConfiguration().login = model.password
            ClientAuthenticationApiImplTwoScreen.getConfiguration().filterRule = model.filterRule
        }
        // Notify caller application if appropriate
        if (success && model.listener != null && model.enteredLogin != null && model.listener != null) {
            // The listener receives the login only on success with a non-null entered login;
            // cancellations never reach it.
            model.listener!!.OnAuthenticationSuccess(model.enteredLogin)
        }
        // Reset entered login
        model.enteredLogin = null
        AnalyticsEvent.AnalyticsBundleBuilder()
        Analytics.getInstance().sendFeatureEvents()
        finish()
    }

    /**
     * @return Gets customized screen title, if any, or something default
     */
    private fun getScreenTitle(): String =
        if (model.config.alternativeTitle.isNullOrEmpty())
            getString(R.string.wass_login_form_title)
        else
            model.config.alternativeTitle

    /**
     * Starts background task to execute ExtraProcess
     * When there is no ExtraProcess, finishes with success directly
     */
    protected fun startExtraProcess() {
        // Without a configured extra process the activity finishes with success at once; otherwise
        // a waiting dialog is shown and a thread runs the process and reports back to this
        // activity.
        val extraProcess = model.config.extraProcess
        extraProcess?.apply {
            val message = this.messageForProgresssBar
            showDialog(WasSimpleDialogFragment.newWaitingInstance(message),
                DialogHelper.processTagKey)
            ExtraProcessThread(this, this@WassupActivity).start()
        } ?: finishWithResult(true)
    }

    // ExtraProcess success
    override fun onExtraProcessSuccess() {
        dismissDialog(DialogHelper.processTagKey)
        // The dialog is dismissed first, then finishing with success is posted to the handler.
        handler.sendMessage(handler.obtainMessage(MESSAGE_FINISH_WITH_EXTRA_PROCESS_SUCCESS, null))
    }

    // ExtraProcess failed, show the error
    override fun onExtraProcessFail(errorMessage: String?) {
        dismissDialog(DialogHelper.processTagKey)
        // The error text travels as the message object and is shown by the handler.
        handler.sendMessage(handler.obtainMessage(MESSAGE_SHOW_EXTRA_PROCESS_ERROR, errorMessage))
    }

    // ContextProvider
    override fun getContext(): Context = applicationContext

    companion object {
        /**
         * Codes that tell the handler whether to show an error dialog or finish with success.
         */
        private const val MESSAGE_SHOW_EXTRA_PROCESS_ERROR = 1
        private const val MESSAGE_FINISH_WITH_EXTRA_PROCESS_SUCCESS = 2
    }
}
