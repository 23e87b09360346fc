package com.orange.grd.identity;

import com.orange.tools.logger.Logger;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Liste des utilisateurs compte Orange
 */
public final class AccountUserList implements Serializable {

	/**
	 * ID
	 */
	private static final long serialVersionUID = -5722028081810811592L;
	
	// Private constantes
	private static final String LOG_TAG = AccountUserList.class.getName();
	

	// Attributs privés
	private String mPrincipalUser;
	/**
	 * Holds the comma-split "lulo" value. It stays null when "lulo" is absent or an empty string.
	 */
	private String[] mUserList;


	/**
	 * Accesseur en lecture sur le champ "pulo"
	 * @return the mPrincipalUser
	 */
	public String getPrincipalUser() {
		return mPrincipalUser;
	}


	/**
	 * Accesseur en écriture sur le champ "pulo"
	 * @param principalUser the principalUser to set
	 */
	public void setPrincipalUser(String principalUser) {
		this.mPrincipalUser = principalUser;
	}


	/**
	 * Accesseur en lecture sur la liste des utilisateurs
	 * @return the mUserList
	 */
	public String[] getUserList() {
		return mUserList;
	}


	/**
	 * Accesseur en écriture sur la liste des utilisateurs
	 * @param userList the userList to set
	 */
	public void setUserList(String[] userList) {
		this.mUserList = userList;
	}


	/**
	 * Parses a JSON response whose "response" object must carry status.code 200. Returns null on
	 * null input, missing nodes, any other code, or a JSON or cast error. Otherwise it returns an
	 * instance whose fields may still be null when "pulo" or "lulo" is missing.
	 */
	public static AccountUserList createCustomerInfoFromJSON(final String callcenterInfo) {

		AccountUserList accountUserList = null;
		
		if (null != callcenterInfo) {
			try {
				// The top-level value must be a JSON object. An array or bare value raises
				// ClassCastException, which is caught below.
				JSONObject jsonResponse = (JSONObject)new JSONTokener(callcenterInfo).nextValue();
	
				if (jsonResponse.isNull("response")) {
					Logger.w(LOG_TAG, "setAccountUserList() Error: response node is null.");
				} else {
					JSONObject response = jsonResponse.getJSONObject("response");
	
					if (response.isNull("status")) {
						Logger.w(LOG_TAG, "setAccountUserList() Error: status node is null.");
					} else {
						JSONObject status = (JSONObject)response.get("status");
	
						if (status != null && status.getInt("code") == 200) {
							accountUserList = new AccountUserList();

							// Principal user
							if (response.has("pulo") == false) {
								Logger.w(LOG_TAG, "setAccountUserList() pulo is missing.");
							} else {
								accountUserList.setPrincipalUser(response.getString("pulo"));
							}

							// User list
							if (response.has("lulo") == false) {
								Logger.v(LOG_TAG, "setAccountUserList() lulo is missing.");
							} else {
								final String userListStr = response.getString("lulo");
								// Needed because "".split(",") yields one empty element, not an
								// empty array.
								if(userListStr != null && ((userListStr.length()) > 0)) {
									// Example: "a,b" gives [a, b]. "a,,b" keeps an empty middle
									// entry. Trailing commas are dropped, so "a,b," gives [a, b].
									// Entries are not trimmed.
									final String userList[] = userListStr.split(",");
									accountUserList.setUserList(userList);
								}
							}
						} else {
							Logger.w(LOG_TAG, "setAccountUserList() Error: status code != 200");
						}
					}
				}
			} catch (JSONException e) {
				Logger.e(LOG_TAG, "JSON exception");
			} catch (ClassCastException e) {
				Logger.e(LOG_TAG, "ClassCastException : cannot cast customerInfo String to JSONObject.");
			}
		}
		Logger.v(LOG_TAG, "Parsed Customer info object: " + accountUserList);
		return accountUserList;
	}


	@Override
	public String toString() {
		return "AccountUserList ["
				+ "mPrincipalUser=" + mPrincipalUser + ",\n"
				+ "mUserList=" + Arrays.toString(mUserList)
				+ "]";
	}


}
