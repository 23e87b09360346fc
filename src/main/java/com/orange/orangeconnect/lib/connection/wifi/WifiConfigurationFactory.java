/*
 * Builds an Android WifiConfiguration for a WifiNetwork and an optional key, choosing the settings
 * from the network's security type. buildWifiConfiguration fills in the SSID and BSSID, clears
 * every allowed bit set, then hands the config to one setup helper. The helpers cover WPA/WPA2
 * pre-shared key, WEP, EAP-SIM and open networks. EAP-SIM has a reflection variant for platforms
 * below API 18 and a WifiEnterpriseConfig variant from API 18 on. Keys are format-checked before
 * the WPA and WEP helpers run, and quoteString adds the double quotes the platform expects around
 * SSIDs and pre-shared keys.
 */
package com.orange.orangeconnect.lib.connection.wifi;

import android.annotation.TargetApi;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.connection.SecurityType;
import com.orange.orangeconnect.lib.connection.exceptions.WifiConfigurationFactoryException;
import com.orange.orangeconnect.lib.connection.exceptions.WifiConfigurationFactoryInvalidKeyException;
import com.orange.orangeconnect.lib.utilities.WifiSecurityUtils;
import com.orange.orangeconnect.loggerlib.OLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiConfigurationFactory {

	public final static String TAG = "WifiConfigurationFactory";

	/**
	 * Returns a new configuration on each call, and the network must be non-null. The SSID is
	 * quoted, so MyWifi becomes "MyWifi".
	 */
	public static WifiConfiguration buildWifiConfiguration(
			WifiNetwork network, String securityKey) throws WifiConfigurationFactoryException, WifiConfigurationFactoryInvalidKeyException{
		OLog.v(TAG, "buildWifiConfiguration()");

		WifiConfiguration config = new WifiConfiguration();


		config.SSID = quoteString(network.getSsid());
		config.BSSID = network.getBssid();
		// Clearing the bit sets first means that only the chosen helper's set calls decide what is
		// allowed.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		// A badly formatted key is reported as a WifiConfigurationFactoryInvalidKeyException; every
		// other failure is reported as a WifiConfigurationFactoryException
		try {
			switch(network.getSecurityType()){
				case WPA_PSK :
				case WPA2_PSK :
					if(WifiSecurityUtils.isValidWpaKey(securityKey)){
						setupWPAConfiguration(config, network, securityKey);
					} else {
						throw new WifiConfigurationFactoryInvalidKeyException("wifi security key is badly formatted");
					}
					break;
				case WEP :
					if(WifiSecurityUtils.isValidWepKey(securityKey)){
						setupWEPConfiguration(config, network, securityKey);
					} else {
						throw new WifiConfigurationFactoryInvalidKeyException("wifi security key is badly formatted");
					}
					break;
				case WPA_EAP :
					// Below API 18 the EAP fields are reached by reflection. From API 18 the
					// public enterprise configuration API is used instead.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						setupEAPSIMConfiguration(config, network);
					} else {
						setupEAPSIMConfigurationForSDK18(config,network);
					}
					break;
				// Any other security type is configured with key management NONE and no key.
				default :
					setupUnsecuredConfiguration(config, network);
					break;
			}
			return config;
		} catch (WifiConfigurationFactoryInvalidKeyException e) {
			throw e;
		} catch (Exception e) {
			// Reflection errors and runtime failures from the helpers end up here. Only the
			// message is carried over, not the original cause.
			throw new WifiConfigurationFactoryException(e.getMessage());
		}

	}

	private static void setupUnsecuredConfiguration(WifiConfiguration config, WifiNetwork network){
		OLog.v(TAG, "setupUnsecuredConfiguration");
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	}

	private static void setupWPAConfiguration(WifiConfiguration config, WifiNetwork network, String securityKey){
		OLog.v(TAG, "setupWPAConfiguration");

		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);

		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

		// WPA_PSK enables the WPA protocol and WPA2_PSK enables RSN. The cipher bits above are
		// shared by both.
		if(network.getSecurityType() == SecurityType.WPA_PSK){
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		} else if (network.getSecurityType() == SecurityType.WPA2_PSK) {
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		}

		// An empty key leaves preSharedKey unset. Otherwise the key is quoted, so secret becomes
		// "secret".
		if(!TextUtils.isEmpty(securityKey)){
			config.preSharedKey = quoteString(securityKey);
		}

	}

	private static void setupWEPConfiguration(WifiConfiguration config, WifiNetwork network, String securityKey){
		OLog.v(TAG, "setupWEPConfiguration");

		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

		if(!TextUtils.isEmpty(securityKey)){
			// The WEP key is stored unquoted in slot 0, and that slot is made the transmit key.
			config.wepKeys[0] = securityKey;
			config.wepTxKeyIndex = 0;
		}
	}

	/**
	 * Sets the same key management, cipher and protocol bits as the API 18 variant. It then finds
	 * the public eap and phase2 fields by name and fills each one, either through setValue on the
	 * nested EnterpriseField class or, when that class is absent, by assigning the string
	 * directly.
	 */
	private static void setupEAPSIMConfiguration(WifiConfiguration config, WifiNetwork network) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		OLog.v(TAG, "setupEAPSIMConfiguration");

		//Same config than WPA2-EAP
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

		config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

		Class<?> eapMethodClass = null;

		for (Class tmpClass: WifiConfiguration.class.getClasses()) {
			if (tmpClass.getName().equals("android.net.wifi.WifiConfiguration$EnterpriseField")) {
				eapMethodClass = tmpClass;
				break;
			}
		}

		// Without the nested EnterpriseField class, the eap and phase2 fields are assigned as
		// plain values further down.
		boolean bUseFallback = eapMethodClass == null;

		Field mEapPhase2FieldReflec = null;
		Field mEapMethodFieldReflec = null;

		/// Get all Fields contains into an class Object
		Field[] listOfFields = WifiConfiguration.class.getFields();

		for (Field tempField : listOfFields) {
			String fieldName = tempField.getName();
			if (fieldName.equals("eap")) {
				mEapMethodFieldReflec = tempField;
			} else if (fieldName.equals("phase2")) {
				mEapPhase2FieldReflec = tempField;
			}
		}

		Method setValueMethodEapMethodReflec = null;

		// If several public methods are named setValue, the last one returned by getMethods is
		// kept.
		if (!bUseFallback && eapMethodClass != null) {
			// Parse method
			for (Method tmpMethod : eapMethodClass.getMethods()) {
				String methodName = tmpMethod.getName();
				methodName = methodName.trim();

				if (methodName.equals("setValue")) {
					setValueMethodEapMethodReflec = tmpMethod;
				}
			}
		}

		// Order of preference is setValue on the field's current object, then direct assignment.
		// If no eap field exists, an IllegalArgumentException is thrown, which
		// buildWifiConfiguration rewraps.
		if (!bUseFallback && setValueMethodEapMethodReflec != null && mEapMethodFieldReflec != null) {
			Object eapMethodFieldReflec = mEapMethodFieldReflec.get(config);
			setValueMethodEapMethodReflec.invoke(eapMethodFieldReflec, "SIM");
		} else if (mEapMethodFieldReflec != null) {
			mEapMethodFieldReflec.set(config, "SIM");
		} else {
			throw new IllegalArgumentException();
		}

		if (!bUseFallback && setValueMethodEapMethodReflec != null && mEapPhase2FieldReflec != null) {
			Object eapPhase2FieldReflec = mEapPhase2FieldReflec.get(config);
			// The setValue method found on the nested class is reused on the phase2 object.
			setValueMethodEapMethodReflec.invoke(eapPhase2FieldReflec, "auth=MSCHAPV2");
		} else if (mEapPhase2FieldReflec != null) {
			mEapPhase2FieldReflec.set(config, "auth=MSCHAPV2");
		} else {
			throw new IllegalArgumentException();
		}
	}

    /**
     * Uses the same key management, cipher and protocol bits as the reflection variant. It then
     * sets the EAP method to SIM and phase 2 to MSCHAPV2 on the config's enterprise configuration.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void setupEAPSIMConfigurationForSDK18(WifiConfiguration config, WifiNetwork network)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        OLog.v(TAG, "setupEAPSIMConfiguration");

        //Same config than WPA2-EAP
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        WifiEnterpriseConfig entConfig = config.enterpriseConfig;

        entConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        entConfig.setEapMethod(WifiEnterpriseConfig.Eap.SIM);

    }
	
	/**
	 * Wraps a string in double quotes unless it already starts and ends with one, and null or
	 * empty gives a bare pair of quotes. For example, abc becomes "abc", while "abc" is returned
	 * as it is.
	 */
	static String quoteString(String string) {
		if(TextUtils.isEmpty(string)){
			return "\"\"";
		}
		int length = string.length();
		int lastPosition = length - 1;
		if(lastPosition >= 0){
			// For a one-character string both checks read the same character, so a lone double
			// quote is returned unchanged.
			if(string.charAt(0) == '"' && string.charAt(lastPosition) == '"'){
				return string;
			}
		}
		return "\"" + string + "\"";
	}

}
