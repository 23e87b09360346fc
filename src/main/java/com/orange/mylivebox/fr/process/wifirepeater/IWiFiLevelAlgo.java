/*
 * Contract for an RSSI smoothing and distance classifier: samples go in through addNewRSSI, the
 * current TargetDistance comes out, and the inc methods shift the thresholds and averaging window
 * at run time.
 */
package com.orange.mylivebox.fr.process.wifirepeater;

public interface IWiFiLevelAlgo {
    void addNewRSSI(Integer rssi);

    TargetDistance getCurrentTargetDistance();

    int getOKIntFar();
    void incOKIntFar(int incrementFar);

    int getOKExtFar();
    void incOKExtFar(int incrementFar);

    int getOKIntClose();
    void incOKIntClose(int incrementClose);

    int getOKExtClose();
    void incOKExtClose(int incrementClose);

    int getOkFar();
    int getOkClose();
    int getAverage();

    int getAverageSize();
    void incAverageSize(int incrementSize);

    int getTooFarOk();
    int getTooCloseOk();
}
