package com.orange.mylivebox.fr.process.smartwifi;

/**
 * Distance IHM cible envisagée, par rapport à la box, déterminée à partir du calcul du RSSI
 */
public enum TargetDistance {
    TOO_CLOSE,
    CORRECT,
    TOO_FAR,
    /**
     * WiFiLevelAlgo never assigns this value and treats it like TOO_FAR.
     */
    UNDEFINED
}
