package com.orange.labs.speedtestcore.model.offer;

import java.io.Serializable;

/**
 * Classe representant l'offre souscrite par l'utilisateur
 */
public class OfferCapture implements Serializable
{
    /**
     * attribut attache a la serialisation
     */
    private static final long serialVersionUID = 1L;
    /**
     * serialVersionUID stays 1L, so changing a field's type breaks reading instances serialized
     * before the change.
     */
    private String label;
    /**
     * This stays 0 until set. A freshly built offer also has a null label and is not in fair use.
     */
    private float maximumTheoricalRate;
    /* valeur vrai si l'offre est penalisee */
    private boolean inFairUse = false;

    /**
     * @return le label
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * @param label le label a definir
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * @return le maximumTheoricalRate
     */
    public float getMaximumTheoricalRate()
    {
        return maximumTheoricalRate;
    }

    /**
     * @param maximumTheoricalRate le maximumTheoricalRate a definir
     */
    public void setMaximumTheoricalRate(float maximumTheoricalRate)
    {
        this.maximumTheoricalRate = maximumTheoricalRate;
    }

    /**
     * @return the inFairUse
     */
    public boolean isInFairUse()
    {
        return inFairUse;

    }

    /**
     * @param inFairUse the inFairUse to set
     */
    public void setInFairUse(boolean inFairUse)
    {
        this.inFairUse = inFairUse;
    }

}
