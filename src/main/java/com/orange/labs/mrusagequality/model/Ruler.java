/*
 * Gson-mapped holder of one ruler's settings, with a getter and setter per field and no
 * validation. Every field is a String except the Boolean visible flag. No value is converted: each
 * JSON value is kept as received, with no parsing or range check, so no ordering between
 * valeur_min and valeur_max, for example, is enforced here. Because it implements Serializable, it
 * can be passed as the class to PersistanceManager.get(key, clazz), and Usage holds one in its
 * ruler field.
 */
package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ruler implements Serializable {

    @SerializedName("illimite")
    @Expose
    private String mIllimite;
    @SerializedName("image")
    @Expose
    private String mImage;
    @SerializedName("valeur_jour_max")
    @Expose
    private String mValeurJourMax;
    @SerializedName("valeur_label")
    @Expose
    private String mValeurLabel;
    @SerializedName("valeur_max")
    @Expose
    private String mValeurMax;
    @SerializedName("valeur_min")
    @Expose
    private String mValeurMin;
    @SerializedName("valeur_mois_max")
    @Expose
    private String mValeurMoisMax;
    @SerializedName("valeur_pas")
    @Expose
    private String mValeurPas;
    @SerializedName("valeur_semaine_max")
    @Expose
    private String mValeurSemaineMax;
    @SerializedName("valeur_type")
    @Expose
    private String mValeurType;
    @SerializedName("valeur_unite")
    @Expose
    private String mValeurUnite;
    @SerializedName("valeur_unite_label")
    @Expose
    private String mValeurUniteLabel;
    /**
     * A boxed Boolean: it is null when the key is absent or JSON null, and unboxing that null in a
     * caller, such as in an if, throws NullPointerException.
     */
    @SerializedName("visible")
    @Expose
    private Boolean mVisible;

    /**
     * 
     * @return
     *     The illimite
     */
    public String getIllimite() {
        return mIllimite;
    }

    /**
     * 
     * @param illimite
     *     The illimite
     */
    public void setIllimite(String illimite) {
        // Setters store the reference given, null included, with no check.
        this.mIllimite = illimite;
    }

    /**
     * 
     * @return
     *     The image
     */
    public String getImage() {
        return mImage;
    }

    /**
     * 
     * @param image
     *     The image
     */
    public void setImage(String image) {
        this.mImage = image;
    }

    /**
     * 
     * @return
     *     The valeurJourMax
     */
    public String getValeurJourMax() {
        // Getters return the field directly, so a value never set, or missing from the JSON, comes
        // back as null.
        return mValeurJourMax;
    }

    /**
     * 
     * @param valeurJourMax
     *     The valeur_jour_max
     */
    public void setValeurJourMax(String valeurJourMax) {
        this.mValeurJourMax = valeurJourMax;
    }

    /**
     * 
     * @return
     *     The valeurLabel
     */
    public String getValeurLabel() {
        return mValeurLabel;
    }

    /**
     * 
     * @param valeurLabel
     *     The valeur_label
     */
    public void setValeurLabel(String valeurLabel) {
        this.mValeurLabel = valeurLabel;
    }

    /**
     * 
     * @return
     *     The valeurMax
     */
    public String getValeurMax() {
        return mValeurMax;
    }

    /**
     * 
     * @param valeurMax
     *     The valeur_max
     */
    public void setValeurMax(String valeurMax) {
        this.mValeurMax = valeurMax;
    }

    /**
     * 
     * @return
     *     The valeurMin
     */
    public String getValeurMin() {
        return mValeurMin;
    }

    /**
     * 
     * @param valeurMin
     *     The valeur_min
     */
    public void setValeurMin(String valeurMin) {
        this.mValeurMin = valeurMin;
    }

    /**
     * 
     * @return
     *     The valeurMoisMax
     */
    public String getValeurMoisMax() {
        return mValeurMoisMax;
    }

    /**
     * 
     * @param valeurMoisMax
     *     The valeur_mois_max
     */
    public void setValeurMoisMax(String valeurMoisMax) {
        this.mValeurMoisMax = valeurMoisMax;
    }

    /**
     * 
     * @return
     *     The valeurPas
     */
    public String getValeurPas() {
        return mValeurPas;
    }

    /**
     * 
     * @param valeurPas
     *     The valeur_pas
     */
    public void setValeurPas(String valeurPas) {
        this.mValeurPas = valeurPas;
    }

    /**
     * 
     * @return
     *     The valeurSemaineMax
     */
    public String getValeurSemaineMax() {
        return mValeurSemaineMax;
    }

    /**
     * 
     * @param valeurSemaineMax
     *     The valeur_semaine_max
     */
    public void setValeurSemaineMax(String valeurSemaineMax) {
        this.mValeurSemaineMax = valeurSemaineMax;
    }

    /**
     * 
     * @return
     *     The valeurType
     */
    public String getValeurType() {
        return mValeurType;
    }

    /**
     * 
     * @param valeurType
     *     The valeur_type
     */
    public void setValeurType(String valeurType) {
        this.mValeurType = valeurType;
    }

    /**
     * 
     * @return
     *     The valeurUnite
     */
    public String getValeurUnite() {
        return mValeurUnite;
    }

    /**
     * 
     * @param valeurUnite
     *     The valeur_unite
     */
    public void setValeurUnite(String valeurUnite) {
        this.mValeurUnite = valeurUnite;
    }

    /**
     * 
     * @return
     *     The valeurUniteLabel
     */
    public String getValeurUniteLabel() {
        return mValeurUniteLabel;
    }

    /**
     * 
     * @param valeurUniteLabel
     *     The valeur_unite_label
     */
    public void setValeurUniteLabel(String valeurUniteLabel) {
        this.mValeurUniteLabel = valeurUniteLabel;
    }

    /**
     * 
     * @return
     *     The visible
     */
    public Boolean isVisible() {
        // Returns the boxed value as is; Boolean.TRUE.equals(isVisible()) reads a missing value as
        // false without unboxing null.
        return mVisible;
    }

    /**
     * 
     * @param visible
     *     The visible
     */
    public void setVisible(Boolean visible) {
        // Passing null is accepted and makes later isVisible calls return null.
        this.mVisible = visible;
    }

}
