package com.orange.mylivebox.fr.gui.dashboard;

/**
 * Callbacks de l'activité Airbox Usage
 */
public interface IAirboxUsageActivityInterface {

    /**
     * callback de la page de diagnostic
     */
    void startDiagnosis();

    /**
     * callback de la page d'installation
     */
    void startInstallPages();

    /**
     * scroll de l'activité vers le bas
     */
    void scrollDown();

    /**
     * Show a progression in the activity
     * @param parShowProgress whether the progression is shown
     */
    void displayProgression(boolean parShowProgress);

}
