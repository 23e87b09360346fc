package com.orange.mylivebox.fr.process.wifi;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType;
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Class used by SSid and WiFi password change requests
 */
@Singleton
public class BasicChangeWiFiConfigurationUtil {

    public interface ChangeWiFiConfigurationListener {
        /**
         * called when the result of SSid or WiFi password change request is received
         */
        void onConfigurationChangeSucceeded();

        /**
         * called when the request could not be performed (server error, no connection,...)
         */
        void onConfigurationChangeFailed();
    }

    private static final String LOG_TAG = BasicChangeWiFiConfigurationUtil.class.getName();

    /**
     * There is a single listener for a singleton. Each call replaces it, so the result of an
     * earlier request that is still pending goes to the latest listener.
     */
    private ChangeWiFiConfigurationListener mRenameListener; // used for callback notification

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    /**
     * Update the SSID and password for the given band as stored in the Livebox
     *
     * @param ssid
     *            the new WiFi SSid
     * @param ssidPassword
     *            the new WiFi password
     * @param wifiSecurityMode
     *            the WiFi securisation type (WEP 128 bits, WPA, WPA2...)
     * @param linkType the band to tune
     * @param listener
     *            the listener to notify the status of the request
     */
    public final void changeWiFiBandSsidAndPassword(String ssid, String ssidPassword,
                                                    LiveboxWiFiSecurityMode wifiSecurityMode, LinkType linkType,
                                                    ChangeWiFiConfigurationListener listener) {
	    Logger.d(LOG_TAG, "entering");
        mRenameListener = listener;
	    LiveboxWifiInfos.Builder builder = new LiveboxWifiInfos.Builder(ssid, wifiSecurityMode);
	    // The WEP_128 key goes into the WEP key field. Every other security mode sends the value
	    // as the password.
	    if (wifiSecurityMode == LiveboxWiFiSecurityMode.WEP_128) {
		    builder.setNestedWepKey(ssidPassword);
	    } else {
		    builder.setNestedPassword(ssidPassword);
	    }

	    // The link type passed to create() decides which band this entry configures.
	    LiveboxWifiInfos wifiInfo = builder.create(linkType);

        LiveboxWifiInfosList wifiInfosList = new LiveboxWifiInfosList(wifiInfo);

        launchConfigurationRequest(wifiInfosList);
    }

    /**
     * Update the SSID and password for each band available as stored in the Livebox
     *
     * @param ssid
     *            the WiFi SSID
     * @param ssidPassword
     *            the WiFi password
     * @param wifiSecurityMode
     *            the WiFi securisation type (WEP 128 bits, WPA, WPA2...)
     * @param listener
     *            the listener to notify the status of the request
     */
    public final void changeAllWiFiBandSsidAndPassword(String ssid, String ssidPassword,
                                                       LiveboxWiFiSecurityMode wifiSecurityMode,
                                                       ChangeWiFiConfigurationListener listener){
        Logger.d(LOG_TAG, "entering");
        mRenameListener = listener;
	    LiveboxWifiInfos.Builder builder = new LiveboxWifiInfos.Builder(ssid, wifiSecurityMode);
	    if (wifiSecurityMode == LiveboxWiFiSecurityMode.WEP_128) {
		    builder.setNestedWepKey(ssidPassword);
	    } else {
		    builder.setNestedPassword(ssidPassword);
	    }

	    // 2.4Ghz
        LiveboxWifiInfos wifiInfo24Ghz = builder.create(LinkType.WIFI_2_4GHZ);
        LiveboxWifiInfosList wifiInfosList = new LiveboxWifiInfosList(wifiInfo24Ghz);

        // 5Ghz if available
        if (mConnectivityInstance.getLivebox() != null &&
                mConnectivityInstance.getLivebox().getCapabilities().hasSeveralWiFiAntennas()) {
	        LiveboxWifiInfos.Builder builder5Ghz = new LiveboxWifiInfos.Builder(ssid, wifiSecurityMode);
	        if (wifiSecurityMode == LiveboxWiFiSecurityMode.WEP_128) {
		        builder5Ghz.setNestedWepKey(ssidPassword);
	        } else {
		        builder5Ghz.setNestedPassword(ssidPassword);
	        }

	        LiveboxWifiInfos wifiInfo5Ghz = builder5Ghz.create(LinkType.WIFI_5GHZ);
            wifiInfosList.addWifiInfo(wifiInfo5Ghz);
        }

        launchConfigurationRequest(wifiInfosList);
    }

    /**
     * Update the SSID and password for guest network of each band available as stored in the Livebox
     *
     * @param ssid
     *            the WiFi SSID
     * @param ssidPassword
     *            the WiFi password
     * @param wifiSecurityMode
     *            the WiFi securisation type (WEP 128 bits, WPA, WPA2...)
     * @param listener
     *            the listener to notify the status of the request
     */
    public final void changeWiFiGuestSsidAndPassword(String ssid, String ssidPassword,
                                                     LiveboxWiFiSecurityMode wifiSecurityMode,
                                                     ChangeWiFiConfigurationListener listener){
        mRenameListener = listener;
	    LiveboxWifiInfos.Builder builder = new LiveboxWifiInfos.Builder(ssid, wifiSecurityMode);
	    if (wifiSecurityMode == LiveboxWiFiSecurityMode.WEP_128) {
		    builder.setNestedWepKey(ssidPassword);
	    } else {
		    builder.setNestedPassword(ssidPassword);
	    }

	    // 2.4Ghz
        LiveboxWifiInfos wifiInfo24Ghz = builder.create(LinkType.WIFI_GUEST_2_4GHZ);
        LiveboxWifiInfosList wifiInfosList = new LiveboxWifiInfosList(wifiInfo24Ghz);

        // 5Ghz if available
        if (mConnectivityInstance.getLivebox() != null &&
                mConnectivityInstance.getLivebox().getCapabilities().hasSeveralWiFiAntennas()) {
	        LiveboxWifiInfos.Builder builder5Ghz = new LiveboxWifiInfos.Builder(ssid, wifiSecurityMode);
	        if (wifiSecurityMode == LiveboxWiFiSecurityMode.WEP_128) {
		        builder5Ghz.setNestedWepKey(ssidPassword);
	        } else {
		        builder5Ghz.setNestedPassword(ssidPassword);
	        }

	        LiveboxWifiInfos wifiInfo5Ghz = builder5Ghz.create(LinkType.WIFI_GUEST_5GHZ);
            wifiInfosList.addWifiInfo(wifiInfo5Ghz);
        }

        launchConfigurationRequest(wifiInfosList);
    }

    /**
     * Update the SSID only the selected band
     *
     * @param linkType
     *            the band to tune
     * @param ssid
     *            the WiFi SSID
     * @param listener
     *            the listener to notify the status of the request
     */
    public final void renameWiFiBand(LinkType linkType, String ssid,
                                     ChangeWiFiConfigurationListener listener) {
        Logger.d(LOG_TAG, "entering");
        LiveboxWifiInfosList wifiInfos = new LiveboxWifiInfosList();
        mRenameListener = listener;
        // This builder gets only the SSID, so no security mode or key is set on the entry.
        LiveboxWifiInfos.Builder builder = new LiveboxWifiInfos.Builder(ssid);
        wifiInfos.addWifiInfo(builder.create(linkType));

        launchConfigurationRequest(wifiInfos);
    }

    /**
     * Update the SSID for each band available
     *
     * @param ssid
     *            the WiFi SSID
     * @param listener
     *            the listener to notify the status of the request
     */
    public final void renameEachWiFiBands(String ssid, ChangeWiFiConfigurationListener listener) {
	    Logger.d(LOG_TAG, "entering");
	    mRenameListener = listener;
	    LiveboxWifiInfos.Builder builder = new LiveboxWifiInfos.Builder(ssid);

        // 2.4Ghz
        LiveboxWifiInfos wifiInfo24Ghz = builder.create(LinkType.WIFI_2_4GHZ);
        LiveboxWifiInfosList wifiInfosList = new LiveboxWifiInfosList(wifiInfo24Ghz);

        // 5Ghz if available
        if (mConnectivityInstance.getLivebox() != null &&
                mConnectivityInstance.getLivebox().getCapabilities().hasSeveralWiFiAntennas()) {
            LiveboxWifiInfos wifiInfo5Ghz = new LiveboxWifiInfos.Builder(ssid).create(LinkType.WIFI_5GHZ);
            wifiInfosList.addWifiInfo(wifiInfo5Ghz);
        }

        launchConfigurationRequest(wifiInfosList);
    }

    /**
     * Sends the request to the server
     *
     * @param wifiInfosList wifi configuration
     */
	private void launchConfigurationRequest(final LiveboxWifiInfosList wifiInfosList) {
		Logger.d(LOG_TAG, "entering");

		if (mConnectivityInstance != null) {
			if (mConnectivityInstance.getLivebox() != null) {
				ILiveboxRequest<Boolean> request = mConnectivityInstance.getLivebox().configureWiFi(wifiInfosList);
				// The listener is set before the request is submitted so that status changes
				// caused by the submission reach it.
				request.setListener(new ILiveboxRequestListener<Boolean>() {
					@Override
					public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request,
					                                         LiveboxRequestStatus liveboxRequestStatus) {
						// Intermediate statuses are ignored. Success needs both a succeeded
						// request and a true result; a false result is reported as a failure.
						if (request.isFinished()) {
							if (request.hasSucceeded() && request.getResult()) {
								onConfigurationChangeSucceeded();
							} else {
								Logger.e(LOG_TAG, "request has not succeded");
								onConfigurationChangeFailed();
							}
						}
					}

					@Override
					public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> iRequest, int progress) { }
				});

				// isReady() is checked first, so a request that is not ready is never submitted.
				// In that case the failure is reported before this method returns.
				if (!request.isReady() ||
						!mConnectivityInstance.getLivebox().submitRequest(request)) {
					Logger.e(LOG_TAG, "change password request not launched");
					onConfigurationChangeFailed();
				} else {
					Logger.i(LOG_TAG, "change password request launched");
				}
			} else {
				Logger.e(LOG_TAG, "mConnectivityInstance.getLivebox() null");
				onConfigurationChangeFailed();
			}
		} else {
			// This happens when the instance was built with new instead of through Toothpick.
			Logger.e(LOG_TAG, "mConnectivityInstance null, probably you did not inject this class");
			onConfigurationChangeFailed();
		}
	}

	/**
	 * SSID or WiFi password changed succeeded
	 */
	private void onConfigurationChangeSucceeded() {
		Logger.d(LOG_TAG, "entering");
		// Without a listener, the result is only logged.
		if (mRenameListener != null) {
			mRenameListener.onConfigurationChangeSucceeded();
		}
	}

	/**
	 * SSID or WiFi password changed failed
	 */
	private void onConfigurationChangeFailed() {
		Logger.w(LOG_TAG, "entering");
		if (mRenameListener != null) {
			mRenameListener.onConfigurationChangeFailed();
		}
	}

}
