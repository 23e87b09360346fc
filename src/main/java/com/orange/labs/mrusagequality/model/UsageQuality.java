/*
 * Gson model holding a Quality level, a visibility flag and two criteria texts for the good and
 * medium levels. It is Serializable, so PersistanceManager.get(key, clazz) can read it back after
 * put stored it.
 */
package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UsageQuality implements Serializable {

    @SerializedName("good_criterias")
    @Expose
    private String mGoodCriterias;
    @SerializedName("medium_criterias")
    @Expose
    private String mMediumCriterias;
    /**
     * Gson matches the JSON string to a constant name, so "GOOD" becomes GOOD, while an unknown or
     * absent value leaves null rather than UNKNOW; calling Quality.value() on that null throws.
     */
    @SerializedName("quality")
    @Expose
    private Quality mQuality;
    @SerializedName("visible")
    @Expose
    private Boolean mVisible;

    /**
     * 
     * @return
     *     The goodCriterias
     */
    public String getGoodCriterias() {
        return mGoodCriterias;
    }

    /**
     * 
     * @param goodCriterias
     *     The good_criterias
     */
    public void setGoodCriterias(String goodCriterias) {
        this.mGoodCriterias = goodCriterias;
    }

    /**
     * 
     * @return
     *     The mediumCriterias
     */
    public String getMediumCriterias() {
        return mMediumCriterias;
    }

    /**
     * 
     * @param mediumCriterias
     *     The medium_criterias
     */
    public void setMediumCriterias(String mediumCriterias) {
        this.mMediumCriterias = mediumCriterias;
    }

    /**
     * 
     * @return
     *     The quality
     */
    public Quality getQuality() {
        return mQuality;
    }

    /**
     * 
     * @param quality
     *     The quality
     */
    public void setQuality(Quality quality) {
        this.mQuality = quality;
    }

    /**
     * 
     * @return
     *     The visible
     */
    public Boolean isVisible() {
        // May return null, and unboxing that result throws NullPointerException.
        return mVisible;
    }

    /**
     * 
     * @param visible
     *     The visible
     */
    public void setVisible(Boolean visible) {
        this.mVisible = visible;
    }

}
