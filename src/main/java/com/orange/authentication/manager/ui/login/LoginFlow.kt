/*
 * Provides static entry points that start, stop and undo authentication through the low-level
 * Volley client, with results coming back through registered listeners. Each authenticate method
 * takes the shared controller from AuthenticationController.obtainInstance and the controller's
 * volleyAuth. It then hands ErrorHandlingUtils.authenticate a block that records eventMethod and
 * login on AuthenticationController, registers the controller as a listener, calls attach and only
 * then sends the low-level request. The disconnect methods clear that same shared identity state
 * and mark an account as SSO disconnected on a newly built Volley client.
 */
package com.orange.authentication.manager.ui.login

import android.content.Context
import android.text.TextUtils
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiMobileConnectListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.NetworkUtils

/**
 * Holds no state of its own; all behaviour sits in the companion object launcher, so callers use
 * LoginFlow.methodName directly.
 */
class LoginFlow {
    /**
     * Extending CertificatePinningAnalytics supplies the attach and detach calls used by every
     * method below.
     */
    companion object launcher : CertificatePinningAnalytics()
    {
        /**
         * Cancels any running authentication and resets the shared identity, login and eventMethod
         * first. Then, only if a last stored identity with a non-null userGivenLogin exists, it
         * marks that login as SSO disconnected.
         */
        fun disconnectLastIdentity(clientConfiguration : ClientConfiguration, applicationContext : Context) {
            try {
                AuthenticationController.cancelAuthentication()
                AuthenticationController.setIdentity(null)
                AuthenticationController.eventMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.autre
                AuthenticationController.login = null
                // This first Volley instance is used only to read the stored identity; a second
                // one is built below for the disconnect call.
                val lastIdentity = LowLevelAuthenticationUsingVolley(applicationContext, clientConfiguration.lowLevelConfiguration).lastStoredIdentity
                if (lastIdentity != null && lastIdentity.userGivenLogin != null) {
                    val volleyAuth = LowLevelAuthenticationUsingVolley(applicationContext, clientConfiguration.lowLevelConfiguration)
                    this.attach(applicationContext, volleyAuth)
                    volleyAuth.setSsoDisconnected(lastIdentity.userGivenLogin.toString())
                }
            } catch (exception : Exception) {
                // Unlike the other methods here, failures are reported but not rethrown, so
                // callers never see an exception from this method.
                ErrorHandlingUtils.reportHighLevelError(exception.message, null, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR), ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
            }

        }

        /**
         * The answer arrives in one of two ways: asynchronously through
         * checkMobileConnectAvailableListener when a request is sent, or synchronously through
         * highLevelListener.onMobileConnectUnAvailable with a user-facing message when the device
         * is offline.
         */
        fun checkMobileConnectAvailable(clientConfiguration : ClientConfiguration, applicationContext : Context, checkMobileConnectAvailableListener : LowLevelMobileConnectAvailableListener?, highLevelListener : ClientAuthenticationApiMobileConnectListener, msisdn : String?, requestId : String?) {
            try {
                val str : String
                // Despite its name, this value is true when airplane mode is on without Wi-Fi, and
                // that case picks the airplane message.
                val networkAvailable = NetworkUtils.isAirplaneModeWithoutWifi(applicationContext)
                if (networkAvailable) {
                    str = applicationContext.getString(R.string.wass_dialog_airplane_message)
                } else {
                    val networkConnection = NetworkUtils.hasNetworkConnection(applicationContext)
                    if (networkConnection) {
                        val volleyAuth = LowLevelAuthenticationUsingVolley(applicationContext, clientConfiguration.lowLevelConfiguration)
                        // On the connected path the listener must be non-null; if it is null, !!
                        // throws, and the exception is reported and rethrown below.
                        volleyAuth.addMobileConnectAvailableListener(checkMobileConnectAvailableListener!!)
                        AuthenticationController.eventMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.checkMobileConnectAvailability
                        // An e-mail is sent unchanged, while anything else is converted to an
                        // international msisdn using countryHeader. The isEmail flag tells the
                        // low-level call which form it receives.
                        var msisdnEmail = msisdn
                        val isEmail = LowLevelUtils.isEmail(msisdnEmail)
                        if (!isEmail) {
                            val formatCountry = clientConfiguration.countryHeader
                            msisdnEmail = LowLevelUtils.phoneNumberToInternationalMsisdn(msisdnEmail, formatCountry)
                        }
                        this.attach(applicationContext, volleyAuth)
                        volleyAuth.mobileConnectAvailable(msisdnEmail!!, isEmail, requestId!!)
                        // Returning here skips the synchronous unavailable callback, because the
                        // result comes back through the registered listener instead.
                        return
                    }
                    // Reached only when airplane mode is off and there is no network connection.
                    str = applicationContext.getString(R.string.wass_dialog_noconnectivity_message)
                }
                // The caller's original msisdn is reported, not the normalized form; both
                // requestId and msisdn must be non-null, or !! throws.
                highLevelListener.onMobileConnectUnAvailable(requestId!!, msisdn!!, str)
                return
            } catch (exception : Exception) {
                ErrorHandlingUtils.reportHighLevelError(exception.message, msisdn, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR), ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
                // The exception is reported and then rethrown, so the caller still has to handle
                // it.
                throw exception
            }

        }

        /**
         * Reverses the registration done by the authenticate methods by removing the shared
         * controller from both listener lists of its volleyAuth. detach runs even when
         * obtainInstance or volleyAuth yields null.
         */
        fun detachListeners(clientConfiguration : ClientConfiguration?, applicationContext : Context?, allPurposeListener : ClientAuthenticationApiListener?, cancelFinishCheck : Boolean) {
            try {
                val eventAnalyticsClient = AuthenticationController.obtainInstance(clientConfiguration, applicationContext, allPurposeListener, cancelFinishCheck, null)
                val v = eventAnalyticsClient?.volleyAuth
                if (v != null) {
                    v.removeListener(eventAnalyticsClient)
                }
                if (v != null) {
                    v.removeMobileConnectAvailableListener(eventAnalyticsClient)
                }
                this.detach(v)
                return
            } catch (ex : Exception) {
                ErrorHandlingUtils.reportHighLevelError(ex.message, null, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR), ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
                throw ex
            }

        }

        /**
         * Starts a forced update with an identity supplied by the caller. identityIsNullOrEmpty is
         * true when the identity or its userGivenLogin is null or empty, and it is passed to
         * ErrorHandlingUtils.authenticate together with the block.
         */
        fun authenticateWithIdentity(
            clientConfiguration: ClientConfiguration,
            applicationContext: Context,
            allPurposeListener: ClientAuthenticationApiListener?,
            cancelFinishCheck: Boolean,
            lowLevelIdentity: LowLevelAuthenticationIdentity?
        ) {
            val client =
                AuthenticationController.obtainInstance(clientConfiguration, applicationContext, allPurposeListener, cancelFinishCheck, null)
            val v = client?.volleyAuth
            val identityIsNullOrEmpty =
                (lowLevelIdentity == null || TextUtils.isEmpty(lowLevelIdentity.userGivenLogin) )
            val msisdn = lowLevelIdentity?.userGivenLogin
            ErrorHandlingUtils.authenticate(
                msisdn, applicationContext, allPurposeListener, null, client, identityIsNullOrEmpty
            ) {
                // The listener is added before attach and before the request is sent, so the
                // response reaches the controller.
                if (v != null) {
                    v.addListener(client)
                }
                attach(applicationContext, v)
                // The login is stored in the same form used elsewhere: e-mails as given, phone
                // numbers normalized with countryHeader.
                val isEmail = LowLevelUtils.isEmail(msisdn)
                if (isEmail) {
                    AuthenticationController.login = msisdn
                } else {
                    AuthenticationController.login =
                        LowLevelUtils.phoneNumberToInternationalMsisdn(
                            msisdn,
                            clientConfiguration.countryHeader
                        )
                }
                AuthenticationController.eventMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.force_update
                // This is the same fixed request id used by authenticateWithAccount and
                // authenticateLastIdentity.
                val forceUpdateRequestId = "SsoOrStoreRequestId"
                v?.forceUpdate(
                    forceUpdateRequestId,
                    lowLevelIdentity!!
                )
            }
        }

        /**
         * Authenticates against an identity already stored for accountName. The value stored in
         * AuthenticationController.login is exactly the value sent to
         * authenticateWithStoredIdentity.
         */
        fun authenticateWithAccount(clientConfiguration: ClientConfiguration, applicationContext: Context, allPurposeListener: ClientAuthenticationApiListener?, cancelFinishCheck: Boolean, accountName: String?) {
            val eventAnalyticsClient = AuthenticationController.obtainInstance(clientConfiguration, applicationContext, allPurposeListener, cancelFinishCheck, null)
            val v = eventAnalyticsClient?.volleyAuth
            ErrorHandlingUtils.authenticate(accountName, applicationContext, allPurposeListener, null, eventAnalyticsClient, TextUtils.isEmpty(accountName)) {
                AuthenticationController.eventMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.given_identity
                if (v != null) {
                    v.addListener(eventAnalyticsClient)
                }
                attach(applicationContext, v)
                if (LowLevelUtils.isEmail(accountName)) {
                    AuthenticationController.login = accountName
                    if (v != null) {
                        v.authenticateWithStoredIdentity(accountName!!, "SsoOrStoreRequestId")
                    }
                    // This leaves only the lambda, skipping the phone-number branch below.
                    return@authenticate
                }
                val countryHeader = clientConfiguration.countryHeader
                val login = LowLevelUtils.phoneNumberToInternationalMsisdn(accountName, countryHeader)
                AuthenticationController.login = login
                if (v != null) {
                    v.authenticateWithStoredIdentity(login, "SsoOrStoreRequestId")
                }
            }
        }

        /**
         * Clears the shared identity only when accountName matches it, and then always marks
         * accountName as SSO disconnected on a new Volley client.
         */
        fun disconnectSsoAccount(accountName: String, applicationContext: Context, clientConfiguration: ClientConfiguration) {
            try {
                val identity = AuthenticationController.getIdentity()
                // An empty accountName or a null current identity skips the clearing, but the
                // disconnect call below still runs.
                val areAllParametersNotNull = !TextUtils.isEmpty(accountName) && identity != null
                // Forget the current identity when it matches the disconnected account (by e-mail or normalized msisdn)
                if (areAllParametersNotNull && (accountName == identity!!.email || LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(accountName, clientConfiguration.lowLevelConfiguration.countryCode!!) == LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(identity!!.msisdn, clientConfiguration.lowLevelConfiguration.countryCode!!))) {
                    AuthenticationController.setIdentity(null)
                    AuthenticationController.eventMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.autre
                    AuthenticationController.login = null
                }
                val volleyAuth = LowLevelAuthenticationUsingVolley(applicationContext, clientConfiguration.lowLevelConfiguration)
                this.attach(applicationContext, volleyAuth)
                volleyAuth.setSsoDisconnected(accountName)
                return
            } catch (ex : Exception) {
                ErrorHandlingUtils.reportHighLevelError(ex.message, accountName, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR), ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
                throw ex
            }

        }

        /**
         * Re-authenticates with the identity the low-level layer stored last. The emptiness flag
         * is derived from that identity's userGivenLogin, and it is also true when v is null.
         */
        fun authenticateLastIdentity(clientConfiguration: ClientConfiguration, applicationContext: Context, allPurposeListener: ClientAuthenticationApiListener?, cancelFinishCheck: Boolean) {
            val eventAnalyticsClient = AuthenticationController.obtainInstance(clientConfiguration, applicationContext, allPurposeListener, cancelFinishCheck, null)
            val v = eventAnalyticsClient?.volleyAuth
            ErrorHandlingUtils.authenticate(v?.lastStoredIdentity?.userGivenLogin, applicationContext, allPurposeListener, null, eventAnalyticsClient, TextUtils.isEmpty(v?.lastStoredIdentity?.userGivenLogin)) {
                AuthenticationController.eventMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.last_identity
                // The stored login is recorded unchanged, with no e-mail or msisdn normalization.
                AuthenticationController.login = v?.lastStoredIdentity?.userGivenLogin
                if (v != null) {
                    v.addListener(eventAnalyticsClient)
                }
                attach(applicationContext, v)
                if (v != null) {
                    // No login is passed here; the low-level client chooses its own last stored
                    // identity.
                    v.authenticateWithLastStoredIdentity("SsoOrStoreRequestId")
                }
            }
        }

        /**
         * Starts authentication that needs no user identity, so it passes a null login and false
         * as the emptiness flag, and clears any previous login.
         */
        fun authenticateImplicitly(clientConfiguration: ClientConfiguration, applicationContext: Context, allPurposeListener: ClientAuthenticationApiListener?, cancelFinishCheck: Boolean) {
            val eventAnalyticsClient = AuthenticationController.obtainInstance(clientConfiguration, applicationContext, allPurposeListener, cancelFinishCheck, null)
            val v = eventAnalyticsClient?.volleyAuth
            ErrorHandlingUtils.authenticate(null, applicationContext, allPurposeListener, null, eventAnalyticsClient, false) {
                AuthenticationController.eventMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.implicit_livebox
                AuthenticationController.login = null
                if (v != null) {
                    v.addListener(eventAnalyticsClient)
                }
                attach(applicationContext, v)
                if (v != null) {
                    // This uses its own request id, separate from the fixed id shared by the other
                    // authenticate methods.
                    v.authenticateImplicitlyWithLiveBoxCollective("LiveBoxPuloRequestId", false)
                }
            }
        }
    }
}
