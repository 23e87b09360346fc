package com.orange.labs.speedtestcore.model.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Classe representant la capture GPS de l'utilisateur
 */
public class UserLocation implements Serializable
{
    /**
     * These codes are not in declaration order: MAP is 3 and POSTALADRESS is 4. The int is
     * serialized under "lt", so renumbering a constant changes the meaning of saved locations. A
     * new instance starts at LOCATION_NONE.
     */
    public final static int LOCATION_GPS = 1;
    public final static int LOCATION_NETWORK = 2;
    public final static int LOCATION_POSTALADRESS = 4;
    public final static int LOCATION_MAP = 3;
    public final static int LOCATION_NONE = 5;
    /**
     * Numero de version
     */
    private static final long serialVersionUID = 1L;

    /**
     * Lecture des donnees GPS
     */
    @SerializedName("lc")
    private LocationCapture mLocationCapture = new LocationCapture();
    /**
     * Utilisera t on les coordonnees du GPS ou mettre a jour les coordonnees
     * avec celle du resultat de geocoding ou continuer a utiliser les
     * coordonnees du GPS (metadonnees) si l'utilisateur n'a pas modifie
     * l'adresse postale, le type de position est le GPS
     */
    @SerializedName("lt")
    private int mLocationType = LOCATION_NONE;

    /**
     * @return le mLocationCapture
     */
    public LocationCapture getLocationCapture()
    {
        // This starts as an empty capture with all-zero coordinates. It is null only after
        // setLocationCapture(null).
        return mLocationCapture;
    }

    /**
     * @param locationcapture le mLocationCapture a definir
     */
    public void setLocationCapture(LocationCapture locationcapture)
    {
        // A null argument is accepted and is then returned as is by getLocationCapture.
        this.mLocationCapture = locationcapture;
    }

    /**
     * @return le mLocationType
     */
    public int getLocationType()
    {
        return mLocationType;
    }

    /**
     * @param locationType le mLocationType a definir
     */
    public void setLocationType(int locationType)
    {
        this.mLocationType = locationType;
    }

}
