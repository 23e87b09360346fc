/*
 * Drives login for one chosen account. It lists the stored phone numbers or e-mails, records the
 * selection and logs a login analytics event, then sends the flow to SSO reuse, biometric
 * authentication or the login screen. Identities come from SSO storage on Android M and above and
 * from plain stored identities below that. The companion's LAST_SELECTION is shared by all
 * instances, and each start method overwrites it before building the AuthenticationController for
 * its route. Removing or disconnecting an account hands off to the configured extra process on a
 * new thread.
 */
package com.orange.authentication.manager.ui.login

import android.content.Context
import android.os.Build
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiEnforcementConfiguration
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiSsoConfiguration
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.ContextProvider
import com.orange.authentication.manager.ui.LoginEntry
import com.orange.authentication.manager.ui.NetworkUtils
import com.orange.authentication.manager.ui.biometric.BiometricAuthHandler
import com.orange.authentication.manager.ui.biometric.BiometricAvailability

/**
 * Serves the constructor Context as a ContextProvider and passes itself to each
 * AuthenticationController and BiometricAuthHandler it builds.
 */
class LoginController(private val context: Context,
                      private val configuration: ClientConfiguration,
                      private val mobileConnectAvailableListener: MobileConnetAvailableApiListener,
                      private val apiListener: ClientAuthenticationApiListener)
    : ContextProvider {

    override fun getContext() = context

    companion object Companion {

        // Account (phone number or e-mail) chosen for the current login
        internal lateinit var LAST_SELECTION: String

        /**
         * Counts stored accounts of the requested kind: e-mails when mcSso is true, otherwise
         * entries that pass isMsisdn with the configured country header. For example, with three
         * stored entries of which one is an e-mail, mcSso true returns 1. The input has already
         * been through the phone-only filter of getAccountNumbers.
         */
        fun countAccounts(mcSso: Boolean, ctx: Context): Int {
            var nbAccounts = 0
            val accounts = getAccountNumbers(ctx)
            if (0 < accounts.size) {
                accounts.filter {
                    if (mcSso) {
                        LowLevelUtils.isEmail(it)
                    } else {
                        LowLevelUtils.isMsisdn(it, ClientAuthenticationApiImplTwoScreen.getConfiguration().countryHeader)
                    }
                }.forEach {
                    nbAccounts++
                }
            }
            return nbAccounts
        }

        /**
         * Gives fingerprint availability for the account as 1 or 0, the integer form that
         * LoginEntry takes as its second argument.
         */
        private fun isAccountValid(givenTelOrEmail: String, context: Context): Int {
            return if (StorageUtils.StorageHandler.isFingerPrintAvailable(ClientAuthenticationApiImplTwoScreen.getConfiguration(), givenTelOrEmail, context)) 1 else 0
        }

        /**
         * Tells whether the account is locally connected for this configuration. It feeds
         * LoginEntry and also decides whether SSO may skip re-authentication.
         */
        private fun checkAccountAvailable(givenTelOrEmail: String, context: Context, conf: ClientConfiguration): Boolean {
            return StorageUtils.StorageHandler.isLocallyConnected(givenTelOrEmail, context, conf)
        }

        /**
         * Builds one LoginEntry for each stored account, carrying its fingerprint flag and
         * connection state. A null storage result gives an empty list. When phone-number-only
         * login is configured, entries that are not valid numbers for the country header are
         * dropped; an e-mail entry, for example, is skipped.
         */
        fun getAccountItems(ctx: Context): List<LoginEntry> {

            val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()

            // SSO identity storage is used from Android M on, and older versions fall back to
            // stored identities; the same split appears in getAccountNumbers, launchSelection and
            // onAccountRemoved.
            val entries = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StorageUtils.StorageHandler.getEmailsOrTelsOfSsoIdentities(configuration, ctx)
            } else {
                StorageUtils.StorageHandler.getEmailsOrTelsOfStoredIdentities(configuration, ctx)
            }

            val items: MutableList<LoginEntry> = ArrayList()
            entries?.forEachIndexed { _, item ->

                val valid = isAccountValid(item, ctx)
                var phoneAccessAllowed = true
                if (configuration.hasPhoneNumberLoginOnly()) {
                    phoneAccessAllowed = LowLevelUtils.isMsisdn(item, configuration.countryHeader)
                }

                if (phoneAccessAllowed) {
                    items.add(LoginEntry(item, valid, checkAccountAvailable(item, ctx, configuration)))
                }
            }

            return items
        }

        /**
         * Uses the same source and phone-only filter as getAccountItems but returns the raw
         * strings in storage order.
         */
        fun getAccountNumbers(ctx: Context): List<String> {

            val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()

            val entries = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StorageUtils.StorageHandler.getEmailsOrTelsOfSsoIdentities(configuration, ctx)
            } else {
                StorageUtils.StorageHandler.getEmailsOrTelsOfStoredIdentities(configuration, ctx)
            }

            val items: MutableList<String> = ArrayList()
            entries?.forEachIndexed { _, item ->

                var phoneAccessAllowed = true
                if (configuration.hasPhoneNumberLoginOnly()) {
                    phoneAccessAllowed = LowLevelUtils.isMsisdn(item, configuration.countryHeader)
                }

                if (phoneAccessAllowed) {
                    items.add(item)
                }
            }

            return items
        }
    }

    internal fun onAccountRemoved(givenTelOrEmail: String) {

        // The cookie is read first because the identity is deleted just below, and the extra
        // process still needs it.
        val identity = StorageUtils.StorageHandler.getStoredIdentity(configuration, context, givenTelOrEmail)
        val cookieValue = identity?.cookieValue

        // Remove stored account if available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StorageUtils.StorageHandler.removeSsoIdentity(configuration, context, givenTelOrEmail)
        }
        // The stored identity is removed on every API level, in addition to the SSO copy on M and
        // above.
        StorageUtils.StorageHandler.removeStoredIdentity(configuration, context, givenTelOrEmail)

        // Run extra process if configured
        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        // This configuration shadows the constructor field with the global one, and only the
        // global one decides whether an extra process runs. That process runs on its own thread.
        configuration.extraProcess?.run {
            ExtraProcessThread(this, givenTelOrEmail, cookieValue).start()
        }
    }

    /**
     * Records the selection and logs a login event with its login type. Only in
     * STANDARD_MODE_MC_FP_PWD, and only when biometrics and a fingerprint-enabled account are both
     * available, does it go to PWD-mode biometric authentication with consent required; every
     * other case opens the login screen.
     */
    internal fun startLogin(givenTelOrEmail: String, isResourceOwnerSpecified: Boolean) {

        LAST_SELECTION = givenTelOrEmail
        val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
                NetworkUtils.getLoginType(LAST_SELECTION))
        AnalyticsEvent.Tracker.track(AnalyticsEvent.LoginEvent(analyticsBuilder), context.applicationContext)

        if (ClientAuthenticationApiEnforcementConfiguration.STANDARD_MODE_MC_FP_PWD == configuration.enforcementConfiguration) {
            if (canUseSso(LAST_SELECTION)) {
                startLoginWithUsage(LAST_SELECTION, isResourceOwnerSpecified, true, BiometricAuthHandler.UsageMode.PWD)
                return
            }
        }

        startLoginScreen(LAST_SELECTION, isResourceOwnerSpecified)
    }

    /**
     * Ends and restarts the analytics session before logging the login event. The saved session is
     * reused through launchSelection only when the account is locally connected and the SSO
     * configuration is NO_RE_AUTHENTICATION; otherwise the login screen opens.
     */
    internal fun startLoginWithSso(givenTelOrEmail: String, isResourceOwnerSpecified: Boolean = true, consentRequired: Boolean = false) {

        LAST_SELECTION = givenTelOrEmail
        com.orange.authentication.manager.ui.Analytics.getInstance().endSession()
        com.orange.authentication.manager.ui.Analytics.getInstance().startSession()
        val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, NetworkUtils.getLoginType(LAST_SELECTION))
        AnalyticsEvent.Tracker.track(AnalyticsEvent.LoginEvent(analyticsBuilder), context.applicationContext)

        val isTablet = ClientAuthenticationApiImplTwoScreen.isTabletDevice(context)

        if (checkAccountAvailable(givenTelOrEmail, context, configuration)) {
            if (ClientAuthenticationApiSsoConfiguration.NO_RE_AUTHENTICATION == configuration.ssoConfiguration) {
                launchSelection(isTablet)
                return
            }
        }

        startLoginScreen(LAST_SELECTION, isResourceOwnerSpecified)
    }

    /**
     * Hands LAST_SELECTION to the SSO or stored-identity launcher, matching the storage chosen by
     * API level, with a controller built with a null second argument.
     */
    private fun launchSelection(isTablet: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LoginFlows.LAUNCHER.loginWithSso(apiListener, AuthenticationController(configuration, null, context, apiListener, isTablet, this), LAST_SELECTION, context)
        } else {
            LoginFlows.LAUNCHER.loginWithStoredIdentity(apiListener, AuthenticationController(configuration, null, context, apiListener, isTablet, this), LAST_SELECTION, context)
        }
    }

    /**
     * Starts BiometricAuthHandler in the usage mode the caller chooses (startLogin passes PWD),
     * with a controller bound to this selection and tablet flag.
     */
    fun startLoginWithUsage(givenTelOrEmail: String, isResourceOwnerSpecified: Boolean, consentRequired: Boolean, usage: BiometricAuthHandler.UsageMode) {
        LAST_SELECTION = givenTelOrEmail
        val isTablet = ClientAuthenticationApiImplTwoScreen.isTabletDevice(context)
        val errorMessage = AuthenticationController.errorMessage
        val conf = this.configuration
        val lastSelection = LAST_SELECTION
        BiometricAuthHandler(usage, context, AuthenticationController(conf, lastSelection, context, apiListener, isTablet, this), LAST_SELECTION, this, null, isResourceOwnerSpecified, consentRequired).startAuthentication()
    }

    /**
     * Asks the launcher whether Mobile Connect is available for the selection.
     * mobileConnectAvailableListener is passed both to the launcher and to the
     * AuthenticationController, together with isResourceOwnerSpecified.
     */
    fun startLoginScreen(givenTelOrEmail: String, isResourceOwnerSpecified: Boolean) {
        LAST_SELECTION = givenTelOrEmail
        val isTablet = ClientAuthenticationApiImplTwoScreen.isTabletDevice(context)
        val errorMessage = AuthenticationController.errorMessage
        val conf = this.configuration
        val context = this.context
        val mobileConnectAvailableListener = this.mobileConnectAvailableListener
        val lastSelection = LAST_SELECTION
        LoginFlows.LAUNCHER.checkMobileConnectAvailability(mobileConnectAvailableListener, AuthenticationController(conf, context, mobileConnectAvailableListener, lastSelection, isTablet, isResourceOwnerSpecified, this), LAST_SELECTION, context, configuration)
    }

    /**
     * Needs both device biometric availability and a fingerprint flag stored for this account; if
     * either check fails, it returns false.
     */
    internal fun canUseSso(givenTelOrEmail: String): Boolean {
        return (BiometricAvailability.isAvailable(context)
                && StorageUtils.StorageHandler.isFingerPrintAvailable(configuration, givenTelOrEmail, context))
    }

    fun notifySsoDisconnected(ssoAccount: String) {
        // The identity is looked up before disconnecting so it can still go to the extra process.
        // That process starts only if the global configuration defines one and an identity was
        // found.
        val identity = StorageUtils.StorageHandler.getStoredIdentity(configuration, context, ssoAccount)
        LoginFlow.launcher.disconnectSsoAccount(ssoAccount, context, configuration)
        // Run extra process if configured
        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        configuration.extraProcess?.run {
            if (identity != null){
                SsoDisconnectThread(this, identity).start()
            }
        }
    }

    /**
     * Runs the account-removal callback off the calling thread. cookieValue is null when no
     * identity was stored or the identity had no cookie.
     */
    internal class ExtraProcessThread(private val extraProcess: ClientAuthenticationApiExtraProcess, private val givenTelOrEmail: String, private val cookieValue: String?) : Thread() {
        override fun run() {
            extraProcess.runExtraProcessOnAccountRemovedFromSso(givenTelOrEmail, cookieValue)
        }
    }

    /**
     * Runs the SSO disconnection callback on its own thread with the identity read before the
     * disconnect.
     */
    internal class SsoDisconnectThread(private val extraProcess: ClientAuthenticationApiExtraProcess, private val identity: LowLevelAuthenticationIdentity) : Thread() {
        override fun run() {
            extraProcess.runExtraProcessOnAccountDisconnectedFromSso(identity)
        }
    }
}
