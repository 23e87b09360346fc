/*
 * Gson model with text fields for id, name, icon and three descriptions. It also holds nested
 * NetworkWeather, Ruler and Speedtest objects, which Gson builds from the network_weather, ruler
 * and speedtest keys. Implementing Serializable lets PersistanceManager.get(key, clazz) read it
 * back after put stored it as JSON. The getters and setters only read and write fields, with no
 * checks or derived values.
 */
package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Usage implements Serializable {

    /**
     * The id is kept as a String; nothing here checks it for null or uniqueness.
     */
    @SerializedName("id")
    @Expose
    private String mId;
    /**
     * Nothing here picks one of the three descriptions; a caller choosing by Quality must also
     * handle UNKNOW, which has no description field.
     */
    @SerializedName("description_bad")
    @Expose
    private String mDescriptionBad;
    @SerializedName("description_good")
    @Expose
    private String mDescriptionGood;
    @SerializedName("description_medium")
    @Expose
    private String mDescriptionMedium;
    @SerializedName("icon")
    @Expose
    private String mIcon;
    @SerializedName("name")
    @Expose
    private String mName;
    /**
     * Nested objects stay null when their key is missing, so callers of getNetworkWeather,
     * getRuler or getSpeedtest must check before reading their fields.
     */
    @SerializedName("network_weather")
    @Expose
    private NetworkWeather mNetworkWeather;
    @SerializedName("ruler")
    @Expose
    private Ruler mRuler;
    @SerializedName("speedtest")
    @Expose
    private Speedtest mSpeedtest;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return mId;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * 
     * @return
     *     The descriptionBad
     */
    public String getDescriptionBad() { return mDescriptionBad; }

    /**
     * 
     * @param descriptionBad
     *     The description_bad
     */
    public void setDescriptionBad(String descriptionBad) { this.mDescriptionBad = descriptionBad; }

    /**
     * 
     * @return
     *     The descriptionGood
     */
    public String getDescriptionGood() {
        return mDescriptionGood;
    }

    /**
     * 
     * @param descriptionGood
     *     The description_good
     */
    public void setDescriptionGood(String descriptionGood) {
        this.mDescriptionGood = descriptionGood;
    }

    /**
     * 
     * @return
     *     The descriptionMedium
     */
    public String getDescriptionMedium() {
        return mDescriptionMedium;
    }

    /**
     * 
     * @param descriptionMedium
     *     The description_medium
     */
    public void setDescriptionMedium(String descriptionMedium) { this.mDescriptionMedium = descriptionMedium; }

    /**
     * 
     * @return
     *     The icon
     */
    public String getIcon() {
        return mIcon;
    }

    /**
     * 
     * @param icon
     *     The icon
     */
    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return mName;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 
     * @return
     *     The networkWeather
     */
    public NetworkWeather getNetworkWeather() {
        return mNetworkWeather;
    }

    /**
     * 
     * @param networkWeather
     *     The network_weather
     */
    public void setNetworkWeather(NetworkWeather networkWeather) {
        this.mNetworkWeather = networkWeather;
    }

    /**
     * 
     * @return
     *     The ruler
     */
    public Ruler getRuler() {
        return mRuler;
    }

    /**
     * 
     * @param ruler
     *     The ruler
     */
    public void setRuler(Ruler ruler) {
        // Replaces the whole Ruler reference; the caller's object is shared, not copied.
        this.mRuler = ruler;
    }

    /**
     * 
     * @return
     *     The speedtest
     */
    public Speedtest getSpeedtest() {
        return mSpeedtest;
    }

    /**
     * 
     * @param speedtest
     *     The speedtest
     */
    public void setSpeedtest(Speedtest speedtest) {
        this.mSpeedtest = speedtest;
    }
}
