/*
 * Hosts the Livebox reboot flow as fragments swapped inside one container view. On first creation
 * it reads the current BSSID and shows the reboot fragment. The ILiveboxRebootActivityInterface
 * methods then swap in the success, failure, remote failure or reconnection screen. That BSSID is
 * kept across recreation through the saved state and handed to the reconnection screen. Back pops
 * fragments while any are on the back stack and otherwise goes home and finishes. The base class
 * reactions to leaving the Livebox, returning from background and internet changes are turned off.
 */
package com.orange.mylivebox.fr.gui.livebox;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.devices.ILiveboxRebootActivityInterface;
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment;
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFragment;
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootSuccessFragment;
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxReconnectionFragment;
import com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRemoteRebootFailureFragment;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Livebox reboot activity : manage UI for reboot livebox
 */
public final class LiveboxRebootActivity extends AbstractGrdToothpickFragmentActivity implements ILiveboxRebootActivityInterface
{
    private static final String LOG_TAG = LiveboxRebootActivity.class.getName();

    /**
     * Bundle key used both for the saved instance state and for the reconnection fragment's
     * arguments, so both hold the BSSID under the same name.
     */
    public static final String PREVIOUS_LIVEBOX_BSSID_KEY = "previousLiveboxBssid";

    /**
     * Assigned only in onCreate; it is written back in onSaveInstanceState and forwarded to the
     * reconnection fragment.
     */
    private String mPreviousLiveboxBssid;

    /**
     * Must be injected before the first-launch branch of onCreate calls getBssid on it.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // inflate content view
        initLayoutAndActionbar(R.layout.livebox_reboot_activity);
        setTitle(R.string.livebox_activity__message__title);
        // This value is saved in the instance state. After recreation it is kept from the first
        // launch, not re-read from the current connection.
        mPreviousLiveboxBssid = (null == savedInstanceState) ? mConnectivity.getBssid()
                : savedInstanceState.getString(PREVIOUS_LIVEBOX_BSSID_KEY);

        // Manage fragment replacement
        if (null == savedInstanceState)
        {
            // Only on first launch: after recreation the fragment manager restores the shown
            // fragment itself, and adding the reboot fragment again would replace it and restart
            // the flow.
            showLiveboxRebootFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Paired with the restore branch in onCreate; without it a recreated activity would read
        // null, because getString returns null for a missing key.
        outState.putString(PREVIOUS_LIVEBOX_BSSID_KEY, mPreviousLiveboxBssid);
    }

    @Override
    public void onBackPressed()
    {
        // Example: with one back stack entry the base handling pops it and the earlier screen
        // returns; with zero entries the activity leaves.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Close the open fragment first
            Logger.i(LOG_TAG, "Close the open fragment");
            super.onBackPressed();
        }
        // Close the activity when in first page
        else {
            goToHomePage();
            finish();
        }
    }

    /**************************************************************************
     * Implementation of ILiveboxRebootActivityInterface                       
     *************************************************************************/

    @Override
    public void showLiveboxRebootSuccessFragment()
    {
        // Each show method places its fragment in the same livebox_reboot_act_root container,
        // tagged with the fragment's simple class name.
        replaceCurrentFragment(new LiveboxRebootSuccessFragment(),
                R.id.livebox_reboot_act_root,
                LiveboxRebootSuccessFragment.class.getSimpleName());
    }

    @Override
    public void showLiveboxRemoteRebootFailureFragment()
    {
        replaceCurrentFragment( new LiveboxRemoteRebootFailureFragment(),
                R.id.livebox_reboot_act_root,
                LiveboxRemoteRebootFailureFragment.class.getSimpleName());
    }

    @Override
    public void showLiveboxRebootFailureFragment()
    {
        replaceCurrentFragment( new LiveboxRebootFailureFragment(),
                R.id.livebox_reboot_act_root,
                LiveboxRebootFailureFragment.class.getSimpleName());
    }

    public void showLiveboxReconnectionFragment()
    {
        // The reconnection fragment gets the BSSID from the first launch through its arguments,
        // not the network the phone is on now.
        Bundle bundle = new Bundle();
        bundle.putString(PREVIOUS_LIVEBOX_BSSID_KEY, mPreviousLiveboxBssid);
        LiveboxReconnectionFragment fragment = new LiveboxReconnectionFragment();
        fragment.setArguments(bundle);

        replaceCurrentFragment(fragment,
                R.id.livebox_reboot_act_root,
                LiveboxReconnectionFragment.class.getSimpleName());
    }

    /**
     * Display the Livebox reboot fragment
     */
    private void showLiveboxRebootFragment()
    {
        replaceCurrentFragment( new LiveboxRebootFragment(),
                R.id.livebox_reboot_act_root,
                LiveboxRebootFragment.class.getSimpleName());
    }

    /**************************************************************************
     * Common WiFi connectivity management basic service 
     *************************************************************************/

    @Override
    protected boolean isDefaultLiveboxLeftBehaviourAllowed()
    {
        // False asks the base class not to apply its default behaviour when the Livebox connection
        // is left during this flow.
        return false;
    }

    /**
     * Empty, so the base handling of a return from background does not run while this activity is
     * shown.
     */
    @Override
    protected void onReturnFromBackground()
    {
        // do nothing
    }

    /**
     * Empty, so internet loss does not trigger the base reaction during the reboot flow.
     */
    @Override
    public void onInternetServiceUnavailable(boolean parShouldStayThere) {
        // do nothing
    }

    /**
     * Empty for the same reason when internet comes back.
     */
    @Override
    public void onInternetServiceAvailable(boolean parShouldStayThere) {
        // do nothing
    }
}
