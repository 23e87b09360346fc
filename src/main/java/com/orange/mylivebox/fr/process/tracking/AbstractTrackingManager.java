/*
 * Base for the tracking managers: keeps the analytics opt-in flag in injected storage under a
 * fixed preference key and the current Mobinaute ID in memory. It also wraps a single value into
 * an event bundle. Subclasses do the actual sending through trackEvent, and mStorage must be
 * injected before the flag methods run.
 */
package com.orange.mylivebox.fr.process.tracking;

import android.os.Bundle;

import com.orange.grd.storage.IStorage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public abstract class AbstractTrackingManager implements ITrackingManager
{
    private static final String LOG_TAG = AbstractTrackingManager.class.getCanonicalName();

    /**
     * Storage service
     */
    @Inject
    IStorage mStorage;

    /**
     * Held only in memory, so it is empty on every new instance until setMobinauteId is called.
     */
    private String mMobinauteId = "";

    @Override
    public void allowAnalytics(final boolean parAllow)
    {
        Logger.v(LOG_TAG, "Allow Analytics: " + parAllow);
        mStorage.setBooleanForKey("com.orange.grd.preference.analyticsKey", parAllow);
    }

    @Override
    public boolean isAnalyticsAllowed()
    {
        boolean result;
        Boolean allow = mStorage.getBooleanForKey("com.orange.grd.preference.analyticsKey");

        if (allow != null)
        {
            result = allow;
        }
        else
        {
            // A missing value counts as consent: true is returned and saved through
            // allowAnalytics, which runs a subclass override if there is one.
            Logger.d(LOG_TAG, "isAnalyticsAllowed() : no stored value, initialising with default : true");
            result = true;
            allowAnalytics(result);
        }

        Logger.v(LOG_TAG, "isAnalyticsAllowed() : returning :  " + result);

        return result;
    }

    @Override
    public void setMobinauteId(String parId)
    {
        mMobinauteId = parId;
        Logger.i(LOG_TAG, "New Mobinaute ID: " + mMobinauteId);
    }

    @Override
    public String getMobinauteId()
    {
        return mMobinauteId;
    }

    @Override
    public void sendValueEvent(final String parItemId, final String parValue)
    {
        final Bundle params = new Bundle();
        params.putString("value", parValue);
        trackEvent(parItemId, params);
    }
}
