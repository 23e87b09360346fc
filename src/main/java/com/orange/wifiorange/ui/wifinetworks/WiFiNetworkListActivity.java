/*
 * Hosts PrivateNetworksFragment in wifi_networks_frame_layout. It ties WifiNetworkListManager
 * monitoring to the activity's visible lifetime, starting it in onPostResume and stopping it in
 * onStop. It also exposes request and result codes as public constants.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.wifiorange.core.GlobalSettings;
import com.orange.wifiorange.lib.WifiNetworkListManager;

public class WiFiNetworkListActivity extends AbstractOrientationLockedActivity {

    public static final int REQUEST_LIVEBOX_CONNECTION = 63586;

    // Permission handlers
    public static final int REQUEST_PERMISSIONS = 63596;

    /**
     * The same value that WaitConnectionFragment passes to setResult on success.
     */
    public static final int RESULT_TO_DASHBOARD = 2;
    public static final int RESULT_TO_PREVIOUS_ACTIVITY = 3;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayoutAndActionbar(R.layout.activity_wifi_networks);

        //Add title
        setTitle(R.string.wifi_network_list_title);

        // Retrieve and add fragment
        PrivateNetworksFragment fragment;

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            fragment = new PrivateNetworksFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.wifi_networks_frame_layout, fragment).commit();
        }

        // Runs on every creation, recreation included, so GlobalSettings is given the current
        // activity instance.
        GlobalSettings.setContext(this);
    }

    @Override
    protected final void onPostResume() {
        super.onPostResume();
        // Monitoring starts after every resume and pairs with stopMonitoring in onStop.
        // WaitConnectionFragment starts and stops the same singleton too.
        WifiNetworkListManager.getInstance().startMonitoring();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        WifiNetworkListManager.getInstance().stopMonitoring();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

}
