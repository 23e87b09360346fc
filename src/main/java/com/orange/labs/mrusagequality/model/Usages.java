/*
 * Gson model wrapping the list of usages read from the JSON key usages.
 */
package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Usages {
    /**
     * Starts empty, so a response without the key yields an empty list rather than null.
     */
    @SerializedName("usages")
    @Expose
    private List<Usage> mUsages = new ArrayList<>();

    /**
     * 
     * @return
     *     The mUsages
     */
    public List<Usage> getUsages() {
        return mUsages;
    }

    /**
     * 
     * @param usages
     *     The mUsages
     */
    public void setUsages(List<Usage> usages) {
        this.mUsages = usages;
    }
}
