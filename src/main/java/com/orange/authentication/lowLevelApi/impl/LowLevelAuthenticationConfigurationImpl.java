/*
 * Holds the mutable settings for low-level authentication, starting from fixed defaults (platform
 * PROD_FR, operator "OFR", service id "SDKAPI", country code "33", long-term cookie allowed, CP
 * not enforced) that callers change through setters and read back through the interface. The
 * expected fingerprint arrays are not stored: they are looked up from whichever platform is
 * selected at the moment of the call, so changing the platform changes them. Extra authentication
 * parameter names live in a list that is created lazily and dropped again by
 * removeAllExtraAuthenticationParameter.
 */
package com.orange.authentication.lowLevelApi.impl;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.lowLevelApi.api.LowLevelFilterType;
import com.orange.authentication.lowLevelApi.api.LowLevelMcAuthenticationPlatform;

import java.util.ArrayList;
import java.util.List;

public class LowLevelAuthenticationConfigurationImpl implements LowLevelAuthenticationConfiguration {
	private static final LowLevelAuthenticationPlatform defaultPlatform = LowLevelAuthenticationPlatform.PROD_FR;
	private LowLevelFilterType[] filterTypes;
	private String mobileCountryOperator = "OFR";
	private String serviceId = "SDKAPI";
	private boolean allowLongTermCookie = true;
	private LowLevelAuthenticationPlatform platform = defaultPlatform;
	/**
	 * Stays null until the first addExtraAuthenticationParameter call and becomes null again after
	 * removeAllExtraAuthenticationParameter, so readers must handle null as well as an empty list.
	 */
	private ArrayList extraAuthenticationParameters = null;
	private String countryCode = "33";
	private boolean cpEnforced = false;

	@Override
	public void addExtraAuthenticationParameter(String parameter) {
		if (extraAuthenticationParameters == null) {
			extraAuthenticationParameters = new ArrayList();
		}
		// Skips duplicates and any name that WtApiRequest.RequestEncoder.getParamNames() already
		// contains. For example, adding "x" twice stores it once, and a name the encoder already
		// uses is never stored.
		if (!extraAuthenticationParameters.contains(parameter)) {
			if (!WtApiRequest.RequestEncoder.getParamNames().contains(parameter)) {
				extraAuthenticationParameters.add(parameter);
			}
		}
	}

	@Override
	public String[] getAvailablePlatforms() {
		List<String> list = new ArrayList<String>();
		// Names come out in the enum's declaration order, one entry per constant.
		for(LowLevelAuthenticationPlatform platform : LowLevelAuthenticationPlatform.values()) {
			list.add(platform.name());
		}
		return list.toArray(new String[list.size()]);
	}

	@Override
	public String getCountryCode() {
		return countryCode;
	}

	@Override
	public String[] getExpectedFPs() {
		// Computed from the current platform on each call, so it tracks
		// setLowLevelAuthenticationPlatform without any caching.
		return LowLevelAuthenticationPlatform.Companion.gethash256FPs(this.platform);
	}

	@Override
	public String[] getExpectedMcFPs() {
		// The platform is first mapped to its Mc counterpart, and the fingerprints of that
		// counterpart are returned.
		return LowLevelMcAuthenticationPlatform.Companion.getMChash256FPs(LowLevelMcAuthenticationPlatform.Companion.getMcPlatform(this.platform));
	}

	@Override
	public ArrayList getExtraAuthenticationParameters() {
		// Returns the internal list itself, so changes a caller makes to it change this
		// configuration.
		return extraAuthenticationParameters;
	}

	@Override
	public LowLevelFilterType[] getFilterTypes() {
		// Null until setFilteredTypes is called.
		return filterTypes;
	}

	@Override
	public String getLowLevelApiVersion() {
		return "10.1.5-1";
    }

	@Override
    public LowLevelAuthenticationPlatform getLowLevelAuthenticationPlatform() {
		return platform;
	}

	@Override
	public String getMobileCountryOperator() {
        return mobileCountryOperator;
    }

	@Override
	public String getServiceId() {
        return serviceId;
    }

	@Override
	public boolean hasAllowLongTermCookie() {
		return allowLongTermCookie;
	}

	@Override
	public boolean isCPEnforced() {
		return cpEnforced;
	}

	@Override
	public void removeAllExtraAuthenticationParameter() {
		if (extraAuthenticationParameters != null) {
			extraAuthenticationParameters.clear();
		}
		// Clearing first also empties any list a caller got earlier from the getter; setting null
		// afterwards makes the getter report null rather than an empty list.
		extraAuthenticationParameters = null;
	}

	@Override
	public void setAllowLongTermCookie(boolean allow) {
		allowLongTermCookie = allow;
	}

	@Override
	public void setCPEnforced(boolean enforced) {
		cpEnforced = enforced;
	}

	@Override
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	@Override
	public void setFilteredTypes(LowLevelFilterType[] types) {
		filterTypes = types;
	}

	@Override
	public void setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform platform) {
		this.platform = platform;
	}

	@Override
	public void setMobileCountryOperator(String value) {
        mobileCountryOperator = value;
    }

	@Override
	public void setServiceId(String value) {
        serviceId = value;
	}
}
