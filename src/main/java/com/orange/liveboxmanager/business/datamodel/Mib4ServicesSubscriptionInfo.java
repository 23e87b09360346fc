/*
 * Records whether each of five services is subscribed, as boolean flags that start false after the
 * no-arg constructor. The fields are public, so they can be written directly as well as through
 * the setters, and toString prints all five.
 */
package com.orange.liveboxmanager.business.datamodel;

public class Mib4ServicesSubscriptionInfo {
	
	public boolean mTVSubscribed;
	public boolean mVoIpSubscribed;
	public boolean mHubSubscribed;
	public boolean mAirboxSubscribed;
	public boolean mAntivirusSubscribed;
	
	public Mib4ServicesSubscriptionInfo() {}

	public boolean isTVSubscribed() {
		return mTVSubscribed;
	}
	public void setTVSubscribed(boolean tvSubscribed) {
		mTVSubscribed = tvSubscribed;
	}
	
	public boolean isVoIpSubscribed() {
		return mVoIpSubscribed;
	}
	public void setVoIpSubscribed(boolean voIpSubscribed) {
		mVoIpSubscribed = voIpSubscribed;
	}
	
	public boolean isHubSubscribed() {
		return mHubSubscribed;
	}
	public void setHubSubscribed(boolean hubSubscribed) {
		mHubSubscribed = hubSubscribed;
	}
	
	public boolean isAirboxSubscribed() {
		return mAirboxSubscribed;
	}
	public void setAirboxSubscribed(boolean airboxSubscribed) {
		mAirboxSubscribed = airboxSubscribed;
	}

	public boolean isAntivirusSubscribed() {
		return mAntivirusSubscribed;
	}
	/**
	 * The only setter for the antivirus flag that isAntivirusSubscribed reads; it stores the value
	 * as given.
	 */
	public void setmntivirusSubscribed(boolean antivirusSubscribed) {
		mAntivirusSubscribed = antivirusSubscribed;
	}

	public String toString() {
		return "TVSubscribed=" + mTVSubscribed
			+ ", VoIpSubscribed=" + mVoIpSubscribed
			+ ", HubSubscribed=" + mHubSubscribed
			+ ", AirboxSubscribed=" + mAirboxSubscribed
			+ ", AntivirusSubscribed=" + mAntivirusSubscribed;
	}
}
