package com.orange.mylivebox.fr.gui.wifi;

/**
 * Common interface for WiFi settings related activities.
 */
public interface IWiFiSettingsActivity {

    /**
     * Called to notify the activity that a modification of the WiFi has been started or stopped.
     * @param operationInProgress {@code true} if the modification is starting, {@code false} if it's completed.
     */
    void setConfigurationInProgress(boolean operationInProgress);
}
