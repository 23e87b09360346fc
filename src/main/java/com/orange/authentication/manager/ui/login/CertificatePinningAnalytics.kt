/*
 * Turns certificate-pinning results from the Volley-based authentication layer into analytics
 * events. attach stores a Context and registers this object as the service's pinning listener.
 * Each certificatePinningResult call then puts the hash and message into a bundle and tracks one
 * event type for each status. Events are tracked only while a Context is held, so results that
 * arrive before attach or after detach are dropped.
 */
package com.orange.authentication.manager.ui.login

import android.content.Context
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener.CPStatus
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.ui.AnalyticsEvent

open class CertificatePinningAnalytics : LowLevelAuthenticationCPListener {

    /**
     * Set by attach and cleared by detach; while it is null, every result is ignored.
     */
    private var context: Context? = null

    fun attach(ctx: Context, service: LowLevelAuthenticationUsingVolley?) {
        this.context = ctx
        service?.setCertificatePinningListener(this)
    }

    fun detach(service: LowLevelAuthenticationUsingVolley?) {
        this.context = null
        service?.setCertificatePinningListener(this)
    }

    override fun certificatePinningResult(status: CPStatus, cpHash: String?, cpMessage: String?) {
        val analyticsBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.hash.name, cpHash)
        analyticsBuilder.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.info.name, cpMessage)

        // The bundle is built even when context is null, but nothing is tracked in that case, so
        // no event reaches the tracker.
        context?.let {context ->
            when (status) {
                LowLevelAuthenticationCPListener.CPStatus.CP_EXCEPTION -> AnalyticsEvent.Tracker.track(AnalyticsEvent.ExceptionEvent(analyticsBuilder), context)
                LowLevelAuthenticationCPListener.CPStatus.CP_EXPECTED -> AnalyticsEvent.Tracker.track(AnalyticsEvent.ExpectedEvent(analyticsBuilder), context)
                LowLevelAuthenticationCPListener.CPStatus.CP_NOT_DONE -> AnalyticsEvent.Tracker.track(AnalyticsEvent.NotDoneEvent(analyticsBuilder), context)
                LowLevelAuthenticationCPListener.CPStatus.CP_TRUST_FAILED -> AnalyticsEvent.Tracker.track(AnalyticsEvent.TrustFailedEvent(analyticsBuilder), context)
            }
        }
    }
}
