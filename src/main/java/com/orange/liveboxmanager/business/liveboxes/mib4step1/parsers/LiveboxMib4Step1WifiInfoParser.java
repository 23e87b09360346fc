/*
 * Turns a status JSON response into wifi settings objects, one per requested interface key found
 * in it. getFullWiFiInfos checks for a "status" object, falling back to the shared error parser
 * when it is absent, then finds "wlanvap" and passes each interface object to getAntennaWifiInfos.
 * That method reads SSID, BSSID, up/down state, security mode and keys, WPS and SSID visibility
 * into a new LiveboxWifiInfos. The band is first set to 2.4 GHz there and then overwritten by the
 * caller from the interface name, so the two methods must run in that order. Only static constants
 * are kept between calls.
 */
package com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers;

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxInterfaces;
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException;
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException;
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Parser dedicated to parse a specific Livebox MIB4 Step 1 wifi infos JSON object
 *
 */
public final class LiveboxMib4Step1WifiInfoParser {
	// WiFi security mode constants
	public static final String WIFI_STEP4_NOSECURITY = "None"; 
	/**
	 * Security mode names as the box reports them in Security.ModeEnabled; getAntennaWifiInfos
	 * compares them exactly, so case matters.
	 */
	public static final String WIFI_STEP4_WPA = "WPA-Personal";
	public static final String WIFI_STEP4_WPA2 = "WPA2-Personal";
	public static final String WIFI_STEP4_WPAWPA2 = "WPA-WPA2-Personal";
	public static final String WIFI_STEP4_WEP64 = "WEP-64";
	public static final String WIFI_STEP4_WEP128 = "WEP-128";
	public static final String WIFI_STEP4_WEP128_IV = "WEP-128iv";
	
	
	private static final String LOG_TAG = LiveboxMib4Step1WifiInfoParser.class.getName();
	
	
	private LiveboxMib4Step1WifiInfoParser() {}
	
	
	
	
	/**
	 * Builds one LiveboxWifiInfos from a single interface object; throws ParsingException when
	 * that object or its Security child is null.
	 */
	public static LiveboxWifiInfos getAntennaWifiInfos(final JSONObject wifiItfJson) throws ParsingException {
		if (wifiItfJson == null) {
			Logger.e(LOG_TAG, "\"wl0\" parameter not found");
			throw new ParsingException("\"wl0\" parameter not found");
		}
		LiveboxWifiInfos wifiInfos = new LiveboxWifiInfos();
		
		// parse SSID
		String SSIDName = wifiItfJson.optString("SSID");
		if (SSIDName == null) {
			Logger.e(LOG_TAG, "SSID not found");
			throw new ParsingException("SSID not found");
		}
		else {
			wifiInfos.setSSID(SSIDName);
			Logger.d(LOG_TAG, "Success; SSID found : " + SSIDName);
		}
		
		// parse Bssid
		String BSSIDName = wifiItfJson.optString("BSSID");
		if (BSSIDName == null) {
			Logger.e(LOG_TAG, "BSSID not found");
			throw new ParsingException("BSSID not found");
		} else {
			wifiInfos.setBSSID(BSSIDName.trim());
			Logger.d(LOG_TAG, "Success; BSSID found : " + BSSIDName);
		}
		
		// parse WiFi Enabled or not
		String status = wifiItfJson.optString("VAPStatus");
		if (status != null) {
			// Any value other than "Up", ignoring case, marks the interface disabled; for example
			// "Down" or "up " both give false.
			wifiInfos.setEnable(status.equalsIgnoreCase("Up"));
			Logger.d(LOG_TAG, "Success; WiFi status : " + status);
		}
		
		// default band frequency
		wifiInfos.setBandFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ);
		
		// parse Security child
		JSONObject securityInfosJSON = wifiItfJson.optJSONObject("Security");
		if (securityInfosJSON == null) {
			Logger.e(LOG_TAG, "fetchWifiInfo() Security child not found");
			throw new ParsingException("fetchWifiInfo() Security child not found");
		}
		else {
			// parse mode
			String modeEnabled = securityInfosJSON.optString("ModeEnabled");
			if (modeEnabled == null) {
				Logger.e(LOG_TAG, "Unable to found security mode");
				throw new ParsingException("Unable to found security mode");
			}
			
			// Names not matched below keep UNSUPPORTED; both "WEP-128" and "WEP-128iv" map to the
			// same WEP_128 value.
			LiveboxWiFiSecurityMode securityMode  = LiveboxWiFiSecurityMode.UNSUPPORTED;
			
			// Map Livebox security mode to LiveboxWiFiSecurityMode
			if (LiveboxMib4Step1WifiInfoParser.WIFI_STEP4_NOSECURITY.contentEquals(modeEnabled)) {
				securityMode = LiveboxWiFiSecurityMode.NO_SECURITY;
			} else if (LiveboxMib4Step1WifiInfoParser.WIFI_STEP4_WEP64.contentEquals(modeEnabled)) {
				securityMode = LiveboxWiFiSecurityMode.WEP_64;
			} else if (LiveboxMib4Step1WifiInfoParser.WIFI_STEP4_WEP128.contentEquals(modeEnabled)) {
				securityMode = LiveboxWiFiSecurityMode.WEP_128;
			} else if (LiveboxMib4Step1WifiInfoParser.WIFI_STEP4_WEP128_IV.contentEquals(modeEnabled)) {
				securityMode = LiveboxWiFiSecurityMode.WEP_128;
			} else if (LiveboxMib4Step1WifiInfoParser.WIFI_STEP4_WPA.contentEquals(modeEnabled)) {
				securityMode = LiveboxWiFiSecurityMode.WPA_PSK_TKIP;
			} else if (LiveboxMib4Step1WifiInfoParser.WIFI_STEP4_WPAWPA2.contentEquals(modeEnabled)) {
				securityMode = LiveboxWiFiSecurityMode.WPA_WPA2;
			} else if (LiveboxMib4Step1WifiInfoParser.WIFI_STEP4_WPA2.equals(modeEnabled)) {
				securityMode = LiveboxWiFiSecurityMode.WPA2_PSK_AES;
			} 
			
			// if Security information is correctly found
			wifiInfos.setSecurityKey(securityInfosJSON.optString("KeyPassPhrase"));
			wifiInfos.setWepSecurityKey(securityInfosJSON.optString("WEPKey"));
			wifiInfos.setSecurityMode(securityMode);
		}
		
		// parse WPS child
		JSONObject WPSInfos = wifiItfJson.optJSONObject("WPS");
		// WPS is optional: when the node is missing only a warning is logged and the WPS flag is
		// left untouched.
		if (WPSInfos == null) {
			Logger.w(LOG_TAG, "WPS node not found.");
		} else {
			// parse WPS Enabled or not
			wifiInfos.setWPSEnable(WPSInfos.optBoolean("Enable"));
		}
		
		// parse Wireless_Interface hidden mode 
		wifiInfos.setHidden(!(wifiItfJson.optBoolean("SSIDAdvertisementEnabled")));
		
		return wifiInfos;
	}
	
	
	
	/**
	 * The result follows the order of wifiItfKeyList and is empty when jsonResponse is null. Keys
	 * absent from "wlanvap" are logged and skipped, except the private 2.4 GHz interface named by
	 * livInterfaces, whose absence aborts the whole parse.
	 */
	public static ArrayList<LiveboxWifiInfos> getFullWiFiInfos(final JSONObject jsonResponse, final List<String> wifiItfKeyList, final ILiveboxInterfaces livInterfaces) throws Step4ParserException, ParsingException {
		Logger.v(LOG_TAG, "getWiFiFullInfos() start");
		ArrayList<LiveboxWifiInfos> wifiInfosList = new ArrayList<LiveboxWifiInfos>();
		
		if (jsonResponse != null) {
			JSONObject jsonStatus = jsonResponse.optJSONObject("status");
			if (jsonStatus == null) {
				Logger.e(LOG_TAG, "No 'status' node in JSON : " + jsonResponse);
				
				// A response without "status" may carry remote errors; those are raised as
				// Step4ParserException, otherwise a generic ParsingException follows.
				List<String> listErrors = Livebox3Step4ErrorJsonParser.getErrors(jsonResponse);
				if (!listErrors.isEmpty()) {
					Logger.e(LOG_TAG,  "Associated returned Error : " + listErrors);
					throw new Step4ParserException(listErrors);
				}
				throw new ParsingException("No 'status' node in JSON : " + jsonResponse);
			}
			
			final JSONObject wlanvapJson = jsonStatus.optJSONObject("wlanvap");
			if (wlanvapJson == null) {
				Logger.e(LOG_TAG, "\"wlanvap\" parameter not found");
				throw new ParsingException("\"wlanvap\" parameter not found");
			}
			for (String wifiItfKey : wifiItfKeyList) {
				JSONObject wifiItfJson = wlanvapJson.optJSONObject(wifiItfKey);
				if (wifiItfJson != null) {
					LiveboxWifiInfos wifiInfos = LiveboxMib4Step1WifiInfoParser.getAntennaWifiInfos(wifiItfJson);
					if (wifiInfos != null) {
						// Replaces the 2.4 GHz default set in getAntennaWifiInfos with the band
						// that livInterfaces derives from the key.
						wifiInfos.setBandFrequency(livInterfaces.getLinkTypeFromInterfaceName(wifiItfKey));
						wifiInfosList.add(wifiInfos);
					}
				} else {
					Logger.e(LOG_TAG, "\"" + wifiItfKey +"\" parameter not found");
					// The key is compared with the private 2.4 GHz interface name ignoring case.
					if (wifiItfKey.equalsIgnoreCase(livInterfaces.getWifiPrivateIntf24Ghz())) {
						// the private 2.4GHz interface is mandatory ; the request is aborted
						throw new ParsingException("\"wl0\" parameter not found");
					}
				}
			}			
		}
		
		return wifiInfosList;
	}
}
