/*
 * Checks the preconditions of an authentication attempt and turns each failure into a user-facing
 * message plus an error report. authenticate either reports one of three failures or, when a
 * request client exists, cancels pending requests and runs the caller's exec block. reportError
 * resolves the string resource and stores it in AuthenticationController.errorMessage. It then
 * passes that message to whichever listeners are non-null, copies it into the error object, and
 * ends in reportHighLevelError. reportHighLevelError tracks the feature event and hands the error
 * to ErrorReporter. AuthenticationController's errorMessage and login are shared state that these
 * methods read and write.
 */
package com.orange.authentication.manager.ui.login

import android.content.Context
import android.view.View

import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.Analytics
import com.orange.authentication.manager.ui.ErrorReporter
import com.orange.authentication.manager.ui.NetworkUtils
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.fragment.MobileConnectFragment

class ErrorHandlingUtils {
    companion object handler {

        /**
         * When loginMissing is true, NOIDENTITY is reported before the network or the request client is
         * checked, and context may then be null. Any exception, including the one from a null
         * context when loginMissing is false, is reported as HLINTERNALERROR and then rethrown to the caller.
         */
        fun authenticate(login: String?, context: Context?, listener: ClientAuthenticationApiListener?, mobileConnectListener: MobileConnetAvailableApiListener?, controller: AuthenticationController, loginMissing: Boolean, exec: () -> Unit) {
            try
            {
                // volleyAuth is read once up front, but a null value is only acted on after the
                // login and airplane-mode checks, where it is reported as HLINTERNALERROR.
                val volley = controller.volleyAuth

                if(loginMissing){
                    reportError(context, listener, mobileConnectListener, R.string.wass_password_error_invalid, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.NOIDENTITY),
                            ClientAuthenticationApiTFFeatures.FeatureEventValue.isNoIdentity.value)
                }else {
                    // Airplane mode without Wi-Fi is checked before the client, so it is reported
                    // even when volleyAuth is null.
                    if (NetworkUtils.isAirplaneModeWithoutWifi(context!!))
                        reportError(context, listener, mobileConnectListener, R.string.wass_dialog_airplane_message, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.AIRPLANEMODE),
                                ClientAuthenticationApiTFFeatures.FeatureEventValue.isAirplaneMode.value)
                    else if (volley != null) {
                        // drop any pending request before starting a new authentication
                        cancelOngoingRequests(volley)
                        // exec runs only after the pending requests are cancelled. The stored
                        // encrypted token is cleared after exec returns, so an exception from exec
                        // skips that clearing and goes straight to the catch.
                        exec()
                        AuthenticationController.storeEncryptedToken(null)
                    } else {
                        reportError(context, listener, mobileConnectListener, R.string.wass_password_error_invalid, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR),
                                ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
                    }
                }
            }catch (e : Exception) {
                // Anything thrown in the try, including from reportError itself, is reported here
                // with the login parameter rather than AuthenticationController.login.
                reportHighLevelError(e.message, login, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR), ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
                throw e
            }
        }

        /**
         * Cancels by five fixed request ids, one call each. A new kind of request is only dropped
         * at the start of authenticate if its id is added here.
         */
        private fun cancelOngoingRequests(volley: LowLevelAuthenticationUsingVolley) {
            volley.cancelOngoingAuthenticationRequest("HighLevelRequestId")
            volley.cancelOngoingAuthenticationRequest("SsoOrStoreRequestId")
            volley.cancelOngoingAuthenticationRequest("LiveBoxPuloRequestId")
            volley.cancelOngoingAuthenticationRequest("mcAuthenticateId")
            volley.cancelOngoingAuthenticationRequest("mcAvailableId")
        }

        fun reportError(context: Context?, listener: ClientAuthenticationApiListener?,
                        mobileConnectListener: MobileConnetAvailableApiListener?,
                        messageRes : Int, error: ClientAuthenticationApiErrorData,
                        eventValue : Int) {
            // The empty-login message is the only one formatted with an argument, the accountType
            // from ClientAuthenticationApiImplTwoScreen's configuration. With a null context the
            // message is null, and that null is still stored and passed on.
            val message = when (messageRes) {
                R.string.wass_login_error_empty_login -> context?.getString(messageRes, ClientAuthenticationApiImplTwoScreen.getConfiguration().accountType)
                else -> context?.getString(messageRes)
            }

            // Stored on the shared controller before anything else, so both listeners, the error
            // object and the report all read the same value.
            AuthenticationController.errorMessage = message

            if (listener != null) {
                listener.OnAuthenticationError(AuthenticationController.errorMessage)
            }
            if (mobileConnectListener != null) {
                mobileConnectListener.authentError(MobileConnectFragment.VisibilityData(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,AuthenticationController.errorMessage,R.string.wass_mc_main_title, ThemeStyler.getAlertIcon()))
            }
            // the message goes to the error part that matches the error type
            when {
                error.typeError == ClientAuthenticationApiErrorData.TypeOfError.MC_ERROR -> if (error.mcError != null)
                    error.mcError!!._message = AuthenticationController.errorMessage
                error.typeError == ClientAuthenticationApiErrorData.TypeOfError.WT_API_ERROR -> if (error.lowLevelError != null)
                    error.lowLevelError!!._message = AuthenticationController.errorMessage
                error.typeError == ClientAuthenticationApiErrorData.TypeOfError.UI_ERROR -> if (error.highLevelError != null)
                    error.highLevelError!!._message = AuthenticationController.errorMessage
                else -> if (error.userCancellation != null)
                    error.userCancellation!!._message = AuthenticationController.errorMessage
            }

            // Uses AuthenticationController.login, not a caller-supplied login.
            // reportHighLevelError then also writes the message into highLevelError, so that part
            // must be non-null for every error passed here, whatever its type.
            reportHighLevelError(AuthenticationController.errorMessage, AuthenticationController.login, error, eventValue)
        }

        /**
         * Requires err.highLevelError to be non-null, because the !! throws otherwise, before the
         * event is tracked or the error reported. It overwrites that part's message with
         * exceptionMessage, then tracks eventValue and passes the error with login to
         * ErrorReporter.
         */
        fun reportHighLevelError(exceptionMessage: String?, login: String?, err: ClientAuthenticationApiErrorData, eventValue: Int) {
            err.highLevelError!!._message = exceptionMessage

            Analytics.getInstance().trackFeature(eventValue)
            ErrorReporter.reportError(err, login)
        }
    }

}
