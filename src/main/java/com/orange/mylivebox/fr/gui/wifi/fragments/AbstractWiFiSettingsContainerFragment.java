/*
 * Shows the WiFi settings screen of a WiFiSettingsActivity. It is a pager with a 2.4 GHz page,
 * plus a 5 GHz page when the activity reports double WiFi, together with tab buttons, a switch for
 * showing the key on the dashboard and a switch for showing it on the OLED screen. onViewCreated
 * binds the views and wires the listeners, and then each onStart calls refreshValues.
 * refreshValues reads state from the attached activity and, on the UI thread, either rebuilds the
 * pager or reuses it. Tab clicks and page swipes both go through updateSelectedTab, which keeps
 * the pager, the tab buttons and mSelectedTab in step, while subclasses supply extra buttons
 * through two abstract hooks.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.wifi.PagerAdapter;
import com.orange.mylivebox.fr.gui.wifi.WiFiSettingsActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The fragment is its own click listener for the two tab buttons and its own page-change listener
 * for the pager, so both kinds of input end up in updateSelectedTab.
 */
public abstract class AbstractWiFiSettingsContainerFragment extends AbstractToothpickFragment implements View.OnClickListener, ViewPager.OnPageChangeListener{

    /**
     * Key under which updateSelectedTab writes the current tab index into the fragment's arguments
     * bundle.
     */
    private static final String PARAM_SELECTED_TAB = "com.orange.mylivebox.fr.gui.wifi.fragments.WiFiSettingsContainerFragment.selectedTab";

    /**
     * Pager positions; they match the order of viewpagerFragList, where the 2.4 GHz page is always
     * added first and the 5 GHz page second.
     */
    private static final int WIFI_2GHZ_TAB_POSITION= 0;
    private static final int WIFI_5GHZ_TAB_POSITION= 1;
    protected static final String LOG_TAG = AbstractWiFiSettingsContainerFragment.class.getName();

    /**
     * -1 means no tab has been chosen yet; updateSelectedTab turns it into the 2.4 GHz position.
     */
    private int mSelectedTab = -1;

    private TextView mWifiSettingsContainerHeader;

    private PagerAdapter mPageAdapter;
    private ViewPager mViewPager;

    private View mMultiWifiHeaderView;
    private TextView m2GhzTabButton;
    private TextView m5GhzTabButton;

    /**
     * Holds one page for single WiFi and two for double WiFi, and is kept across refreshes so the
     * existing adapter can be reused while the page count still matches.
     */
    private List<Fragment> viewpagerFragList = new ArrayList();

    private SwitchCompat mDisplayKeyOnDashboardSwitch;
    private SwitchCompat mDisplayKeyOnOledScreenSwitch;
    private View mDisplayKeyOnOledScreenContainer;

    @Inject
    IStorage mStorage;
    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    ITrackingManager mTrackingManager;

    /**
     * Set in onAttach and cleared in onDetach; callers check it for null before posting work to
     * it.
     */
    protected WiFiSettingsActivity mActivity;

    /**
     * Called from every refreshValues after the pager has been set up, so subclasses can update
     * their buttons from the activity's latest state.
     */
    protected abstract void updateAdditionalButtons();
    /**
     * Called once per view creation, after the tab views are bound and before the header is first
     * filled.
     */
    protected abstract void initAdditionalButtons();

    /**
     * Starts with an empty arguments bundle so that updateSelectedTab always has a bundle to store
     * the tab in.
     */
    public AbstractWiFiSettingsContainerFragment()
    {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Any host that is not a WiFiSettingsActivity fails here with a ClassCastException
            // that names the context.
            mActivity = (WiFiSettingsActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must extend AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that refreshValues and the header update do nothing once the fragment is
        // detached.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The instance is retained across configuration changes only when it is top-level, because
        // Android does not allow retaining a fragment nested in another fragment.
        setRetainInstance(getParentFragment() == null);

        View root = inflater.inflate(R.layout.wifi_settings_container_fragment, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDisplayKeyOnDashboardSwitch = (SwitchCompat) view.findViewById(R.id.wifi_settings__dashboard_key_display_activation);
        mDisplayKeyOnOledScreenContainer = view.findViewById(R.id.wifi_settings__oled_key_display_container);
        mDisplayKeyOnOledScreenSwitch = (SwitchCompat)view.findViewById(R.id.wifi_settings__oled_key_display_activation);
        mWifiSettingsContainerHeader = (TextView) view.findViewById(R.id.wifi_settings_container__header);

        mViewPager = (ViewPager) view.findViewById(R.id.wifi_settings_qrcode__tabviewpager);
        mMultiWifiHeaderView = view.findViewById(R.id.wifi_settings__tabbar);
        m2GhzTabButton = (TextView) view.findViewById(R.id.wifi_settings__tabbar_2ghz__item);
        m5GhzTabButton = (TextView) view.findViewById(R.id.wifi_settings__tabbar_5ghz__item);

        m2GhzTabButton.setOnClickListener(this);
        m5GhzTabButton.setOnClickListener(this);

        initAdditionalButtons();

        updateHeaderOnUiThread();

        // The flag is null when it has never been stored; it is then treated as not hidden, so the
        // switch starts checked.
        Boolean hideWifiKeyDashboard = mStorage.getBooleanForKey("HIDE_WIFI_KEY_ON_DASHBOARD");

        if(hideWifiKeyDashboard == null){
            hideWifiKeyDashboard = false;
        }

        if(mDisplayKeyOnDashboardSwitch != null) {
            // The switch shows the inverse of the stored hide flag, and it is set before the
            // listener is attached so this initial state is neither tracked nor written back.
            mDisplayKeyOnDashboardSwitch.setChecked(!hideWifiKeyDashboard);

            mDisplayKeyOnDashboardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean state) {

                    Bundle bundle =  new Bundle();
                    bundle.putBoolean("state", state);

                    mTrackingManager.trackEvent(TrackingEvent.MONWIFIPERSONNALISATION_AFFICHERCLEWIFI.toString(), bundle);
                    // Inverted again when stored: turning the switch on stores false under
                    // HIDE_WIFI_KEY_ON_DASHBOARD.
                    mStorage.setBooleanForKey("HIDE_WIFI_KEY_ON_DASHBOARD", !state);
                }
            });
        }

        // The OLED container is shown only when a connected device is known and its capabilities
        // report OLED key display support; otherwise it is removed from the layout.
        if(mConnectivity != null && mConnectivity.getLivebox() != null && mConnectivity.getLivebox().getCapabilities().hasWifiKeyOledDisplaySupport()) {
            mDisplayKeyOnOledScreenContainer.setVisibility(View.VISIBLE);
        }
        else{
            mDisplayKeyOnOledScreenContainer.setVisibility(View.GONE);
        }

        // A click listener is used instead of a checked-change listener, so setChecked calls from
        // refreshValues send no request. The switch stays disabled after a tap until refreshValues
        // sees a non-null status from the activity.
        mDisplayKeyOnOledScreenSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mActivity != null) {
                    mDisplayKeyOnOledScreenSwitch.setEnabled(false);
                    mActivity.sendSetOledDisplayStatusRequest(mDisplayKeyOnOledScreenSwitch.isChecked());
                }
            }
        });
    }

    @Override
    public void onStart() {

        Logger.d(LOG_TAG, "entering");

        super.onStart();
        // Values are refreshed on every start, not just the first, so a return to the screen picks
        // up the activity's current WiFi data.
        refreshValues();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stops parent views from taking over the horizontal drag while the pager is scrolling.
        mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes go through the same path as tab clicks, so the tab buttons follow the visible
        // page.
        updateSelectedTab(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_settings__tabbar_2ghz__item:
                updateSelectedTab(WIFI_2GHZ_TAB_POSITION);
                break;
            case R.id.wifi_settings__tabbar_5ghz__item:
                updateSelectedTab(WIFI_5GHZ_TAB_POSITION);
                break;
            default:
                break;
        }
    }

    /**
     * Pulls current state from the activity in a fixed order: header, tab bar visibility, pager,
     * subclass buttons, then the OLED switch. It does nothing beyond the header update when no
     * activity is attached.
     */
    public void refreshValues() {

        updateHeaderOnUiThread();

        if(mActivity != null) {

            if(mActivity.getWifiInfosList() != null) {
                Logger.d(LOG_TAG, "wifiInfosList = " + mActivity.getWifiInfosList().toString());
            }

            // The tab bar only makes sense with two bands, so single-WiFi setups hide it
            // completely.
            if(mActivity.hasDoubleWiFi()) {
                mMultiWifiHeaderView.setVisibility(View.VISIBLE);
            } else {
                mMultiWifiHeaderView.setVisibility(View.GONE);
            }

            initialiseViewPager();
            updateAdditionalButtons();

            // A null OLED status means it is not yet known, so the switch stays disabled rather
            // than showing a guessed state.
            if(mActivity.getOledDisplayStatus() != null){
                mDisplayKeyOnOledScreenSwitch.setEnabled(true);
                mDisplayKeyOnOledScreenSwitch.setChecked(mActivity.getOledDisplayStatus());
            }
            else{
                mDisplayKeyOnOledScreenSwitch.setEnabled(false);
            }
        }
    }

    /**
     * Does nothing while detached or finishing; otherwise it posts to the UI thread a job that
     * fills the SSID text from the connectivity manager.
     */
    private void updateHeaderOnUiThread() {
        if(mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                // These views are looked up in the activity's layout, not in this fragment's view,
                // so each one may be absent and is null-checked.
                View header = mActivity.findViewById(R.id.wifi_sharing_simple_header);

                if (header != null) {
                    header.setClickable(false);
                    header.setFocusable(false);
                }

                String ssid = mConnectivity.getSsid();

                TextView ssidTextView = (TextView) mActivity.findViewById(R.id.wifi_settings_header_ssid_value);

                if(ssidTextView != null) {
                    ssidTextView.setText(ssid);
                }
            }
        });
    }

    /**
     * Runs only while attached and added. It sets the header text, decides whether the page list
     * must be rebuilt, and either restores the saved tab or builds fresh pages and picks a tab
     * from the band in use.
     */
    private void initialiseViewPager() {
        if(mActivity != null && isAdded()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    // Remote access takes precedence and gets the unified header; only local
                    // access distinguishes the 5 GHz band from the 2.4 GHz band.
                    if(mConnectivity.getLiveboxAccessType() == AccessType.REMOTE){
                        mWifiSettingsContainerHeader.setText(getString(R.string.wifi_settings_container__header_wifi_unified));
                    } else if(mActivity.isConnectedTo5Ghz()) {
                        mWifiSettingsContainerHeader.setText(getString(R.string.wifi_settings_container__header_wifi_5GHz));
                    } else {
                        mWifiSettingsContainerHeader.setText(getString(R.string.wifi_settings_container__header_wifi_24GHz));
                    }

                    // The pages are rebuilt when their count no longer matches the band setup. For
                    // example, if one page exists and hasDoubleWiFi is now true, the list is
                    // cleared and rebuilt below with two pages.
                    if (( viewpagerFragList.size() == 1
                            && mActivity.hasDoubleWiFi())
                            || (viewpagerFragList.size() > 1
                            && !mActivity.hasDoubleWiFi())){

                        viewpagerFragList.clear();
                        mPageAdapter = null;
                    }

                    // Reuse path: the existing adapter is set again and the last chosen tab is
                    // restored instead of being recomputed.
                    if (!viewpagerFragList.isEmpty()) {
                        mViewPager.setAdapter(mPageAdapter);
                        AbstractWiFiSettingsContainerFragment.this.updateSelectedTab(mSelectedTab);
                    } else {
                        WiFiSettingsDisplayFragment wiFiSettingsDisplayFragment = new WiFiSettingsDisplayFragment();
                        wiFiSettingsDisplayFragment.setLinkType(ILiveboxDevice.LinkType.WIFI_2_4GHZ);
                        viewpagerFragList.add(wiFiSettingsDisplayFragment);
                        if(mActivity.hasDoubleWiFi()) {
                            WiFiSettingsDisplayFragment withDoubleWifiWiFiSettingsDisplayFragment = new WiFiSettingsDisplayFragment();
                            withDoubleWifiWiFiSettingsDisplayFragment.setLinkType(ILiveboxDevice.LinkType.WIFI_5GHZ);
                            viewpagerFragList.add(withDoubleWifiWiFiSettingsDisplayFragment);
                        }

                        // A new adapter is made only when none is set or the old one was dropped
                        // by the rebuild above, and only while the fragment is still added, since
                        // getChildFragmentManager needs that.
                        if (mViewPager.getAdapter() == null || mPageAdapter == null) {
                            if (isAdded()) {
                                mPageAdapter = new PagerAdapter(getChildFragmentManager(), viewpagerFragList);
                            }
                        }

                        mViewPager.setAdapter(mPageAdapter);
                        // On a fresh build, the 5 GHz tab is selected when the phone is on 5 GHz,
                        // and the 2.4 GHz tab otherwise.
                        if(mActivity.isConnectedTo5Ghz()) {
                            AbstractWiFiSettingsContainerFragment.this.updateSelectedTab(WIFI_5GHZ_TAB_POSITION);
                        } else {
                            AbstractWiFiSettingsContainerFragment.this.updateSelectedTab(WIFI_2GHZ_TAB_POSITION);
                        }
                    }
                    // This code runs on every refresh, so the listener is removed before being
                    // added to avoid registering it more than once.
                    mViewPager.removeOnPageChangeListener(AbstractWiFiSettingsContainerFragment.this);
                    mViewPager.addOnPageChangeListener(AbstractWiFiSettingsContainerFragment.this);
                }
            });
        }
    }

    /**
     * Single point that moves the pager, marks the tab buttons, sets their accessibility labels
     * and records the choice in mSelectedTab and the arguments.
     */
    private void updateSelectedTab(int position) {

        mSelectedTab = position;

        // -1 becomes 0; for example, restoring before any tab was chosen selects the 2.4 GHz page.
        if (mSelectedTab == -1) {
            mSelectedTab = WIFI_2GHZ_TAB_POSITION;
        }

        Logger.v(LOG_TAG, "SELECTED TAB: " + mSelectedTab);

        mViewPager.setCurrentItem(mSelectedTab);

        // Any position other than 0 is treated as the 5 GHz tab.
        if(mSelectedTab == WIFI_2GHZ_TAB_POSITION) {
            Logger.v(LOG_TAG, "SELECT 2GHZ");
            m2GhzTabButton.setSelected(true);
            m5GhzTabButton.setSelected(false);
            m2GhzTabButton.setContentDescription(getString(R.string.accessibility_wifi_settings__2ghz_tab__title) + getString(R.string.accessibility_wifi_sharing__selected_tab__suffix));
            m5GhzTabButton.setContentDescription(getString(R.string.accessibility_wifi_settings__5ghz_tab__title) + getString(R.string.accessibility_wifi_sharing__notselected_tab__suffix));
        } else {
            Logger.v(LOG_TAG, "SELECT 5GHZ");
            m2GhzTabButton.setSelected(false);
            m5GhzTabButton.setSelected(true);
            m2GhzTabButton.setContentDescription(getString(R.string.accessibility_wifi_settings__2ghz_tab__title) + getString(R.string.accessibility_wifi_sharing__notselected_tab__suffix));
            m5GhzTabButton.setContentDescription(getString(R.string.accessibility_wifi_settings__5ghz_tab__title) + getString(R.string.accessibility_wifi_sharing__selected_tab__suffix));
        }

        // The chosen tab is written into the arguments bundle under PARAM_SELECTED_TAB.
        if (getArguments() != null) {
            getArguments().putInt(PARAM_SELECTED_TAB, mSelectedTab);
        }
    }
}
