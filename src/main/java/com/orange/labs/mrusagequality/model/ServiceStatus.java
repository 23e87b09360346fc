/*
 * Gson holder for a bearer string and the BearerServicesStatus entries parsed from the
 * bearerServicesStatus array; like its elements, it is not Serializable.
 */
package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatus {

    @SerializedName("bearer")
    @Expose
    private String mBearer;
    /**
     * Starts empty, so a missing key yields an empty list, since Gson runs the default
     * constructor; an explicit JSON null or a null passed to the setter still replaces it.
     */
    @SerializedName("bearerServicesStatus")
    @Expose
    private List<BearerServicesStatus> mBearerServicesStatus = new ArrayList<BearerServicesStatus>();

    /**
     * 
     * @return
     *     The bearer
     */
    public String getBearer() {
        return mBearer;
    }

    /**
     * 
     * @param bearer
     *     The bearer
     */
    public void setBearer(String bearer) {
        this.mBearer = bearer;
    }

    /**
     * 
     * @return
     *     The bearerServicesStatus
     */
    public List<BearerServicesStatus> getBearerServicesStatus() {
        // Returns the stored list itself, so adding to it changes this object.
        return mBearerServicesStatus;
    }

    /**
     * 
     * @param bearerServicesStatus
     *     The bearerServicesStatus
     */
    public void setBearerServicesStatus(List<BearerServicesStatus> bearerServicesStatus) {
        this.mBearerServicesStatus = bearerServicesStatus;
    }

}
