package com.orange.mylivebox.fr.process.tracking;

import android.content.Context;
import android.os.Bundle;

/**
 * Tracking API implemented by FirebaseManager, which sends to Firebase Analytics, and by
 * NoTrackingManager, which only logs. In FirebaseManager, every send and user property change is
 * skipped unless isAnalyticsAllowed is true. Consent defaults to true when nothing is stored. User
 * properties, once added, are resent with each later event.
 */
public interface ITrackingManager
{
    /**
     * Tracker initialisation
     * @param parContext Current context
     */
    void initTracker(final Context parContext);

    /**
     * Allow/prevent analytics to be activated
     * @param parAllow should the tracking should be activated
     */
    void allowAnalytics(final boolean parAllow);

    /**
     * Is analytics as been allowed by the application
     * @return true is allowed, false otherwise
     */
    boolean isAnalyticsAllowed();

    /**
     * Add a Mobinaute ID for all trackings
     * @param parId Mobinaute id
     */
    void setMobinauteId(final String parId);

    /**
     * @return the Mobinaute id
     */
    String getMobinauteId();

    /**
     * Sends the app start event
     */
    void sendStartAppEvent();

    /**
     * Track a page
     * @param parPage Page name
     */
    void track(final TrackingPage parPage);

    /**
     * Track a page
     * @param parPage Page name
     * @param parParams Parameters associated to this tracking
     */
    void track(final TrackingPage parPage, final Bundle parParams);

    /**
     * Track an event
     * @param parEvent name
     */
    void trackEvent(final TrackingEvent parEvent);

    /**
     * Track an event
     * @param parItemId name of the event
     * @param parParams Parameters associated to this event
     */
    void trackEvent(final String parItemId, final Bundle parParams);

    /**
     * Track an event carrying one value
     * @param parItemId name of the event
     * @param parValue value sent with the event
     */
    void sendValueEvent(final String parItemId, final String parValue);

    /**
     * Add an user property. This user property will be used for all trackings
     * @param parName Property's name
     * @param parValue Property's value
     */
    void setUserProperty(final String parName, final String parValue);

    /**
     * Add an set of user properties. These user properties will be used for all trackings
     * @param parValues Property's values
     */
    void setUserProperty(final Bundle parValues);
}
