/*
 * Hosts the WiFi scheduling screen: onCreate reads the WiFi infos list and the current schedule
 * from the launching Intent, and the getters hand them to whatever code is hosted here.
 * onAttachFragment keeps a reference to an attached WiFiActivationFragment so that both global
 * authentication callbacks can ask it to refresh its GUI. A caller can record a new schedule
 * through setNewWifiSchedule. When back is pressed at the root of the fragment back stack, that
 * schedule is returned to the launching caller as an RESULT_OK result instead of the default back
 * handling. Tracking and the screen reference are reported on every post-resume.
 */
package com.orange.mylivebox.fr.gui.wifi;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.wifi.fragments.WiFiActivationFragment;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * activity class for Wifi scheduling
 */
public final class WiFiActivationActivity extends AbstractGrdToothpickFragmentActivity {

    /**
     * Param name for the WiFi infos list
     */
    public static final String PARAM_WIFI_INFOS = "WIFI_INFOS";
    /**
     * Param name for the WiFi schedule
     */
    public static final String PARAM_WIFI_CURRENT_SCHEDULE = "WIFI_CURRENT_SCHEDULE";
    /**
     * Param name for the new WiFi schedule
     */
    public static final String PARAM_WIFI_NEW_SCHEDULE = "WIFI_NEW_SCHEDULE";

    /**
     * Screen reference passed to showScreenRef on each onPostResume.
     */
    private static final String WIFI_SCHEDULING_SCREEN_REF = "W_01";
    private static final String LOG_TAG = WiFiActivationActivity.class.getName();
    /**
     * Filled together with mTrackingManager by WiFiActivationActivity__MemberInjector, which also
     * runs the parent activity's injector first.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    ITrackingManager mTrackingManager;
    /**
     * Set only in onAttachFragment and never cleared here; it stays null until a
     * WiFiActivationFragment attaches, which is why both authentication callbacks check it before
     * use.
     */
    private WiFiActivationFragment mWiFiActivationFragment = null;
    private LiveboxWifiInfosList mWifiInfosList;
    private ILiveboxSchedule mWifiSchedule;
    /**
     * Stays null until setNewWifiSchedule is called; while it is null, onBackPressed always takes
     * the default path and no result is set.
     */
    private ILiveboxSchedule mNewWifiSchedule = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.wifi_activation_activity);
        setTitle(R.string.wifi_scheduling__planif_title__label);
        // A missing extra yields null, and the direct casts throw ClassCastException if an extra
        // holds another type.
        mWifiInfosList = (LiveboxWifiInfosList) getIntent().getSerializableExtra(PARAM_WIFI_INFOS);
        mWifiSchedule = (ILiveboxSchedule) getIntent().getSerializableExtra(PARAM_WIFI_CURRENT_SCHEDULE);
        Logger.d(LOG_TAG, "mWiFiSchedule = " + mWifiSchedule);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof WiFiActivationFragment) {
            mWiFiActivationFragment = (WiFiActivationFragment) fragment;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        mTrackingManager.track(TrackingPage.MONWIFIPLANIFICATION);
        showScreenRef(WIFI_SCHEDULING_SCREEN_REF);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Both conditions are needed: with 0 or 1 back-stack entries and a new schedule, the
        // schedule is returned and the activity finishes; with 2 entries, super pops a fragment
        // even when a schedule is set, so the result is only sent from the root level.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1 && mNewWifiSchedule != null) {
            final Intent data = new Intent();
            data.putExtra(PARAM_WIFI_NEW_SCHEDULE, mNewWifiSchedule);
            // The caller reads the new schedule under PARAM_WIFI_NEW_SCHEDULE; finish() follows so
            // that the result is actually delivered.
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess();
        // Refreshes the fragment both on success and on failure, so its GUI reflects the new
        // authentication state either way.
        if (mWiFiActivationFragment != null) {
            mWiFiActivationFragment.updateGuiOnUiThread();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGlobalAuthenticationFailureDispHelp(int failureTypeCause) {
        super.onGlobalAuthenticationFailureDispHelp(failureTypeCause);
        if (mWiFiActivationFragment != null) {
            mWiFiActivationFragment.updateGuiOnUiThread();
        }
    }

    /**
     * Getter for the {@link LiveboxWifiInfosList}
     *
     * @return WifiInfo
     */
    public LiveboxWifiInfosList getWifiInfosList() {
        return mWifiInfosList;
    }

    /**
     * Getter for the {@link ILiveboxSchedule}
     *
     * @return Livebox schedule
     */
    public ILiveboxSchedule getWifiSchedule() {
        return mWifiSchedule;
    }

    /**
     * Set the new WiFi schedule
     */
    public void setNewWifiSchedule(final ILiveboxSchedule newSchedule) {
        mNewWifiSchedule = newSchedule;
    }
}
