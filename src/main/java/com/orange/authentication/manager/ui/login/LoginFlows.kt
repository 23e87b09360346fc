/*
 * Starts SSO, stored-identity, fingerprint, password and Mobile Connect logins, plus a Mobile
 * Connect availability check, against the low-level authenticator returned by the controller's
 * getVolleyAuth. Each public method first shows the controller's loading dialog. It then builds a
 * lambda that makes the matching low-level request and hands it to ErrorHandlingUtils.authenticate
 * along with an empty-login flag. Before that request, the login and event method are stored in
 * AuthenticationController's static fields, the controller is registered as listener and the
 * authenticator is attached. Because those fields are static and shared, each flow overwrites what
 * the previous one stored.
 */
package com.orange.authentication.manager.ui.login

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration

class LoginFlows {

    /**
     * Every flow lives on this companion, so callers use LoginFlows.loginWithPassword(...) and the
     * like without creating an instance.
     */
    companion object LAUNCHER : CertificatePinningAnalytics() {

        /** Validates the login, then runs onSuccess for an e-mail login or onFailure for a valid MSISDN;
         * any other login is reported as invalid. */
        private fun launchWithCallbacks(listener :ClientAuthenticationApiListener?, controller: AuthenticationController, login:String, context: Context, clientConfiguration: ClientConfiguration, onSuccess : () -> Unit, onFailure : () -> Unit) {
            // The e-mail branch is tested first and is skipped when the configuration allows
            // phone-number logins only. In that case an e-mail login falls through to the phone
            // check and is reported as invalid.
            val loginValidation: () -> Unit = {
                when {
                    (!clientConfiguration.hasPhoneNumberLoginOnly() && LowLevelUtils.isEmail(login))->  onSuccess()
                    // Spaces are stripped only for this check, so "+33 6 12 34 56 78" is tested as
                    // "+33612345678". The conversion on the next line still receives the original
                    // login, spaces included.
                    PhoneNumberUtils.isGlobalPhoneNumber(login.replace(" ", "")) ->
                        when {
                            // The login is converted to an international MSISDN using
                            // countryHeader and then validated for that same country. Both callers
                            // bind onFailure to their MSISDN authentication lambda, so this branch
                            // starts the MSISDN request.
                            LowLevelUtils.isMsisdn(LowLevelUtils.phoneNumberToInternationalMsisdn(login, clientConfiguration.countryHeader), clientConfiguration.countryHeader) -> {
                                onFailure()
                            }
                            else -> {
                                // Reached by a login that looks like a phone number but fails the
                                // MSISDN check. It gets the same invalid-login error and feature
                                // event as a login that is neither an e-mail nor a phone number.
                                ErrorHandlingUtils.reportError(context,
                                    listener,
                                    null,
                                    R.string.wass_login_error_invalid_login,
                                    ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.INVALID_LOGIN),
                                    ClientAuthenticationApiTFFeatures.FeatureEventValue.isInvalidLogin.value
                                )
                            }
                        }
                    else -> ErrorHandlingUtils.reportError(context,
                        listener,
                        null,
                        R.string.wass_login_error_invalid_login,
                        ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.INVALID_LOGIN),
                        ClientAuthenticationApiTFFeatures.FeatureEventValue.isInvalidLogin.value
                    )
                }
            }

            // The client listener goes in the third argument and null in the fourth, as in the SSO
            // and stored flows. The Mobile Connect flows swap these two.
            ErrorHandlingUtils.authenticate(login,context,listener,null, controller, TextUtils.isEmpty(login),loginValidation)
        }

        /**
         * login is nullable, yet the lambda uses login!!, which throws if it runs with null.
         * TextUtils.isEmpty returns true for null, so the flag passed to authenticate is true in
         * that case.
         */
        fun loginWithSso(listener :ClientAuthenticationApiListener?, controller: AuthenticationController, login:String?, context: Context){
            controller.showLoadingDialog(context)
            val autLowLevel = controller.getVolleyAuth()
            // All state is set inside this lambda, so nothing is recorded or attached unless
            // authenticate invokes it.
            val ssoLogin : ()-> Unit  = {
                AuthenticationController.eventMethod= ClientAuthenticationApiAnalyticsEvent.EventMethode.sso
                AuthenticationController.login= login
                autLowLevel?.addListener(controller)
                attach(context, autLowLevel)
                autLowLevel?.authenticateWithSsoIdentity(login!!, "SsoOrStoreRequestId")

            }

            ErrorHandlingUtils.authenticate(login, context, listener, null, controller, TextUtils.isEmpty(login), ssoLogin)
        }

        fun loginWithFingerPrint(listener : ClientAuthenticationApiListener?, controller : AuthenticationController, login: String, context : Context, enrolFIDO :Boolean,isEnforcement : LowLevelEnforcementType, clientConfiguration: ClientConfiguration){
            controller.showLoadingDialog(context)
            val autLowLevel = controller.getVolleyAuth()
            // The e-mail and MSISDN lambdas differ only in the low-level call they make. Both send
            // the same request id.
            val emailFingerPrintAuth : () -> Unit= {
                autLowLevel.authenticateWithEmailAndFingerPrint("HighLevelRequestId", enrolFIDO, login , isEnforcement)
            }
            val msisdnFingerPrintAuth : () -> Unit = {
                autLowLevel.authenticateWithMsisdnAndFingerPrint("HighLevelRequestId", enrolFIDO, login, isEnforcement)
            }
            // Unlike the SSO and stored flows, the login, listener registration, attach and event
            // method are set before validation. They therefore stay in effect even when
            // launchWithCallbacks reports the login as invalid.
            AuthenticationController.login= login
            autLowLevel?.addListener(controller)
            attach(context, autLowLevel)
            AuthenticationController.eventMethod= ClientAuthenticationApiAnalyticsEvent.EventMethode.fingerPrint

            launchWithCallbacks(listener, controller, login, context, clientConfiguration, emailFingerPrintAuth, msisdnFingerPrintAuth)
        }

        /**
         * password and saveCredentials are not checked here; they are only forwarded to whichever
         * low-level call validation selects.
         */
        fun loginWithPassword(listener: ClientAuthenticationApiListener?, controller: AuthenticationController, login: String, context: Context, enrolFIDO :Boolean, isEnforcement : LowLevelEnforcementType, clientConfiguration: ClientConfiguration, password: String, saveCredentials:Boolean) {
            controller.showLoadingDialog(context)
            val autLowLevel = controller.getVolleyAuth()
            val emailPasswordAuth: () -> Unit =  {
                autLowLevel.authenticateWithEmailAndPassword("HighLevelRequestId", enrolFIDO, login, password, saveCredentials, isEnforcement)
            }
            val msisdnPasswordAuth: () -> Unit = {
                autLowLevel.authenticateWithMsisdnAndPassword("HighLevelRequestId", enrolFIDO, login, password, saveCredentials, isEnforcement)
            }
            // Same setup order as the fingerprint flow, but with the login_mdp event method.
            AuthenticationController.login = login
            autLowLevel?.addListener(controller)
            attach(context, autLowLevel)
            AuthenticationController.eventMethod= ClientAuthenticationApiAnalyticsEvent.EventMethode.login_mdp

            launchWithCallbacks(listener, controller,  login, context, clientConfiguration, emailPasswordAuth, msisdnPasswordAuth)
        }

        /**
         * Results go to a MobileConnetAvailableApiListener, which authenticate receives in its
         * fourth argument, with null in the third.
         */
        fun checkMobileConnectAvailability(listener : MobileConnetAvailableApiListener?, controller : AuthenticationController, login: String?, context : Context, clientConfiguration: ClientConfiguration){
            controller.showLoadingDialog(context)
            val autLowLevel = controller.getVolleyAuth()
            // A null login becomes "". A non-e-mail login is replaced by its international MSISDN,
            // while an e-mail is sent unchanged with isEmail set to true.
            val mobileConnectAvailabilityCheck : () -> Unit = {
                var temLogin= login
                if(temLogin == null)
                    temLogin = ""
                AuthenticationController.eventMethod= ClientAuthenticationApiAnalyticsEvent.EventMethode.checkMobileConnectAvailability
                AuthenticationController.login= login
                autLowLevel.addMobileConnectAvailableListener(controller)
                attach(context, autLowLevel)
                val isEmail = LowLevelUtils.isEmail(login)
                if(!isEmail)
                    temLogin = LowLevelUtils.phoneNumberToInternationalMsisdn(login, clientConfiguration.countryHeader)
                autLowLevel.mobileConnectAvailable(temLogin, isEmail, "mcAvailableId")
            }

            ErrorHandlingUtils.authenticate(login,context,null,listener, controller, TextUtils.isEmpty(login),mobileConnectAvailabilityCheck)
        }

        /**
         * Follows the availability check step for step, including the
         * checkMobileConnectAvailability event method. It differs only in the final call, which
         * also forwards enrolFIDO and isEnforcement.
         */
        fun mobileConnectAuthenticate(listener : MobileConnetAvailableApiListener?, controller : AuthenticationController, login: String?, context : Context, clientConfiguration: ClientConfiguration, enrolFIDO : Boolean, isEnforcement : LowLevelEnforcementType){
            controller.showLoadingDialog(context)
            val autLowLevel = controller.getVolleyAuth()
            val mobileConnectAuthentication : () -> Unit = {
                var temLogin= login
                if(temLogin == null)
                    temLogin = ""
                AuthenticationController.eventMethod= ClientAuthenticationApiAnalyticsEvent.EventMethode.checkMobileConnectAvailability
                AuthenticationController.login= login
                autLowLevel.addMobileConnectAvailableListener(controller)
                attach(context, autLowLevel)
                if(!LowLevelUtils.isEmail(login))
                    temLogin = LowLevelUtils.phoneNumberToInternationalMsisdn(login, clientConfiguration.countryHeader)
                autLowLevel.mobileConnectAuhentication(temLogin, enrolFIDO, LowLevelUtils.isEmail(login), "HighLevelRequestId", isEnforcement)
            }

            ErrorHandlingUtils.authenticate(login,context,null,listener, controller,  TextUtils.isEmpty(login),mobileConnectAuthentication)
        }

        /**
         * Same shape as loginWithSso, differing only in the stored event method and the low-level
         * call. It also shares the "SsoOrStoreRequestId" request id with that flow.
         */
        fun loginWithStoredIdentity(listener :ClientAuthenticationApiListener?, controller: AuthenticationController, login:String?, context: Context){
            controller.showLoadingDialog(context)
            val autLowLevel = controller.getVolleyAuth()
            val storedLogin: () -> Unit = {
                AuthenticationController.eventMethod= ClientAuthenticationApiAnalyticsEvent.EventMethode.stored
                AuthenticationController.login= login
                autLowLevel?.addListener(controller)
                attach(context, autLowLevel)
                autLowLevel?.authenticateWithStoredIdentity(login!!, "SsoOrStoreRequestId")
            }

            ErrorHandlingUtils.authenticate(login, context, listener, null, controller,TextUtils.isEmpty(login),storedLogin)
        }
    }
}
