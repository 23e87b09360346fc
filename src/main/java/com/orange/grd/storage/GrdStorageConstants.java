/*
 * Holds the key strings used for stored data. Keys containing %s are format patterns that become
 * one key per identifier. Keys without it name a single app-wide entry.
 */
package com.orange.grd.storage;

public final class GrdStorageConstants {

    /**
     * Example: String.format(LIVEBOX_ADMIN_PASSWORD_KEY, "abc") yields "AdminPassword-abc", so
     * each identifier gets its own stored value.
     */
    public static final String LIVEBOX_ADMIN_PASSWORD_KEY = "AdminPassword-%s";
    public static final String LIVEBOX_WEP_BASED_ADMIN_PASSWORD_KEY = "WepBasedAdminPassword-%s";
    public static final String LIVEBOX_CUSTOINFO_ASSOC_KEY = "CustomerInfo-%s";
    public static final String LIVEBOX_LBINFO_ASSOC_KEY = "LBInfo-%s";
    public static final String LIVEBOX_IDENTITY_ASSOC_KEY = "IdentityAssociationv2-%s";
    public static final String LIVEBOX_IDENTITY_LBTYPE_ASSOC_KEY = "IdentityAssociationLBType-%s";
    /**
     * The SERVICE_* patterns join with an underscore while most others use a hyphen; the exact
     * literal is the storage key, so renaming it makes values saved under the old text
     * unreachable.
     */
    public static final String SERVICE_INTERNET_WORKED = "SERVICE_INTERNET_WORKED_%s";
    public static final String SERVICE_VOIP_WORKED = "SERVICE_VOIP_WORKED_%s";
    public static final String SERVICE_TV_WORKED = "SERVICE_TV_WORKED_%s";
    /**
     * These two have no placeholder, so only the last value written is kept.
     */
    public static final String STORAGE_LASTLIVEBOX_BSSID_KEY = "LASTBSSID";
    public static final String STORAGE_LASTLIVEBOX_SSID_KEY = "LASTSSID";
    public static final String LIVEBOX_ID_SAVED_LIST_KEY = "LiveboxIDAssociatedList";
    public static final String HIDE_WIFI_KEY_ON_DASHBOARD = "HIDE_WIFI_KEY_ON_DASHBOARD";
    public static final String LIVEBOX_SAVE_ADMIN_PASSWORD_OPTION_KEY = "SaveAdminPassword-%s";
    public static final String STORAGE_PROMOTE_REMOTE_ACCESS_CLICKED = "PROMOTE_REMOTE_ACCESS_CLICKED-%s";
    /**
     * The whole literal, suffix included, is the key; editing any part of it leaves the flag
     * stored under the previous text unreachable through this constant.
     */
    public static final String CUSTOMER_CONSENT_DISPLAYED_ONCE = "CUSTOMER_CONSENT_DISPLAYED_ONCE8.8.0";
    public static final String STORAGE_DEVICE_UUID_KEY = "DEVICE_UUID";
    public static final String REMOTE_AUTHENTICATION_WORKED_ONCE = "REMOTE_AUTHENTICATION_WORKED_ONCE";
    public static final String NOTIFICATION_LIST_KEY = "NOTIFICATION_LIST_KEY_%s";
    public static final String NOTIFICATION_TIMESTAMP_KEY = "NOTIFICATION_TIMESTAMP_KEY_%s";
    public static final String WIFILAN_AUTODIAG_LAST_ERROR = "WIFILAN_AUTODIAG_LAST_ERROR_%s";
    public static final String SPEED_TEST_BOX_LAST_VALUE = "SPEED_TEST_BOX_LAST_VALUE_%s";
    public static final String STORAGE_INTERNET_BREAK_FIRST_USE_DISPLAYED = "INTERNET_BREAK_FIRST_USE_DISPLAYED-%s";
    public static final String ONT_SFP_PLUGGED_KEY = "ONT_SFP_PLUGGED_KEY";
    public static final String LAST_USED_LOGIN_FOR_AUTHENT_KEY = "LastUsedLoginAuthent";
    public static final String STORAGE_TRAFFIC_HISTORY_FIRST_USE_DISPLAYED = "TRAFFIC_HISTORY_FIRST_USE_DISPLAYED";
    public static final String STORAGE_WIFI_GUEST_FIRST_USE_DISPLAYED = "WIFI_GUEST_FIRST_USE_DISPLAYED-%s";
    public static final String STORAGE_MAP_FIRST_USE_DISPLAYED = "MAP_FIRST_USE_DISPLAYED";

    public static final String STORAGE_MAP_SMART_WIFI_DISPLAYED = "STORAGE_MAP_SMART_WIFI_DISPLAYED";
    public static final String SUPPORT_5GHZ_KEY = "SUPPORT_5GHZ_KEY";

    // Preference definitions for changing agreement
    public static final String PREFERENCE_DO_ANALYTICS_KEY = "com.orange.grd.preference.analyticsKey";
    /**
     * The one non-String constant here, a plain boolean rather than a key.
     */
    public static final boolean PREFERENCE_DO_ANALYTICS_DEFAULT_VALUE = true;

    /**
     * Has no %s, so String.format adds no identifier; any suffix after the trailing underscore has
     * to be appended by plain concatenation.
     */
    public static final String STORAGE_BSSID = "BSSID_";

    /**
     * Private constructor plus the final class keep this a holder of static constants that cannot
     * be instantiated or subclassed.
     */
    private GrdStorageConstants() {
        // Does nothing --> constants class
    }

}
