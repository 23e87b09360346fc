package com.orange.mylivebox.fr.process.homelan.model.wifimeasure;

import java.util.Iterator;
import java.util.List;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo.RadioType;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

/**
 * This Class centralizes all the requests done to the livebox in the context of Wifi performance measurement.
 * 
 */

public class LiveboxRequests {

	private static final String LOG_TAG = LiveboxRequests.class.getName();
	/**
	 * This interface receives the results of the livebox requests concerning wifi ssid's 
	 * 
	 */
	public interface IRetrieveLiveboxSSIDsListener {

		/**
		 * This method is invoked in case of success of the retrieve ssid request
		 * 
		 * @param wifi24GHzSSID - the ssid of 2.4 GHz band
		 * @param wifi24GHzBSSID - the bssid of 2.4 GHz band
		 * @param wifi24GHzFrequencyBand - the frequency band of 2.4 GHz, LinkType.UNKNOWN if not found
		 * @param wifi24GHzIsOn - true if the wifi 2_4 GHZ is on, false if it is not.
		 * @param wifi5GHzSSID - the ssid of 5 GHz band
		 * @param wifi5GHzBSSID - the bssid of 5 GHz band
		 * @param wifi5GHzFrequencyBand - the band frequency of 5GHz, LinkType.UNKNOWN if not found
		 * @param wifi5GHzIsOn - true if the wifi 5 GHZ is on, false if it is not
		 */
		void onRetrieveLiveboxSSIDsSucceeded(String wifi24GHzSSID, String wifi24GHzBSSID, LinkType wifi24GHzFrequencyBand, Boolean wifi24GHzIsOn, String wifi5GHzSSID, String wifi5GHzBSSID, LinkType wifi5GHzFrequencyBand, Boolean wifi5GHzIsOn);
		/**
		 * This method is invoked in case of failure of the retrieve ssid request
		 */
		void onRetrieveLiveboxSSIDsFailed();
	}

	/**
	 * This interface receives the result of the livebox requests concerning wifi channels
	 * 
	 */
	public interface IRetrieveLiveboxChannelsListener {
		/**
		 * This method is invoked in case of success of the retrieve channels request
		 *  
		 * @param wifi24GHzChannel - the channel of wifi 2.4 GHz band
		 * @param wifi5GHzChannel - the channel of the wifi 5 GHz band
		 */
		void onRetrieveLiveboxChannelsSucceeded(int wifi24GHzChannel, int wifi5GHzChannel);
		/**
		 * This method is invoked in case of failure of the retrieve channels request
		 */
		void onRetrieveLiveboxChannelsFailed();
	}

	/**
	 * This interface receives the result of the livebox requests concerning wifi channels
	 * 
	 */
	public interface ISetLiveboxChannelListener {
		/**
		 * This method is invoked in case of success of the set channels request
		 */
		void onSetLiveboxChannelSucceeded();
		/**
		 * This method is invoked in case of failure of the set channels request
		 */
		void onSetLiveboxChannelFailed();
	}

	/**
	 *  This method retrieves the Livebox's ssids
	 * 
	 * @param parConnectivityManager - The ILiveboxConnectivityManager requests to Livebox will be sent through
	 * @param parRetrieveLiveboxSSIDListener - The results of the request arrive through the IRetrieveLiveboxSSIDsListener interface
	 */
	public void retrieveLiveboxSSIDs(
			final ILiveboxConnectivityManager parConnectivityManager,
			final IRetrieveLiveboxSSIDsListener parRetrieveLiveboxSSIDListener) {
		// Every failure, including a missing livebox and a request that cannot be sent, is
		// reported through onRetrieveLiveboxSSIDsFailed. No other result is returned.
		Logger.d(LOG_TAG, "entering");

		final ILivebox livebox = parConnectivityManager.getLivebox();
		if (livebox != null) {

			ILiveboxRequest<LiveboxWifiInfosList> liveboxSsidRequest = livebox
					.getWiFiInfos();
			liveboxSsidRequest.setListener(new ILiveboxRequestListener<LiveboxWifiInfosList>() {

				@Override
				public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWifiInfosList> request, 
						LiveboxRequestStatus status) {
					// These defaults are what the listener receives for a band missing from the
					// result: null SSID and BSSID, LinkType.UNKNOWN and off.
					String wifi24GHzSSID = null;
					String wifi24GHzBSSID=null;
					LinkType wifi24GHzFrequencyBand = LinkType.UNKNOWN;
					Boolean wifi24GHzIsOn = false;
					String wifi5GHzSSID = null;
					String wifi5GHzBSSID=null;
					LinkType wifi5GHzFrequencyBand = LinkType.UNKNOWN;
					Boolean wifi5GHzIsOn = false;

					if (request.hasSucceeded()) {
						LiveboxWifiInfosList res = request.getResult();

						if (res!= null )
						{
							Logger.d(LOG_TAG, "onLiveboxRequestStatusChange()");
							// Bands are matched by LinkType here, whereas the channel request
							// matches them by RadioType.
							LiveboxWifiInfos wifi24 = res.findWifiInfoByFrequency(LinkType.WIFI_2_4GHZ);
							if (wifi24 != null)
							{
								wifi24GHzSSID = wifi24.getSSID();
								wifi24GHzBSSID = wifi24.getBSSID();
								wifi24GHzFrequencyBand = wifi24.getBandFrequency();
								wifi24GHzIsOn = wifi24.isEnabled();

							}
							LiveboxWifiInfos wifi5 = res.findWifiInfoByFrequency(LinkType.WIFI_5GHZ);
							if (wifi5 !=null)
							{
								wifi5GHzSSID = wifi5.getSSID();
								wifi5GHzBSSID = wifi5.getBSSID();
								wifi5GHzFrequencyBand= wifi5.getBandFrequency();
								wifi5GHzIsOn = wifi5.isEnabled();
							}
							// Success is reported even when neither band was found.
							// retrieveLiveboxChannels reports a failure in that case.
							parRetrieveLiveboxSSIDListener.onRetrieveLiveboxSSIDsSucceeded(wifi24GHzSSID, wifi24GHzBSSID, wifi24GHzFrequencyBand, wifi24GHzIsOn, wifi5GHzSSID, wifi5GHzBSSID, wifi5GHzFrequencyBand, wifi5GHzIsOn);

						} else {
							Logger.d(LOG_TAG, "onLiveboxRequestStatusChange() : null response from LBM, VERY STRANGE");
							parRetrieveLiveboxSSIDListener.onRetrieveLiveboxSSIDsFailed();
						}
					} else {
						// A status that is neither success, finished nor cancelled reports
						// nothing, so the listener gets one outcome per request.
						if (request.isFinished()) {
							Logger.d(LOG_TAG, "liveboxSsidRequest failed");
							parRetrieveLiveboxSSIDListener.onRetrieveLiveboxSSIDsFailed();
						} else if (request.isCancelled()) {
							Logger.d(LOG_TAG, "liveboxSsidRequest failed");
							parRetrieveLiveboxSSIDListener.onRetrieveLiveboxSSIDsFailed();
						}
					}
				}


				@Override
				public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWifiInfosList> request,
						 int progression) {
					// nothing

				}
			});
			// isReady is checked before submitting. If either check fails, failure is reported
			// right away rather than through the listener.
			if (liveboxSsidRequest.isReady() && livebox.submitRequest(liveboxSsidRequest) == true) {
				Logger.i(LOG_TAG, "request sent");
			} else {
				Logger.i(LOG_TAG, "request could not be sent");
				parRetrieveLiveboxSSIDListener.onRetrieveLiveboxSSIDsFailed();
			}


		} else {
			Logger.i(LOG_TAG, "Could not retrieve Livebox, VERY STRANGE ");
			parRetrieveLiveboxSSIDListener.onRetrieveLiveboxSSIDsFailed();
		}

	}

	/**
	 *  This method retrieves the Livebox's channels of 2.4 GHz and 5 GHz bands
	 * 
	 * @param parConnectivityManager - The ILiveboxConnectivityManager requests to Livebox will be sent through
	 * @param parRetrieveLiveboxChannelListener - The results of the request arrive through the IRetrieveLiveboxChannelsListener interface
	 */
	public void retrieveLiveboxChannels(
			final ILiveboxConnectivityManager parConnectivityManager,
			final IRetrieveLiveboxChannelsListener parRetrieveLiveboxChannelListener) {
		// As with the SSID request, a missing livebox, an unsendable request, a null result and an
		// empty result all end in onRetrieveLiveboxChannelsFailed.
		Logger.d(LOG_TAG, "entering");

		// Get Livebox
		final ILivebox livebox = parConnectivityManager.getLivebox();

		if (livebox == null) {
			Logger.w(LOG_TAG, "Could not retrieve Livebox, VERY STRANGE");
			parRetrieveLiveboxChannelListener.onRetrieveLiveboxChannelsFailed();
		} else {

			// request to read the livebox channels

			ILiveboxRequest<LiveboxWifiChannelInfoList> getChannelsRequest = livebox.getWiFiChannelInfo();

			getChannelsRequest.setListener(new ILiveboxRequestListener<LiveboxWifiChannelInfoList>() {

				@Override
				public void onLiveboxRequestStatusChange(
						ILiveboxRequest<LiveboxWifiChannelInfoList> request,
						LiveboxRequestStatus status) {
					if (request.hasSucceeded()) {
						LiveboxWifiChannelInfoList res = request.getResult();

						if (res != null) {
							Logger.d(LOG_TAG, "onLiveboxRequestStatusChange() res = " + res);
							// -1 marks a band with no channel entry. It reaches the listener
							// whenever the other band was found; for example, only 2.4 GHz on
							// channel 6 gives (6, -1).
							int wifi24GHzChannel = -1;
							int wifi5GHzChannel = -1;
							List<LiveboxWifiChannelInfo> wifiChannels = res.getAllWifiChannelInfos();
							Iterator<LiveboxWifiChannelInfo> iter = wifiChannels.iterator();
							// If the list holds several entries for one band, the last one wins.
							// Entries of any other radio type are skipped.
							while (iter.hasNext()) {
								LiveboxWifiChannelInfo wifiChannelInfo = iter.next();
								if (wifiChannelInfo.getBandFrequency().equals(RadioType.WL_2_4_GHZ)) {
									wifi24GHzChannel = wifiChannelInfo.getChannel();
								} else if (wifiChannelInfo.getBandFrequency().equals(RadioType.WL_5_GHZ)) {
									wifi5GHzChannel = wifiChannelInfo.getChannel();
								}
							}
							// Failure only when both bands are missing. One found band is enough
							// for success.
							if ((wifi24GHzChannel == -1) && (wifi5GHzChannel == -1)) {
								// we have not found any channel information for either 2.4Ghz and 5Ghz 
								Logger.d(LOG_TAG, "onLiveboxRequestStatusChange() no wifi channels Info in result- very strange");
								parRetrieveLiveboxChannelListener.onRetrieveLiveboxChannelsFailed();
							} else {
								// we have found at least one channel
								parRetrieveLiveboxChannelListener.onRetrieveLiveboxChannelsSucceeded(wifi24GHzChannel,wifi5GHzChannel);
							}

						} else {
							// null reply from LBM - unusual
							Logger.d(LOG_TAG, "onLiveboxRequestStatusChange() null response from LBM, VERY STRANGE");
							parRetrieveLiveboxChannelListener.onRetrieveLiveboxChannelsFailed();
						}
					} else {
						// Intermediate statuses are ignored here as well. Finished and cancelled
						// both count as failure.
						if ( request.isFinished()) {
							// failure of request
							Logger.d(LOG_TAG, "The request to retrieve the channels on livebox is failed");
							parRetrieveLiveboxChannelListener.onRetrieveLiveboxChannelsFailed();
						} else if (request.isCancelled()) {
							Logger.d(LOG_TAG, "The request to retrieve the channels on livebox is failed");
							parRetrieveLiveboxChannelListener.onRetrieveLiveboxChannelsFailed();
						}
					}
				}

				@Override
				public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWifiChannelInfoList> request,
						int per100) {

				}

			});
			// call the method to send the request
			if (getChannelsRequest.isReady() && livebox.submitRequest(getChannelsRequest) == true) {
				Logger.i(LOG_TAG, "request sent");
			} else {
				Logger.i(LOG_TAG, "request could not be sent");
				parRetrieveLiveboxChannelListener.onRetrieveLiveboxChannelsFailed();
			}
		}
	}


	/**
	 * Sets only the 2.4 GHz channel and turns off automatic channel selection for that band; the 5
	 * GHz band is not part of the request. The channel number is passed on unchecked.
	 */
	public void setLiveboxChannel24Ghz(
			final ILiveboxConnectivityManager parConnectivityManager, int channel,final ISetLiveboxChannelListener parISetLiveboxChannelListener) {
		Logger.d(LOG_TAG, "entering");

		// Get Livebox
		final ILivebox livebox = parConnectivityManager.getLivebox();

		if (livebox == null) {
			Logger.w(LOG_TAG, "Could not retrieve Livebox, VERY STRANGE");
			parISetLiveboxChannelListener.onSetLiveboxChannelFailed();
		} else {

			// request to modify the livebox channel
			LiveboxWifiChannelInfoList channelInfoList = new LiveboxWifiChannelInfoList();
			LiveboxWifiChannelInfo channelInfo24Ghz =  new LiveboxWifiChannelInfo.Builder().setAutoSelectionEnabled(false).setChannel(channel).create(RadioType.WL_2_4_GHZ);  
			channelInfoList.addWifiChannelInfo(channelInfo24Ghz);

			final ILiveboxRequest<Boolean> setWifiChannelRequest = livebox.configureWiFiChannel(channelInfoList);
			// Only this request sets a priority. The two read requests keep the default.
			setWifiChannelRequest.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY);
			setWifiChannelRequest.setListener(new ILiveboxRequestListener<Boolean>() {

				@Override
				public void onLiveboxRequestStatusChange(
						ILiveboxRequest<Boolean> request,
						LiveboxRequestStatus status) {
					if (request.hasSucceeded()) {
						Boolean res = request.getResult();

						if (res !=null) {
							// everything ok with result
							Logger.d(LOG_TAG, "setLiveboxChannel24Ghz().onLiveboxRequestStatusChange() res = " + res);	
							// A FALSE result from the livebox is reported as a failure, the same
							// as a request error.
							if (res)
							{
								parISetLiveboxChannelListener.onSetLiveboxChannelSucceeded();
							} else 
							{
								parISetLiveboxChannelListener.onSetLiveboxChannelFailed();
							}

						} else {
							// null reply from LBM - unusual
							Logger.d(LOG_TAG, "setLiveboxChannel24Ghz().onLiveboxRequestStatusChange() null response from LBM, VERY STRANGE");
							parISetLiveboxChannelListener.onSetLiveboxChannelFailed();
						}
					} else {
						if ( request.isFinished()) {
							// failure of request
							Logger.d(LOG_TAG, "setLiveboxChannel24Ghz() - the request to the livebox  is finished but failed");
							parISetLiveboxChannelListener.onSetLiveboxChannelFailed();
						} else if (request.isCancelled()) {
							Logger.d(LOG_TAG, "setLiveboxChannel24Ghz() - the request to the livebox is canceled so failed");
							//neither failed nor success
						}
					}
				}

				@Override
				public void onLiveboxRequestProgressUpdate(
						ILiveboxRequest<Boolean> request,
						int per100) {

				}
			});

			// call the method to send the request
			if (setWifiChannelRequest.isReady() && livebox.submitRequest(setWifiChannelRequest) == true) {
				Logger.i(LOG_TAG, "request sent");
			} else {
				Logger.i(LOG_TAG, "request could not be sent");
				parISetLiveboxChannelListener.onSetLiveboxChannelFailed();
			}
		}
	}
}
