/*
 * Wraps identity-storage and device queries of LowLevelAuthenticationUsingVolley so that any
 * exception becomes a tracked, reported high-level error and a neutral result: null, false or
 * nothing. Each call that passes its null checks builds a fresh LowLevelAuthenticationUsingVolley
 * from the given context and conf.lowLevelConfiguration and keeps no state between calls. The
 * error code chosen on failure depends on the operation: LOCALSTORAGE for stored identities,
 * SHAREDSTORAGE for SSO identities and HLINTERNALERROR for the rest. A null login or context that
 * reaches a !! becomes one of these reported failures instead of an exception for the caller.
 */
package com.orange.authentication.manager.ui.login

import android.content.Context
import android.os.Build

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.Analytics
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.ErrorReporter

/**
 * Wraps identity storage calls, reporting failures instead of throwing them.
 */
class StorageUtils {
    companion object StorageHandler {
        /**
         * Always tracks the isHlInternalError feature value, whatever code data carries, so
         * LOCALSTORAGE and SHAREDSTORAGE failures appear in analytics under that same feature.
         * Requires data.highLevelError to be non-null.
         */
        private fun handleHighLevelError(message: String?, login: String?, data: ClientAuthenticationApiErrorData) {
            data.highLevelError!!._message = message
            Analytics.getInstance().trackFeature(ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
            ErrorReporter.reportError(data, login)
        }

        fun getStoredIdentity(conf: ClientConfiguration, context: Context?, login: String?) : LowLevelAuthenticationIdentity? {
            return try {
                // login!! throws for a null login, which is then reported as LOCALSTORAGE and
                // returns null.
                LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).getStoredIdentity(login!!)
            } catch (e: Exception) {
                handleHighLevelError(e.message, login, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.LOCALSTORAGE))
                null
            }
        }

        fun isFingerPrintAvailable(conf: ClientConfiguration, login: String?, context: Context?) : Boolean {
            return try {
                // false covers both the fingerprint being unavailable and any failure, including a
                // null login, which is reported as HLINTERNALERROR.
                LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).isFingerPrintAvailable(login!!)
            } catch (e: Exception) {
                handleHighLevelError(e.message, login, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR))
                false
            }
        }

        fun isLocallyConnected(login: String?, context: Context?, conf: ClientConfiguration) : Boolean {
            return try {
                LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).isLocalyConnected(login!!)
            } catch (e: Exception) {
                // Unlike the other methods that take a login, this one passes null to the
                // reporter, so the failure is reported without a login.
                handleHighLevelError(e.message, null, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR))
                false
            }
        }

        fun getEmailsOrTelsOfStoredIdentities(conf: ClientConfiguration?, context: Context?) : Array<String>? {
            return try {
                // A null conf or context returns null without building a client or reporting
                // anything. A null list from the client also gives null, and null entries are
                // dropped, so ["a", null, "b"] becomes a two-element array.
                if (conf != null && context != null)
                    LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).emailsOrTelsOfStoredIdentities?.filterNotNull()?.toTypedArray()
                else
                    null
            } catch (e: Exception) {
                handleHighLevelError(e.message, null, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.LOCALSTORAGE))
                null
            }
        }

        fun getEmailsOrTelsOfSsoIdentities(conf: ClientConfiguration?, context: Context?) : Array<String>? {
            return try {
                // Shared SSO identities are only read on API level 23 (Android M) and above. On
                // older devices, or with a null conf or context, the result is null with no
                // report.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && conf != null && context != null) {
                    LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).emailsOrTelsOfSsoIdentities?.filterNotNull()?.toTypedArray()
                } else null
            } catch (e: Exception) {
                handleHighLevelError(e.message, null, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.SHAREDSTORAGE))
                null
            }
        }

        fun getLastStoredIdentity(conf: ClientConfiguration, context: Context?) : LowLevelAuthenticationIdentity? {
            return try {
                // A null context is passed through to the constructor rather than checked here.
                LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).lastStoredIdentity
            } catch (e: Exception) {
                handleHighLevelError(e.message, null, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.LOCALSTORAGE))
                null
            }
        }

        fun removeStoredIdentity(conf: ClientConfiguration, context: Context?, login: String?) {
            try {
                // Nothing is returned, so the caller learns of a failed removal only through the
                // LOCALSTORAGE report.
                LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).removeStoredIdentity(login!!)
            } catch (e: Exception) {
                handleHighLevelError(e.message, login, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.LOCALSTORAGE))
            }
        }

        fun removeSsoIdentity(conf: ClientConfiguration, context: Context?, login: String?) {
            try {
                LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).removeSsoIdentity(login!!)
                // The fingerprint account is removed only after the SSO removal succeeds. That
                // call catches its own exceptions, so a fingerprint failure is reported as
                // HLINTERNALERROR, not SHAREDSTORAGE, and never reaches this catch.
                removeFingerPrintAccount(conf, login, context)
            } catch (e: Exception) {
                handleHighLevelError(e.message, login, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.SHAREDSTORAGE))
            }
        }

        fun getUserAgent(conf: ClientConfiguration?, context: Context?) : String? {
            return try {
                // conf may be null, in which case a null lowLevelConfiguration is handed to the
                // constructor. A null context throws at the !! unless the constructor fails first,
                // and either way the result is null with an HLINTERNALERROR report.
                LowLevelAuthenticationUsingVolley(context, conf?.lowLevelConfiguration).getUserAgent(context!!)
            } catch (e: Exception) {
                handleHighLevelError(e.message, null, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR))
                null
            }
        }

        fun storeNewCookie(conf: ClientConfiguration, context: Context?, identity: LowLevelAuthenticationIdentity?, cookie: String?) {
            try {
                // The new_cookie analytics event is sent before the cookie is stored, so it goes
                // out even when identity or cookie is null and the store then throws. A null
                // context throws at the argument to send, so neither the event nor the store
                // happens.
                val builder = AnalyticsEvent.AnalyticsBundleBuilder()
                builder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.new_cookie.name, "")
                AnalyticsEvent.Tracker.send(AnalyticsEvent.AnalyticsEventData(builder), context!!)
                LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).setNewCookieValueForIdentity(identity!!, cookie!!)
            } catch (e: Exception) {
                // identity?.userGivenLogin keeps the report from throwing again when identity
                // itself was the null value.
                handleHighLevelError(e.message, identity?.userGivenLogin, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR))
            }
        }

        fun removeFingerPrintAccount(conf: ClientConfiguration, login: String?, context: Context?) {
            try {
                // Also called from removeSsoIdentity after a successful SSO removal, so this catch
                // decides how those fingerprint failures are reported too.
                LowLevelAuthenticationUsingVolley(context, conf.lowLevelConfiguration).removeFingerPrintAccount(login!!)
            } catch (e: Exception) {
                handleHighLevelError(e.message, login, ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR))
            }
        }
    }

}
