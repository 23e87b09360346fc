/*
 * Holds the data of one authenticated identity: cookie attributes, msisdn, email, login values,
 * mss, extra raw fields, and wrapped type, origin and hierarchy values. Package code fills it in
 * through the protected setters and init methods, and the interface exposes it read-only. Getters
 * that delegate to TypeInfo, Origin or HierarchyLevel dereference those objects, so the matching
 * initTypeInfo, initOrigin or initHierarchyLevel call must come first. Raw extra fields go into a
 * map keyed by field name.
 */
package com.orange.authentication.lowLevelApi.impl;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelFilterType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class LowLevelAuthenticationIdentityImpl implements LowLevelAuthenticationIdentity, Serializable {
	private HierarchyLevel hierarchicalLevel = null;
	private TypeInfo typeInfo = null;
	private String userGivenLogin = null;
	private String rawValue;
	private String msisdn = null;
	private String email;
	private String loginLabel;
	private String sessionValue;
	private long startTimer;
	private Integer mss;
	private String cookieValue = null;
	private String cookieName = null;
	private String cookieDomain = null;
	private String cookiePath = null;
	private String cookieExpiryDate = null;
	private Origin origin = null;
	private String ussoUri = null;
	private HashMap rawWassupFields;
	private boolean cookieSecure;
	private boolean storable;

	/**
	 * The argument becomes the usso URI; every cookie attribute starts out unset.
	 */
	public LowLevelAuthenticationIdentityImpl(String log) {
		ussoUri = log;
		cookieValue = null;
	}

	protected String getSessionValue(){
		return sessionValue;
	}

	protected String getRawValue() {
		return rawValue;
	}

	protected String getLoginLabel() {
		return loginLabel;
	}

	/**
	 * Requires initTypeInfo to have run; isTypeValid reports whether it has.
	 */
	protected boolean isSpecialType() {
		return typeInfo.isSpecialType();
	}

	protected boolean isTypeValid() {
		return typeInfo != null;
	}

	/**
	 * Takes its argument and discards it; the body is empty.
	 */
	protected void ignoreFlag(boolean flag) {
	}

	protected void ignoreValue(String value) {
	}

	protected void initHierarchyLevel(String hierarchy) {
		hierarchicalLevel = new HierarchyLevel(hierarchy);
	}

	protected void initLevelCode(int level) {
		new LevelCode(level);
	}

	protected void initOrigin(String log) {
		origin = new Origin(log);
	}

	protected void initTypeInfo(int type) {
		typeInfo = new TypeInfo(type);
	}

	/**
	 * The map is created on the first call even when field is null, so it can exist while empty. A
	 * null field is ignored, and a repeated field overwrites the earlier value.
	 */
	protected void putRawWassupField(String field, String log) {
		if (rawWassupFields == null) {
			rawWassupFields = new HashMap();
		}
		if (field != null) {
			rawWassupFields.put(field, log);
		}
	}

	protected void setCookieDomain(String domain) {
		cookieDomain = domain;
	}

	protected void setCookieExpiryDate(String date) {
		cookieExpiryDate = date;
	}

	protected void setCookieExpiryDateFromDate(Date date) {
		SimpleDateFormat sdf = null;
		if (date == null) {
			cookieExpiryDate = null;
			return;
		}
		// The pattern gives 14 digits, from year down to second. Locale.US keeps the digits ASCII
		// whatever the default locale is, and GMT makes the result independent of the device's
		// time zone.
		sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		cookieExpiryDate = sdf.format(date);
	}

	protected void setCookieName(String name) {
		cookieName = name;
	}

	protected void setCookiePath(String path) {
		cookiePath = path;
	}

	protected void setCookieSecure(boolean secure) {
		cookieSecure = secure;
	}

	protected void setCookieValue(String value) {
		cookieValue = value;
	}

	protected void setEmail(String log) {
		email = log;
	}

	protected void setLoginLabel(String label) {
		loginLabel = label;
	}

	protected void setMsisdn(String value) {
		msisdn = value;
	}

	/**
	 * Any input that does not parse, null included, leaves mss null. For example "2" gives 2 and
	 * "abc" gives null.
	 */
	protected void setMss(String _value) {
		try {
			mss = Integer.parseInt(_value);
		} catch (Exception e) {
			mss = null;
		}
	}

	protected void setRawValue(String value) {
		rawValue = value;
	}

	protected void setSessionValue(String cookieSession) {
		sessionValue = cookieSession;
	}

	protected void setStorable(boolean storable) {
		this.storable = storable;
	}

	protected void setUserGivenLogin(String login) {
		userGivenLogin = login;
	}

	@Override
	public String[] getAvailableHierarchicalLevel() {
		return HierarchyLevel.getAvailableLevels();
	}

	@Override
	public String[] getAvailableOrigins() {
		return Origin.getAvailableOrigins();
	}

	@Override
	public String[] getAvailableTypes() {
		return TypeInfo.getAvailableTypes();
	}

	@Override
	public String getCookieDomain() {
		return cookieDomain;
	}

	@Override
	public String getCookieExpiryDate() {
		return cookieExpiryDate;
	}

	@Override
	public String getCookieName() {
		return cookieName;
	}

	@Override
	public String getCookiePath() {
		return cookiePath;
	}

	@Override
	public String getCookieValue() {
		return cookieValue;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public LowLevelFilterType getFilterType() {
		// The order of the checks matters: an mss of 1, 2 or 3 wins over the type. For example,
		// mss 2 with a mobile type gives business, while mss 0 or 4 falls through to the type
		// checks. If nothing matches, null is returned. Whenever mss is outside 1..3, typeInfo
		// must already be set.
		if (mss != null && mss.intValue() > 0 && mss.intValue() < 4) {
			return LowLevelFilterType.business;
		}
		if (typeInfo.isMobile()) {
			return LowLevelFilterType.mobile;
		}
		if (typeInfo.isInternet()) {    //интернет
			return LowLevelFilterType.internet;
		}
		if (typeInfo.isMerged()) {
			return LowLevelFilterType.merged;
		}
		if (typeInfo.isNsru()) {
			return LowLevelFilterType.nsru;
		}
		return null;
	}

	@Override
	public String getHierarchicalLevel() {
		// Requires initHierarchyLevel to have run first.
		return hierarchicalLevel.getLevel();
	}

	public int getIntType() {
		return typeInfo.getIntType();
	}

	@Override
	public String getMsisdn() {
		return msisdn;
	}

	@Override
	public Integer getMss() {
		return mss;
	}

	@Override
	public String getOrigin() {
		// Requires initOrigin to have run first; the three is...Origin methods below have the same
		// requirement.
		return origin.getOrigin();
	}

	@Override
	public HashMap getRawWassupFields() {
		return rawWassupFields;
	}

	@Override
	public String getRawWassupValue(String kay) {
		// Returns null when the map was never created or the key is absent; a key stored with a
		// null value also yields null.
		if (rawWassupFields == null || !rawWassupFields.containsKey(kay)) {
			return null;
		}
		return (String) rawWassupFields.get(kay);
	}

	public long getStartTimer() {
		return startTimer;
	}

	@Override
	public String getType() {
		return typeInfo.getType();
	}

	@Override
	public String getUserGivenLogin() {
		return userGivenLogin;
	}

	@Override
	public String getUssoUri() {
		return ussoUri;
	}

	@Override
	public boolean isCollectiveImplicitAuthenticationOrigin() {
		return origin.isCollectiveImplicitAuthentication();
	}

	@Override
	public boolean isCookieSecure() {
		return cookieSecure;
	}

	@Override
	public boolean isLoginPasswordAuthenticationOrigin() {
		return origin.isLoginPasswordAuthentication();
	}

	@Override
	public boolean isMobileConnectAuthenticationOrigin() {
		return origin.isMobileConnectAuthentication();
	}

	@Override
	public boolean isMobileType() {
		// A null type gives false and a mobile type gives true. A merged type gives true only
		// while userGivenLogin is null, and any other type gives false.
		boolean isMobile = true;
		if (typeInfo == null) {
			return false;
		}
		if (!typeInfo.isMobile()) {
			if (!typeInfo.isMerged()) {
				return false;
			}
			if (userGivenLogin != null) {
				isMobile = false;
			}
		}
		return isMobile;
	}

	@Override
	public boolean isStorable() {
		return storable;
	}

	/**
	 * Records wall-clock milliseconds; getStartTimer returns 0 until this method has been called.
	 */
	public void setStartTimer() {
		startTimer = System.currentTimeMillis();
	}
}
