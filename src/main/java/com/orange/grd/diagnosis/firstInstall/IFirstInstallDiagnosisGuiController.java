/*
 * Extends the general diagnosis GUI controller with the views the first-install steps display: PPP
 * wait, credential entry with an optional warning, connection check and sync failure, and
 * redeclares displaySwitchToWiFiFailView.
 */
package com.orange.grd.diagnosis.firstInstall;

import com.orange.grd.diagnosis.IDiagnosisGuiController;

public interface IFirstInstallDiagnosisGuiController extends IDiagnosisGuiController {
    void displayWaitForPppStatusConnectedView();

    void displayAskPppCredentialsView(boolean showWarning);

    void displayConnectionCheckingView();

    @Override
    void displaySwitchToWiFiFailView();

    void displaySynchroKOView();
}
