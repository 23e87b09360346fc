/*
 * Stands in for customer details. Name and offer values always come from constants. The access
 * type comes from an injected CustomerInfo when one is set, otherwise from a default. The customer
 * number has three sources in priority order: a value set through setCustomerND, then the injected
 * CustomerInfo, then a default constant.
 */
package com.orange.delc.mock;

import com.orange.grd.identity.CustomerInfo;

public class CustomerInfoStub {

	private static final CustomerInfo.InternetAccessType INTERNET_ACCESS_DEFAULT = CustomerInfo.InternetAccessType.ADSL;
	private static final String CUSTOMER_ND_DEFAULT = "0100000000";
	private static final String CUSTOMER_FIRST_NAME = "Zinedine";
	private static final String CUSTOMER_LAST_NAME = "Zidane";
	private static final String OFFER_CODE = "OC50000000226";
	private static final String OFFER_LABEL = "Offre Open";
	private CustomerInfo.InternetAccessType internetAccessType;
	private String customerND;
	private CustomerInfo mCustomerInfo;
	
	public CustomerInfo getCustomerInfo() {
		return mCustomerInfo;
	}

	public void setCustomerInfo(CustomerInfo mCustomerInfo) {
		this.mCustomerInfo = mCustomerInfo;
	}

	public void setCustomerND(String customerND) {
		this.customerND = customerND;
	}
	
	/**
	 * An explicit number wins, then the injected CustomerInfo's support number, then the default.
	 * For example, with no override and no CustomerInfo it returns CUSTOMER_ND_DEFAULT. Passing
	 * null to setCustomerND brings the fallback chain back into play.
	 */
	public String getCustomerNd() {
		String customerND = this.customerND;
		if(customerND == null) {
			if (getCustomerInfo()!= null) {
				customerND = getCustomerInfo().getNDSupport();
			} else {
				customerND = CUSTOMER_ND_DEFAULT;
			}
		}
		return customerND;
	}
	
	/**
	 * No override exists for the access type. When a CustomerInfo is set, whatever it returns is
	 * passed through with no fallback to the default.
	 */
	public CustomerInfo.InternetAccessType getCustomerAccessType() {
		CustomerInfo.InternetAccessType customerAccessType;
		if (getCustomerInfo()!= null) {
			customerAccessType = getCustomerInfo().getInternetAccessType();
		} else {
			customerAccessType = INTERNET_ACCESS_DEFAULT;
		}
		return customerAccessType;
	}

	public String getCustomerFirstName() {
		return CUSTOMER_FIRST_NAME;
	}

	public String getCustomerLastName() {
		return CUSTOMER_LAST_NAME;
	}

	public String getOfferCode() {
		return OFFER_CODE;
	}

	public String getOfferlabel() {
		return OFFER_LABEL;
	}
}
