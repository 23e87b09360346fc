package com.orange.labs.speedtestcore.model.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Classe de capture GPS
 */
public class LocationCapture implements Serializable, Cloneable
{
    /**
     * attribut attache a la serialisation
     */
    private static final long serialVersionUID = 1L;
    /**
     * The short keys "lo", "la", "al", "ac", "ns" and "ad" are the JSON names Gson reads and
     * writes, so changing one breaks data already stored or exchanged under the old key. The
     * numeric fields default to 0, so a capture never filled in reads as latitude 0 and longitude
     * 0.
     */
    @SerializedName("lo")
    private double mLongitude; // longitude du GPS
    @SerializedName("la")
    private double mLatitude; // latitude du GPS
    @SerializedName("al")
    private double mAltitude; // altitude du GPS en metres
    @SerializedName("ac")
    private float mAccuracy; // precision du GPS en metres
    @SerializedName("ns")
    private int mSatellitesNumber; // nombre de satellites utilises pour
                                // fournir la position
    private String mLocality;
    @SerializedName("ad")
    private String mAddressText;

    /**
     * @return le mLongitude
     */
    public double getLongitude()
    {
        return mLongitude;
    }

    /**
     * @param longitude le mLongitude a definir
     */
    public void setLongitude(double longitude)
    {
        this.mLongitude = longitude;
    }

    /**
     * @return le mLatitude
     */
    public double getLatitude()
    {
        return mLatitude;
    }

    /**
     * @param latitude le mLatitude a definir
     */
    public void setLatitude(double latitude)
    {
        this.mLatitude = latitude;
    }

    /**
     * @return le mAltitude
     */
    public double getAltitude()
    {
        return mAltitude;
    }

    /**
     * @param altitude le mAltitude a definir
     */
    public void setAltitude(double altitude)
    {
        this.mAltitude = altitude;
    }

    /**
     * @return le mAccuracy
     */
    public float getAccuracy()
    {
        return mAccuracy;
    }

    /**
     * @param accuracy le mAccuracy a definir
     */
    public void setAccuracy(float accuracy)
    {
        this.mAccuracy = accuracy;
    }

    /**
     * @return le mSatellitesNumber
     */
    public int getSatellitesNumber()
    {
        return mSatellitesNumber;
    }

    /**
     * @param satellitesNumber le mSatellitesNumber a definir
     */
    public void setSatellitesNumber(int satellitesNumber)
    {
        this.mSatellitesNumber = satellitesNumber;
    }

    /**
     * Texte de l'adresse humainement intelligible
     * @return le mAddressText
     */
    public String getAddressText()
    {
        return mAddressText;
    }

    /**
     * Texte de l'adresse humainement intelligible
     * @param addressText le mAddressText a definir
     */
    public void setAddressText(String addressText)
    {
        this.mAddressText = addressText;
    }

    public void setLocality(String locality)
    {
        mLocality = locality;
    }

    public String getLocality()
    {
        return mLocality;
    }

    /**
     * retourne l'objet sous forme de chaine
     */
    @Override
    public String toString()
    {
        // A null address or locality is printed as the text "null".
        return "LocationCapture:" + "latitude:" + getLatitude() + "|" + "longitude:"
                + getLongitude() + "|" + "altitude:" + getAltitude() + "|" + "accuracy:"
                + getAccuracy() +
                "|" + "satelliteNumber:" + getSatellitesNumber() +
                "|" + "addressText:" + getAddressText() + "|" + "locality:" + getLocality();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // This is a shallow field copy. The numbers are copied, and both String fields point to
        // the same immutable strings. CloneNotSupportedException cannot occur here because the
        // class implements Cloneable.
        return super.clone();
    }

}
