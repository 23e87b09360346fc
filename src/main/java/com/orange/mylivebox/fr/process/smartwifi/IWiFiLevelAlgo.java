package com.orange.mylivebox.fr.process.smartwifi;

/**
 * Interface comprenant toutes les méthodes utiles à l'algorithme de niveau de signal Wi-Fi.
 */
public interface IWiFiLevelAlgo {

    // Méthodes d'incrémentation des offsets
    void incOKIntFar(int newValue);
    /**
     * Deltas may be negative; the implementation stops each offset at zero.
     */
    void incOKIntClose(int newValue);
    void incOKExtFar(int newValue);
    void incOKExtClose(int newValue);

    // Méthodes 'getter'
    int getOKIntFar();
    int getOKExtFar();
    int getOKIntClose();
    int getOKExtClose();

    /**
     * Thresholds derived from the band references and the offsets.
     */
    int getOkFar();
    int getOkClose();
    int getTooCloseOk();
    int getTooFarOk();

    /**
     * Ajout d'une valeur de RSSI
     *
     * @param rssiValue la valeur
     */
    void addNewRSSI(Integer rssiValue);

    /**
     * Changes the sample window size; it never drops below one.
     */
    void incAverageSize(int delta);
    int getAverageSize();
    /**
     * Rounded mean of the current sample window, in dB.
     */
    int getAverage();

    /**
     * @return la distance IHM, par rapport à la box, selon la calcul du niveau de RSSI
     */
    TargetDistance getCurrentTargetDistance();

}
