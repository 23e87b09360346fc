package com.orange.grd.identity;

import com.orange.tools.logger.Logger;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Catégories de centres d'appels Orange
 */
public final class ContactMedia implements Serializable {

	/**
	 * ID
	 */
	private static final long serialVersionUID = -5962028081580815592L;
	
	// Private constantes
	private static final String LOG_TAG = ContactMedia.class.getName();
	
	public enum ContactMediaType {
		CLICK2CALLBACK,
		CHAT,
		CLICK2CALL,
	}
	

	// Attributs privés
	private ContactMediaType mCenterType;
	/**
	 * Defaults to closed, so an instance not built from JSON reports CLICK2CALL as its available
	 * type.
	 */
	private boolean mIsOpen = false;
	private String mCode;


	

	/**
	 * Accesseur en lecture sur le champ "code"
	 * @return the mCode
	 */
	public String getCode() {
		return mCode;
	}

	/**
	 * Accesseur en écriture sur le champ "code"
	 * @param code la valeur à fixer
	 */
	public void setCode(String code) {
		this.mCode = code;
	}

	/**
	 * Accesseur en lecture sur le champ "type"
	 * @return the mCenterType
	 */
	public ContactMediaType getCenterType() {
		return mCenterType;
	}

	/**
	 * Accesseur en écriture sur le champ "type"
	 * @param centerType the centerType to set
	 */
	public void setCenterType(ContactMediaType centerType) {
		this.mCenterType = centerType;
	}

	/**
	 * Accesseur en lecture sur le champ "open"
	 * @return the mIsOpen
	 */
	public boolean isOpen() {
		return mIsOpen;
	}

	/**
	 * Accesseur en écriture sur le champ "open"
	 * @param isOpen the isOpen to set
	 */
	public void setIsOpen(boolean isOpen) {
		this.mIsOpen = isOpen;
	}
	
	/**
	 * Falls back to CLICK2CALL whenever the centre is closed. When it is open, returns
	 * mCenterType, which is null if never set.
	 */
	public ContactMediaType getAvailableContactMediaType() {
		ContactMediaType ret = ContactMediaType.CLICK2CALL;
		if(mIsOpen) {
			ret = mCenterType;
		}
		return ret;
	}

	
	/**
	 * Reads only the first entry of response.contactMediaInfo. Returns null on null input, missing
	 * nodes, a status code other than 200, or an empty array. It also returns null on any JSON or
	 * cast error, including a first entry without "type" or "open".
	 */
	public static ContactMedia createContactMediaFromJSON(final String callcenterInfo) {
		ContactMedia crm = null;
		if (null != callcenterInfo) {
			try {
				JSONObject jsonResponse = (JSONObject)new JSONTokener(callcenterInfo).nextValue();
				if (jsonResponse.isNull("response")) {
					Logger.w(LOG_TAG, "createContactMediaFromJSON() Error : response is null.");
				} else {
					JSONObject response = (JSONObject) jsonResponse.get("response");
					if (response.isNull("status")) {
						Logger.w(LOG_TAG, "createContactMediaFromJSON() Error : status is null.");
					} else {
						JSONObject status = (JSONObject)response.get("status");
						if (status != null && status.getInt("code") == 200) {
							if (response.isNull("contactMediaInfo")) {
								Logger.w(LOG_TAG, "createContactMediaFromJSON() Error : contactMediaInfo is null.");
							} else {
								JSONArray contactMediaInfo = (JSONArray)response.get("contactMediaInfo");
								if (contactMediaInfo.length() > 0) {
									JSONObject info = (JSONObject)contactMediaInfo.get(0);
									String type = info.getString("type");
									boolean open = info.getBoolean("open");
									// "code" is optional and defaults to the empty string; "type"
									// and "open" are required.
									String code = info.optString("code", "");
									
									crm = new ContactMedia();
									crm.setCode(code);
									// Only "CHAT" and "CLICK_TO_CALL_BACK" are recognised,
									// case-sensitively. Any other type string becomes CLICK2CALL.
									if("CHAT".equals(type)) {
										crm.setCenterType(ContactMediaType.CHAT);
									} else if ("CLICK_TO_CALL_BACK".equals(type)) {
										crm.setCenterType(ContactMediaType.CLICK2CALLBACK);
									} else {
										crm.setCenterType(ContactMediaType.CLICK2CALL);
									}
									crm.setIsOpen(open);
									
								} else {
									Logger.w(LOG_TAG, "createContactMediaFromJSON() Error : contactMediaInfo Array is empty.");
								}
							}
						}  else {
							Logger.w(LOG_TAG, "createContactMediaFromJSON() Error : status code != 200");
						}
					}
				}
			} catch (JSONException e) {
				Logger.e(LOG_TAG, "JSON exception");
			} catch (ClassCastException e) {
				Logger.e(LOG_TAG, "ClassCastException : cannot cast callCenterInfo String to JSONObject.");
			}
		}
		return crm;
	}

	


	@Override
	public String toString() {
		return "CustomerInfo ["
				+ "mCenterType=" + mCenterType + ",\n"
				+ "mIsOpen=" + mIsOpen + ",\n"
				+ "mCode=" + mCode
				+ "]";
	}


}
