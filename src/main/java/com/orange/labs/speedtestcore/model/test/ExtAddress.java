/*
 * Gson model holding the remote address read from the JSON key tfRemoteAddress, empty until it is
 * set or parsed.
 */
package com.orange.labs.speedtestcore.model.test;

import com.google.gson.annotations.SerializedName;

public class ExtAddress {

    @SerializedName("tfRemoteAddress")
    private String mRemoteAddress = "";

    public String getRemoteAddress() {
        return mRemoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.mRemoteAddress = remoteAddress;
    }

}
