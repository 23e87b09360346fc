/*
 * Maps each supported Wi-Fi security type to the string that encodes it, and parses such a string
 * back to its constant.
 */
package com.orange.grd.connectivity.impl.wifinetworkmanager;

/**
 * Keeps track of OS-specific strings to encode Wi-Fi encryption types
 */
public enum NetworkType {
    WEP("WEP"), WPA("WPA"), NO_PASSWORD("nopass");
    private final String mType;

    NetworkType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public static NetworkType fromString(String type) {
        // Any string other than "WEP" or "WPA", "nopass" included, falls back to NO_PASSWORD; a
        // null argument throws NullPointerException from equals.
        NetworkType networkType = NO_PASSWORD;
        if (type.equals(WEP.getType())) {
            networkType = WEP;
        } else if (type.equals(WPA.getType())) {
            networkType = WPA;
        }
        return networkType;
    }
}
