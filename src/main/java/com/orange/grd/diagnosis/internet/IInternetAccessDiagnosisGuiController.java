/*
 * GUI contract for the Internet diagnosis steps. It extends the generic diagnosis controller with
 * the screens these steps display, and with notifyDiagSuccess, which the end steps call with their
 * screen ref and an event status such as PANNE_RESOLUE or PANNE_NON_RESOLUE.
 */
package com.orange.grd.diagnosis.internet;

import android.graphics.Bitmap;

import com.orange.grd.diagnosis.IDiagnosisGuiController;

public interface IInternetAccessDiagnosisGuiController extends IDiagnosisGuiController {

	void displaySelfCareInvitationView();

	void displayAskPppCredentialsView(final boolean retry);

	void displayWaitForWanLinkUpView();

	void displayWaitForPppStatusConnectedView();

	void displaySelectLiveboxView();

	void displayCheckYourCablesView();

	void displayEndSuccessView(final Bitmap downloadedImage);

	void displayEndFailureNetworkTestsInvitationView();

	void notifyDiagSuccess(String screenRef, String networkEventStatus);

    /**
     * Display reboot authorization view
     */
    void displayAllowRebootLiveboxView();

}
