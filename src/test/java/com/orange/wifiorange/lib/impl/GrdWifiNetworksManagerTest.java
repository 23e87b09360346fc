package com.orange.wifiorange.lib.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.IGrdWifiNetworksManagerClient;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.SecurityType;
import com.orange.wifiorange.lib.utils.WifiTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The networks the device scans are listed, the box's is picked and joined with its key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrdWifiNetworksManagerTest {

    private WifiManager mOsWifi;
    private GrdWifiNetworksManager mManager;
    private final List<ConnectionResult> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        mOsWifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        mOsWifi.setWifiEnabled(true);
        ScanResult box = new ScanResult();
        box.SSID = "Livebox-1234";
        box.BSSID = "62:0A:47:89:77:F8";
        box.capabilities = "[WPA2-PSK-CCMP][ESS]";
        box.level = -50;
        box.frequency = 2412;
        shadowOf(mOsWifi).setScanResults(Collections.singletonList(box));
        mManager = new GrdWifiNetworksManager(app);
        mManager.registerClient(new IGrdWifiNetworksManagerClient() {
            @Override public void onConnectCompleted(INetworkInfo n, ConnectionResult r) { mResults.add(r); }
            @Override public void onNetworkListChanged() { }
        });
        mManager.startMonitoring();
        ShadowLooper.idleMainLooper();
    }

    private Network box() {
        for (Network n : mManager.getOrderedNetworkList())
            if ("Livebox-1234".equals(n.getName())) return n;
        throw new AssertionError("box not listed: " + mManager.getOrderedNetworkList());
    }

    @Test
    public void refusesAKeyTooShort() {
        mManager.connect(box(), "short");
        assertEquals(Collections.singletonList(ConnectionResult.KEY_ERROR), mResults);
        assertTrue(mOsWifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void aPriorityAboveTheHotspotsIsNotTheLowest() {
        WifiTools.getOrangeHotSpotNetwork(mOsWifi);
        assertEquals(Integer.MAX_VALUE, WifiTools.getHigherPriority(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anEnterpriseNetworkSavedOnThePhoneIsToldEnterprise() {
        WifiConfiguration corp = new WifiConfiguration();
        corp.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        corp.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        assertEquals(SecurityType.WPA_EAP, WifiTools.getWifiSecurityFromConfiguration(corp));
    }
}
