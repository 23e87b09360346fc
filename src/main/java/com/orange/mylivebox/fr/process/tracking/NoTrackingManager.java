/*
 * Tracking manager that sends nothing: each tracking and user-property call only writes a log
 * line, and analytics always reports as disallowed. Unlike the base class, it neither reads nor
 * writes the stored opt-in flag. setMobinauteId, getMobinauteId and sendValueEvent come from the
 * base, so the id is still kept and value events end in the logging trackEvent below.
 */
package com.orange.mylivebox.fr.process.tracking;

import android.content.Context;
import android.os.Bundle;

import com.orange.tools.logger.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class NoTrackingManager extends AbstractTrackingManager
{
    private static final String LOG_TAG = NoTrackingManager.class.getCanonicalName();

    @Inject
    public NoTrackingManager()
    {
        super();
        Logger.d(LOG_TAG, "entering");
    }

    /**
     * Nothing is set up, so this class needs no Context and works with or without this call.
     */
    public void initTracker(final Context parContext)
    {
        Logger.d(LOG_TAG, "entering");
    }

    @Override
    public void allowAnalytics(final boolean parAllow)
    {
        Logger.v(LOG_TAG, "Allow Analytics: " + parAllow);
        // Does nothing in this case
    }

    @Override
    public boolean isAnalyticsAllowed()
    {
        Logger.v(LOG_TAG, "isAnalyticsAllowed() : returning false.");
        return false;
    }

    public void setUserProperty(final String parName, final String parValue)
    {
        Logger.d(LOG_TAG, "entering");
    }

    public void setUserProperty(final Bundle parValues)
    {
        Logger.d(LOG_TAG, "entering");
    }

    public void track(final TrackingPage parPage)
    {
        Logger.d(LOG_TAG, "parPage = \"" + parPage + "\" entering");
    }

    public void track(final TrackingPage parPage, final Bundle parParams)
    {
        Logger.d(LOG_TAG, "parPage = \"" + parPage + ", parParams = " + parParams + "\" entering");
    }

    public void trackEvent(final TrackingEvent parEvent)
    {
        Logger.d(LOG_TAG, "parEvent = \"" + parEvent + "\" entering");
    }

    public void trackEvent(final String parItemId, final Bundle parParams)
    {
        Logger.d(LOG_TAG, "entering, parItemId = " + parItemId + ", parParams = " + parParams);
    }

    public void sendStartAppEvent()
    {
        Logger.d(LOG_TAG, "entering");
    }
}
