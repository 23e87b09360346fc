package com.orange.orangeconnect.lib.connection;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.orange.orangeconnect.lib.R;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Single instance serving SSID and BSSID prefix lists from resources. Every list is empty while
 * the device is roaming.
 */
public class ConfigurationManager {
	
	// -----------------------------------------------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------------------------------------------
	
	/**
	 * Debug tag
	 */
	static final String TAG = "ConfigurationManager";

	// -----------------------------------------------------------------------------------------------------------------
	// Variables
	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Only instance
	 */
	private static ConfigurationManager sInstance;

	// -----------------------------------------------------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------------------------------------------------
	
	private ConfigurationManager(){}

	/**
	 * The instance is created on the first call.
	 */
	public static ConfigurationManager getInstance(){
		if(sInstance==null){
			OLog.v(TAG, "Create Instance");
			sInstance = new ConfigurationManager();
		}
		return sInstance;
	}

	/**
	 * Fill the array of N0/Livebox networks prefixes (SSIDs)
	 * 
	 * @return the array of prefixes
	 */
	public String[] getSsidPrefixArrayLivebox(Context aContext) {
		// Empty while roaming, and never null.
		String[] aStringArray = getStringArray(aContext, R.array.wifi_ssid_prefix_array_livebox);
		
		return aStringArray;
	}
	
	/**
	 * Fill the array of Domino private networks prefixes (SSIDs)
	 *
	 * @return the array of prefixes
	 */
	public String[] getSsidPrefixArrayDomino(Context aContext) {
		String[] aStringArray = getStringArray(aContext, R.array.wifi_ssid_prefix_array_domino);
		
		return aStringArray;
	}

	/**
	 * Fill the array of hotspot P0 networks prefixes (SSIDs)
	 * 
	 * @return the array of prefixes
	 */
	public String[] getSsidPrefixArrayP0(Context aContext) {
		String[] aStringArray = getStringArray(aContext, R.array.wifi_ssid_prefix_array_p0);
		
		return aStringArray;
	}
	
	/**
	 * Fill the array of hotspot P1 networks prefixes (SSIDs)
	 * 
	 * @return the array of prefixes
	 */
	public String[] getSsidPrefixArrayP1(Context aContext) {
		String[] aStringArray = getStringArray(aContext, R.array.wifi_ssid_prefix_array_p1);
		
		return aStringArray;
	}
	
	/**
	 * Fill the array of hotspot P2 networks prefixes (SSIDs)
	 * 
	 * @return the array of prefixes
	 */
	public String[] getSsidPrefixArrayP2(Context aContext) {
		String[] aStringArray = getStringArray(aContext, R.array.wifi_ssid_prefix_array_p2);
		
		return aStringArray;
	}
	
	/**
	 * Fill the array of hotspot P3 networks prefixes (SSIDs)
	 * 
	 * @return the array of prefixes
	 */
	public String[] getSsidPrefixArrayP3(Context aContext) {
		String[] aStringArray = getStringArray(aContext, R.array.wifi_ssid_prefix_array_p3);
		
		return aStringArray;
	}

    /**
     * Fill the array of hotspot P5 networks prefixes (SSIDs)
     *
     * @return the array of prefixes
     */
    public String[] getSsidPrefixArrayP5(Context aContext) {
        String[] aStringArray = getStringArray(aContext, R.array.wifi_ssid_prefix_array_p5);

        return aStringArray;
    }


    /**
     * Fill the array of hotspot P1 networks prefixes (BSSIDs)
     * 
     * @return the array of prefixes
     */
    public String[] getBssidPrefixArrayP1(Context aContext) {
		// BSSID prefixes, unlike the SSID lists, and only for P1.
		String[] aStringArray = getStringArray(aContext, R.array.wifi_hotspots_P1_bssid_prefix_array);
		
		return aStringArray;
    }
    
	// -----------------------------------------------------------------------------------------------------------------
	// Private methods 
	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Fill the array of network prefixes (SSIDs or BSSIDs)
	 * 
	 * @param aContext The calling Context for the application
	 * @param aResourceId The ID of the resource 
	 * @return the array of prefixes
	 */
	private String[] getStringArray(Context aContext, int aResourceId) {
		// Starts empty so a roaming device gets an empty array rather than null.
		String[] aStringArray = {};
		
		try {
			if (!isRoaming(aContext)) {
				aStringArray = aContext.getResources().getStringArray(aResourceId);
			}
		}
		catch (Exception anException) {
			// Any failure, such as a missing resource ID or a failing roaming check, also gives an
			// empty array.
			aStringArray = new String[0];
		}
		
		return aStringArray;
	}

	/**
	 * Check if the user is roaming
	 * 
	 * @param aContext The calling Context for the application
	 * @return TRUE if the user is roaming, FALSE otherwise
	 */
	private boolean isRoaming(Context aContext) {
		// An exception here is caught by getStringArray and turns into an empty array.
		TelephonyManager telephonyManager = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.isNetworkRoaming();	
	}

	public String[] getDefaultPriorityPolicyArray(Context aContext) {
		// This method always returns null, unlike the prefix getters, which return empty arrays.
		String[] aStringArray = null;

		return aStringArray;
	}
	
}
