/*
 * Mutable holder of switches and values that shape simulated diagnosis behaviour: skipping waits
 * or authentication, a data value and a try count, a customer number, a session id and web view
 * settings. It does no work itself, and other code reads these values. Every field starts at its
 * Java default of false, 0 or null.
 */
package com.orange.delc.mock;

public class DELCStub {

	/**
	 * Read through cannotWait and written through setCannotWait, so the field name and the
	 * accessor names differ.
	 */
	private boolean skipTime;
	private String stubDataValue;
	private boolean useSpecificData;
	/**
	 * Stores any int it is given with no range check, so zero or negative values are kept as is.
	 */
	private int nbTryBeforeResult;
	/**
	 * Becomes true on the first setCustomerND call and is never reset afterwards, even if null is
	 * passed later.
	 */
	private boolean useSpecificCustomerND;
	private String customerND;
	private String sessionId;
	private boolean skipAuthent = false;
	private String webviewUrl;
	private String webviewUserAgent;

	public void setCannotWait(boolean cannotWait) {
		this.skipTime = cannotWait;
	}

	public boolean cannotWait() {
		return skipTime;
	}

	public String getStubDataValue() {
		return stubDataValue;
	}

	public void setStubDataValue(String stubDataValue) {
		this.stubDataValue = stubDataValue;
	}

	public boolean isSpecificDataUsed() {
		return useSpecificData;
	}

	public void setUseSpecificData(boolean useSpecificData) {
		this.useSpecificData = useSpecificData;
	}

	public int getNbTryBeforeResult() {
		return nbTryBeforeResult;
	}

	public void setNbTryBeforeResult(int nbTryBeforeResult) {
		this.nbTryBeforeResult = nbTryBeforeResult;
	}

	public String getCustomerND() {
		return customerND;
	}

	public void setCustomerND(String customerND) {
		this.customerND = customerND;
		useSpecificCustomerND = true;
	}

	public boolean isSpecificCustomerNDused() {
		return useSpecificCustomerND;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isAuthentSkipped() {
		return skipAuthent;
	}

	public void setSkipAuthent(boolean skipAuthent) {
		this.skipAuthent = skipAuthent;
	}

	public String getWebviewUrl() {
		return webviewUrl;
	}

	public void setWebviewUrl(String webviewUrl) {
		this.webviewUrl = webviewUrl;
	}

	public String getWebviewUserAgent() {
		return webviewUserAgent;
	}

	public void setWebviewUserAgent(String webviewUserAgent) {
		this.webviewUserAgent = webviewUserAgent;
	}

}
