/*
 * Gson model of a response that holds the service status list read from the JSON key
 * servicesStatus.
 */
package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatusListRes {
    /**
     * Starts empty, so the getter returns an empty list when the key is absent from the JSON.
     */
    @SerializedName("servicesStatus")
    @Expose
    private List<ServiceStatus> mServiceStatus = new ArrayList<>();

    /**
     * 
     * @return
     *     The mServiceStatus
     */
    public List<ServiceStatus> getServiceStatus() {
        return this.mServiceStatus;
    }

    /**
     * 
     * @param serviceStatus
     *     The mServiceStatus
     */
    public void setServiceStatus(List<ServiceStatus> serviceStatus) {
        // Stores the caller's list itself, so later changes the caller makes to that list show
        // through here.
        this.mServiceStatus = serviceStatus;
    }

}
