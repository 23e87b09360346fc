/*
 * Gson fills this plain holder from one JSON object with four fields, each reached through a
 * getter and setter with no logic in between. ServiceStatus keeps a list of these. The class is
 * not Serializable, so it cannot be passed as the class to PersistanceManager.get(key, clazz),
 * although put can still store it as JSON.
 */
package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BearerServicesStatus {

    @SerializedName("description")
    @Expose
    private String mDescription;
    /**
     * Being a primitive int, a JSON object without a level key leaves this at 0, not null.
     */
    @SerializedName("level")
    @Expose
    private int mLevel;
    @SerializedName("resolutionMessage")
    @Expose
    private String mResolutionMessage;
    @SerializedName("service")
    @Expose
    private String mService;

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * 
     * @return
     *     The level
     */
    public int getLevel() {
        return mLevel;
    }

    /**
     * 
     * @param level
     *     The level
     */
    public void setLevel(int level) {
        this.mLevel = level;
    }

    /**
     * 
     * @return
     *     The resolutionMessage
     */
    public String getResolutionMessage() {
        return mResolutionMessage;
    }

    /**
     * 
     * @param resolutionMessage
     *     The resolutionMessage
     */
    public void setResolutionMessage(String resolutionMessage) {
        this.mResolutionMessage = resolutionMessage;
    }

    /**
     * 
     * @return
     *     The service
     */
    public String getService() {
        return mService;
    }

    /**
     * 
     * @param service
     *     The service
     */
    public void setService(String service) {
        this.mService = service;
    }

}
