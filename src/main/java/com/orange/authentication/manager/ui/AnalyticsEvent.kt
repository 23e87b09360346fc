package com.orange.authentication.manager.ui

import android.content.Context
import android.os.Bundle
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventKey
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName
import com.orange.authentication.manager.highLevelApi.client.api.params
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen

/** An analytics event of the screens: its name and data, sent to the application's analytics listener. */
open class AnalyticsEvent(val type: String, builder: AnalyticsBundleBuilder) {
    val extra: Bundle = builder.bundle
    val message: String? get() = extra.getString(EventKey.item_name.name)

    class AnalyticsBundleBuilder {
        val bundle = Bundle()
    }

    class AnalyticsEventData(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_new_cookie", builder)
    class AuthenticationFailed(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_auth_failed", builder)
    class AuthenticationFailedEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_sso_auth_failed", builder)
    class AuthenticationSucceeded(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_auth_success", builder)
    class AuthenticationSuccess(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_password_auth_success", builder)
    class BackEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_back", builder)
    class BackNavigation(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_password_back", builder)
    class ClosedEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_closed", builder)
    class EnrolCancelAuthenticated(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_biometric_enrol_cancel_authenticated", builder)
    class EnrolCancelUnauthenticated(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_biometric_enrol_cancel_unauthenticated", builder)
    class EnrolClick(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_biometric_enrol_click", builder)
    class EnrollDialogShown(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_biometric_enrol_shown", builder)
    class ExceptionEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("cp_exception", builder)
    class ExpectedEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("cp_expected", builder)
    class ExpiredTemporaryPassword(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mdp_temporaire_expire", builder)
    class FallbackClick(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_biometric_fallback_click", builder)
    class FingerprintToggle(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_fingerprint_toggle", builder)
    class ForgottenPasswordEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_forgotten_password", builder)
    class LoginEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_login", builder)
    class McAuthentError(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mc_authent_error", builder)
    class McAuthenticationError(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mc_auth_error", builder)
    class McAuthenticationSuccess(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mc_auth_success", builder)
    class McCodeConfClick(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mc_codeconf_click", builder)
    class McConnectClick(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mc_connect_click", builder)
    class McScreenA2(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_a2_mc", builder)
    class McScreenA3(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_a3_mc", builder)
    class McStartClick(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mc_start_click", builder)
    class MobileConnectError(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mc_erreur", builder)
    class NotDoneEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("cp_not_done", builder)
    class PasswordError(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_password_error", builder)
    class PasswordNotCompliant(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mdp_non_conformite_cnil", builder)
    class PasswordValidation(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_password_validation", builder)
    class PasswordVisibilityToggle(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_password_visibility", builder)
    class ServiceUnavailable(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_backend_ko", builder)
    class SsoCancel(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_biometric_sso_cancel", builder)
    class TemporaryPassword(builder: AnalyticsBundleBuilder) : AnalyticsEvent("was_mdp_temporaire", builder)
    class TrustFailedEvent(builder: AnalyticsBundleBuilder) : AnalyticsEvent("cp_trust_evaluate_failed", builder)

    /** Sends events: the screens' own (track, send) and the tagged screen views and clicks (sendEvent). */
    class AnalyticsEventHelper {
        fun track(event: AnalyticsEvent, context: Context) = send(event, context)

        fun send(event: AnalyticsEvent, context: Context) = AnalyticsEvent.send(event, context)

        fun sendEvent(event: EventName, context: Context, bundle: Bundle = Bundle()) {
            val params = event.params(context)
            params.putAll(bundle)
            ClientAuthenticationApiImplTwoScreen.getAnalyticsListener()?.authenticationEventDidOccur(event.evenName(), params)
        }
    }

    companion object {
        @JvmField
        val Tracker = AnalyticsEventHelper()

        @JvmStatic
        fun send(event: AnalyticsEvent, context: Context) {
            ClientAuthenticationApiImplTwoScreen.getAnalyticsListener()?.authenticationEventDidOccur(event.type, withContext(Bundle(event.extra), context))
        }

        /** Adds the sdk version and the connection type to an event's data. */
        @JvmStatic
        fun withContext(bundle: Bundle, context: Context): Bundle {
            bundle.putString(EventKey.sdk_version.name, ClientAuthenticationApiImplTwoScreen.highlevelversion)
            bundle.putString(EventKey.connexion_type.name, NetworkUtils.getConnexionType(context))
            return bundle
        }
    }
}
