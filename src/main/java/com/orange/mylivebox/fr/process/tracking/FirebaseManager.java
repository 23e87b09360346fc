/*
 * Sends page views, events and user properties to Firebase Analytics, gated by the opt-in flag
 * from the base class. initTracker must run first, because mFirebaseAnalytics is assigned only
 * there and is used by every allowed send path and by allowAnalytics. User properties build up in
 * a map and are replayed to Firebase before each logged event. Each event bundle ends with common
 * parameters built from the identity, connectivity and remote-constant services, which are
 * injected fields, each checked for null before use.
 */
package com.orange.mylivebox.fr.process.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IdentityInfo;
import com.orange.mylivebox.fr.utils.FuncUtils;
import com.orange.tools.logger.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class FirebaseManager extends AbstractTrackingManager
{
    private static final String LOG_TAG = "com.orange.mylivebox.fr.process.tracking.FirebaseManager";

    /**
     * Wrapper for Firebase Analytics
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * A concurrent map lets properties be added and replayed from different threads; it only
     * grows, and a later value for the same name replaces the earlier one.
     */
    private final ConcurrentHashMap<String, String> mUserProperties = new ConcurrentHashMap<>();

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    IErableCenter erableCenter;

    @Inject
    IIdentity identityInstance;

    @Inject
    FirebaseManager()
    {
        super();
        Logger.d(LOG_TAG, "entering");
    }

    public void initTracker(final Context parContext)
    {
        Logger.d(LOG_TAG, "entering");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(parContext);
    }

    /**
     * Sends the app start event
     */
    public void sendStartAppEvent()
    {
        Logger.v(LOG_TAG, "entering");

        // isAnalyticsAllowed may write the default true on first use, which also turns on
        // collection in the SDK through the overridden allowAnalytics.
        if (isAnalyticsAllowed())
        {
            setUserProperties();
            final Bundle bundle = new Bundle();
            bundle.putAll(getCommonTrackParamsBundle());
            mFirebaseAnalytics.logEvent(TrackingEvent.START_APP.toString(), bundle);
        }
        else
        {
            Logger.d(LOG_TAG, "Analytics disabled, not allowed to track app start");
        }
    }

    public void track(final TrackingPage parPage)
    {
        Logger.v(LOG_TAG, "entering");

        track(parPage, null);
    }

    public void track(final TrackingPage parPage, final Bundle parParams)
    {
        // The log line holds the page name followed by one key=value line per parameter, and it is
        // built even when tracking is off.
        final StringBuilder buffer = new StringBuilder(parPage.toString());
        if (parParams != null)
        {
            for (String key : parParams.keySet())
            {
                buffer.append("\n").append(key).append("=").append(parParams.get(key));
            }
        }
        Logger.v(LOG_TAG, buffer.toString());

        if (isAnalyticsAllowed())
        {
            setUserProperties();
            final Bundle bundle;
            if (parParams == null)
            {
                bundle = new Bundle();
            }
            else
            {
                // The caller's bundle is reused, so after this call it also holds ITEM_ID and the
                // common parameters.
                bundle = parParams;
            }

            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, parPage.toString());
            // Common parameters are added last, so a caller key with the same name (for example
            // "couleur") is replaced.
            bundle.putAll(getCommonTrackParamsBundle());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
        else
        {
            Logger.d(LOG_TAG, "Analytics disabled, not allowed to track: " + parPage.toString());
        }
    }

    public void trackEvent(final TrackingEvent parEvent)
    {
        Logger.v(LOG_TAG, "entering");

        trackEvent(parEvent.toString(), null);
    }

    public void trackEvent(final String parItemId, final Bundle parParams)
    {
        final StringBuilder buffer = new StringBuilder(parItemId);
        if (parParams != null)
        {
            for (String key : parParams.keySet())
            {
                buffer.append("\n").append(key).append("=").append(parParams.get(key));
            }
        }
        Logger.v(LOG_TAG, buffer.toString());

        if (isAnalyticsAllowed())
        {
            setUserProperties();
            // A fresh bundle is used, so unlike track the caller's bundle is left unchanged.
            final Bundle bundle = new Bundle();

            if (parParams != null)
            {
                bundle.putAll(parParams);
            }

            final String constantBundle;

            // Only the ASSISTANCE_REPARER name, compared ignoring case, is logged as its own event
            // without ITEM_ID; any other id becomes a SELECT_CONTENT event with the id in ITEM_ID.
            if (parItemId.equalsIgnoreCase(TrackingEvent.ASSISTANCE_REPARER.toString()))
            {
                constantBundle = parItemId;
            }
            else
            {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, parItemId);
                constantBundle = FirebaseAnalytics.Event.SELECT_CONTENT;
            }

            bundle.putAll(getCommonTrackParamsBundle());

            mFirebaseAnalytics.logEvent(constantBundle, bundle);

        }
        else
        {
            Logger.d(LOG_TAG, "Analytics disabled, not allowed to track event: parItemId = " + parItemId + ", parParams = " + parParams);
        }
    }

    public void setUserProperty(final String parName, final String parValue)
    {
        Logger.v(LOG_TAG, parName + " = " + parValue);

        if (isAnalyticsAllowed())
        {
            // A null name or value is dropped without logging; with tracking disabled nothing is
            // stored, so properties set while opted out are not replayed later.
            if ((parName != null) && (parValue != null))
            {
                mUserProperties.put(parName, parValue);
                setUserProperties();
            }
        }
        else
        {
            Logger.d(LOG_TAG, "Analytics disabled, not allowed to setUserProperty.");
        }
    }

    public void setUserProperty(final Bundle parValues)
    {
        Logger.v(LOG_TAG, "entering, bundle = " + parValues);

        // The else branch also runs for a null bundle, so that case is logged as disabled
        // analytics.
        if (isAnalyticsAllowed() && parValues != null)
        {
            for (String key : parValues.keySet())
            {
                // Values that are absent, null or not strings are stored as an empty string.
                mUserProperties.put(key, parValues.getString(key, ""));
            }

            setUserProperties();
        }
        else
        {
            Logger.d(LOG_TAG, "Analytics disabled, not allowed to setUserProperty.");
        }
    }

    @Override
    public void allowAnalytics(final boolean parAllow)
    {
        Logger.v(LOG_TAG, "Allow Analytics: " + parAllow);
        super.allowAnalytics(parAllow);

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(parAllow);
    }

    @Override
    public void setMobinauteId(String parId)
    {
        super.setMobinauteId(parId);
        // The id is also recorded as a user property, but only when analytics is allowed and the
        // id is non-null; getMobinauteId returns the new id either way.
        setUserProperty("Mobinaute_Id", parId);
    }

    /**
     * Set all user properties known using the proxy
     */
    private void setUserProperties()
    {
        final Iterator<ConcurrentHashMap.Entry<String, String>> entries = mUserProperties.entrySet().iterator();

        while (entries.hasNext())
        {
            final Map.Entry<String, String> userProperty = entries.next();
            mFirebaseAnalytics.setUserProperty(userProperty.getKey(), userProperty.getValue());
        }
    }

    private Bundle getCommonTrackParamsBundle()
    {
        Bundle bundle = new Bundle();
        // Each source is optional: without the identity service "authentifie" and "couleur" are
        // left out, and without connectivity or the constants service the address blocks are left
        // out.
        if (identityInstance != null) {
            IdentityInfo identityInfo = identityInstance.getValidIdentity();
            if (identityInfo != null) {
                // A valid identity marks the user as authenticated; "or_uid" is added only when
                // that identity has a tracking id.
                bundle.putString("authentifie", "oui");
                String trackingId = identityInfo.getTrackingId();
                if (trackingId != null) {
                    bundle.putString("or_uid", trackingId);
                }
            } else {
                bundle.putString("authentifie", "non");
            }
            CustomerInfo customerInfo = identityInstance.getCustomerInfo();
            String couleur = "orange";
            // Only the OPEN_SOSH offer type gives "sosh"; missing customer info or any other offer
            // gives "orange".
            if (customerInfo != null && customerInfo.getOfferType() == CustomerInfo.OfferType.OPEN_SOSH)
                couleur = "sosh";
            bundle.putString("couleur", couleur);
        }
        // Address blocks are added only when a non-empty Livebox id exists and the constants
        // service is present; an empty public key also skips them.
        if (mConnectivityInstance != null && mConnectivityInstance.getLiveboxId() != null && !mConnectivityInstance.getLiveboxId().isEmpty() && erableCenter != null) {
            String liveboxMacAddress = mConnectivityInstance.getLiveboxId();
            String publicKey = erableCenter.getStringConstant("surveyPubKey");
            if (!publicKey.isEmpty()) {
                String liveboxMacAddressEncrypted = FuncUtils.Companion.cypher(liveboxMacAddress, publicKey);
                // The ciphertext is split into four blocks of length/4 characters, and the last
                // block takes the remainder: for 10 characters cutSize is 2, giving 0-2, 2-4, 4-6
                // and 6-10. Under 4 characters cutSize is 0, so the first three blocks are empty
                // and the fourth holds everything.
                int cutSize = liveboxMacAddressEncrypted.length() / 4;
                String macBloc1 = "";
                String macBloc2 = "";
                String macBloc3 = "";
                String macBloc4 = "";
                try {
                    macBloc1 = liveboxMacAddressEncrypted.substring(0, cutSize);
                    macBloc2 = liveboxMacAddressEncrypted.substring(cutSize, cutSize * 2);
                    macBloc3 = liveboxMacAddressEncrypted.substring(cutSize * 2, cutSize * 3);
                    macBloc4 = liveboxMacAddressEncrypted.substring(cutSize * 3);
                } catch (IndexOutOfBoundsException e) {
                    // Blocks not yet assigned when splitting fails stay empty and are still sent.
                    Logger.d(LOG_TAG, "IndexOutOfBoundsException when trying to split liveboxMacAddressEncrypted");
                }
                bundle.putString("address_mac_1", macBloc1);
                bundle.putString("address_mac_2", macBloc2);
                bundle.putString("address_mac_3", macBloc3);
                bundle.putString("address_mac_4", macBloc4);
            }
        }
        return bundle;
    }

}
