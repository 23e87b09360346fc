package com.orange.orangeconnect.lib.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved networks' priorities and the SSIDs read from the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiToolsTest {

    @Test
    public void higherPriorityIsNotBelowTheSavedHotspot() {
        Application app = RuntimeEnvironment.getApplication();
        WifiTools.getOrangeHotSpotNetwork((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        assertEquals(Integer.MAX_VALUE, WifiTools.getHigherPriority(app));
    }

    @Test
    public void aScannedNetworkNamedByOneQuoteIsNoHotspot() {
        assertFalse(WifiTools.isOrangeHotSpotSSID("\""));
    }
}
