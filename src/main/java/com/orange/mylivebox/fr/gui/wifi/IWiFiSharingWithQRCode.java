package com.orange.mylivebox.fr.gui.wifi;

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;

/**
 * Common interface for WiFi sharing with QR code related activities.
 */

public interface IWiFiSharingWithQRCode {

    /**
     * Provides a WiFi infos to share with QR code
     * @param freqType Frequency to retrieve (2.4 GHz, 5GHz ,...)
     * @return The desired WiFi infos or null if not present
     */
    LiveboxWifiInfos getWiFiInfosByLinkType(ILiveboxDevice.LinkType freqType);
}
