/*
 * Implements the diagnosis step that asks the user for new PPP credentials and pushes them to the
 * box. refreshGui rebuilds the screen from the sequencer's WAN link status, PPP session status and
 * attempt counter. setPppCredentials reads the login and password from a Bundle, stores them in
 * the sequencer as candidates, rejects a forbidden login prefix, and submits an asynchronous
 * request. That request's listener either hands control to the subclass through
 * moveToWaitForPppStatusConnectedStep or re-enables the GUI with an error. Buttons stay disabled
 * while a request is pending, and only one request runs at a time: a new one starts only when the
 * field is null or finished.
 */
package com.orange.grd.diagnosis.common;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener.ButtonIdentifier;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

import java.util.Locale;

import javax.inject.Inject;

/**
 * This abstract step implement the Set PPP credentials behavior.
 *
 */
public abstract class AbstractAskPppCredentialsStep extends AbstractDiagnosisStep {

    /** This step help topic ID. */
    private static final String SET_PPP_CREDENTIALS_HELP_TOPIC_ID = DiagFaqIds
            .getFaqId(DiagFaqIds.FaqId.D_12B_HELP_ID);

    /** Reference to Connectivity manager. */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /** Reference to the request used to set the PPP credentials. */
    private ILiveboxRequest<Boolean> setPppCredentialsRequest;

    // =================================================
    // Initialization method of any state
    // =================================================
    @Override
    public void refreshGui() {
        // The base refresh runs first, so the title, buttons and messages set below are applied on
        // top of it.
        super.refreshGui();

        updateSetPppCredentialsGui();

        getGuiController().showButton(ButtonIdentifier.BUTTON_ID_CONTINUE,
                true);
        getGuiController().showButton(ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    /**
     * Updates the GUI after one internet check step regarding the current
     * status.
     */
    private void updateSetPppCredentialsGui() {
        // if the Livebox has rebooted successfully, the title displayed is
        // different
        if (getDiagnosisSequencer().hasLiveboxRebooted()) {
            // The title is replaced only after a successful reboot; otherwise the title already
            // shown stays.
            getGuiController().setTitle(
                    DiagnosisMessage.DIAG_INTERNET_REBOOT_LIVEBOX_TITLE);
        }
        getGuiController().showButton(ButtonIdentifier.BUTTON_ID_QUIT, true);
        getGuiController().showButton(ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showActivityIndicator(false);

        DiagnosisMessage errorMessage;

        // Causes are checked in order: WAN link, then PPP session, then internet access. For
        // example, WAN UP with PPP not CONNECTED gives PPP_KO. Because equals is called on the
        // constant, a null status from the sequencer counts as not UP or not CONNECTED and does
        // not throw.
        if (!LiveboxWanLinkStatus.UP.equals(getDiagnosisSequencer()
                .getWanLinkStatus())) {
            // Step failed because WAN link is down
            Logger.d(this.getLogTag(), "WAN link status is down");
            errorMessage = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_WAN_KO;
        } else if (!LiveboxPppSessionStatus.CONNECTED.equals(getDiagnosisSequencer()
                .getPppSessionStatus())) {
            // Step failed because PPP link is down
            Logger.d(this.getLogTag(), "PPP session status is not connected");
            errorMessage = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_PPP_KO;
        } else {
            // Step failed because Internet is not available
            Logger.w(this.getLogTag(), "Internet access is not available");
            errorMessage = DiagnosisMessage.DIAG_INTERNET_WAIT_INTERNET_ACCESS_KO;
        }

        // The counter grows only after a request is actually submitted. A value above 0 therefore
        // means an earlier attempt was sent, so the credentials error is shown before the cause
        // message.
        if (getDiagnosisSequencer().getPppSetCounter() > 0) {
            getGuiController().showMessage(
                    DiagnosisMessage.DIAG_INTERNET_SET_PPP_CREDENTIALS_ERROR);
        }

        getGuiController().showMessage(errorMessage);
    }

    /**
     * Set the PPP credentials to Livebox.
     *
     * @param dataForm
     *            data form holding the "pppLogin" and "pppPassword" values
     */
    protected void setPppCredentials(Bundle dataForm) {
        // disable GUI
        enableGUI(false);
        // The indicator is shown before any check. Each branch below that does not end in a
        // submitted request hides it again and re-enables the buttons.
        getGuiController().showActivityIndicator(true);

        if (mConnectivity != null) {
            // May be null; this is tested only in the non-forbidden branch below.
            ILivebox livebox = mConnectivity.getLivebox();

            // getString returns null for a missing key. A null login skips the prefix check and
            // goes on to the request.
            String pppUsername = dataForm.getString("pppLogin");
            String pppPassword = dataForm.getString("pppPassword");
            // Candidates are stored before validation, so even a rejected or failing login and
            // password are recorded in the sequencer.
            getDiagnosisSequencer().setPPPLoginCandidate(pppUsername);
            getDiagnosisSequencer().setPPPPasswordCandidate(pppPassword);

            // Lowercasing with Locale.ROOT keeps the prefix test independent of the device locale.
            // A matching login is refused locally: no request is sent and the attempt counter is
            // not increased.
            if (pppUsername != null && pppUsername.toLowerCase(Locale.ROOT).startsWith("pnp/orange")) {
                Logger.i(this.getLogTag(), "PPP credentials could not be set: forbidden login.");
                getGuiController().showMessage(
                        DiagnosisMessage.DIAG_INTERNET_SET_PPP_CREDENTIALS_ERROR);
                enableGUI(true);
                getGuiController().showActivityIndicator(false);
            } else {
                // Nothing is started without a box or while a previous request is still pending.
                // That else branch only logs and restores the GUI, with no message to the user.
                if (livebox != null && (setPppCredentialsRequest == null || setPppCredentialsRequest
                        .isFinished())) {
                    // start set PPP credentials request
                    setPppCredentialsRequest = livebox.setPppCredentials(
                            pppUsername, pppPassword);
                    // The listener is attached before submission, so no status change from the
                    // request can be missed.
                    setPppCredentialsRequest
                            .setListener(new ILiveboxRequestListener<Boolean>() {

                                // Non-final statuses are ignored, and so is any result that
                                // arrives after this step stopped running. This keeps a late
                                // answer from driving the GUI of another step.
                                @Override
                                public void onLiveboxRequestStatusChange(
                                        ILiveboxRequest<Boolean> liveboxRequest,
                                        LiveboxRequestStatus newStatus) {
                                    // Check if this step is running
                                    if (liveboxRequest.isFinished()
                                            && isStepRunning()) {
                                        // the request is complete, check if it
                                        // worked
                                        if (liveboxRequest.hasSucceeded()) {
                                            Logger.i(getLogTag(),
                                                    "New PPP credentials set, wait for the PPP session to be connected.");
                                            // On success the subclass decides the next step. The
                                            // buttons stay disabled because the user leaves this
                                            // screen.
                                            moveToWaitForPppStatusConnectedStep();
                                        } else {
                                            Logger.i(
                                                    getLogTag(),
                                                    "PPP credentials could not be set, error."
                                                            + liveboxRequest.getError().getErrorDescription());
                                            // On failure the user stays on this step with the
                                            // buttons enabled, so the credentials can be corrected
                                            // and sent again.
                                            getGuiController()
                                                    .showMessage(
                                                            DiagnosisMessage.DIAG_INTERNET_SET_PPP_CREDENTIALS_ERROR);
                                            enableGUI(true);
                                            getGuiController()
                                                    .showActivityIndicator(false);
                                        }
                                    }

                                }

                                @Override
                                public void onLiveboxRequestProgressUpdate(
                                        ILiveboxRequest<Boolean> liveboxRequest,
                                        int progress) {
                                }

                            });
                    // The && short-circuits, so a request that is not ready is never submitted.
                    if (setPppCredentialsRequest.isReady()
                            && livebox.submitRequest(setPppCredentialsRequest)) {
                        Logger.i(getLogTag(), "Set PPP credentials request sent");

                        // Count the PPP credentials attempts
                        getDiagnosisSequencer().increasePppSetCounter();
                    } else {
                        // Clearing the field lets the next call build a fresh request instead of
                        // being blocked by the pending-request guard above.
                        setPppCredentialsRequest = null;
                        // Re-enable GUI
                        enableGUI(true);
                        getGuiController().showActivityIndicator(false);
                        // show error popup
                        getGuiController()
                                .showMessage(
                                        DiagnosisMessage.DIAG_INTERNET_SET_PPP_CREDENTIALS_ERROR);
                    }
                } else {
                    // Re-enable GUI
                    enableGUI(true);
                    getGuiController().showActivityIndicator(false);
                    Logger.d(getLogTag(),
                            "No valid Livebox, cannot change the PPP credentials, or request already running");
                }
            }
        } else {
            // Re-enable GUI
            enableGUI(true);
            getGuiController().showActivityIndicator(false);
            Logger.d(getLogTag(),
                    "LiveboxConnectivityManager is null, cannot change the PPP credentials");
            // A missing connectivity manager is treated as unrecoverable and leaves the step for
            // UnhandledErrorStep.
            handleUnexpectedErrorCase();
        }
    }

    /**
     * Method to be called when the step detects a faulty behavior that must be
     * stopped
     */
    protected void handleUnexpectedErrorCase() {
        Logger.e(getLogTag(),
                "An unexpected error occurred: we will remaing stuck here!");
        // This step is passed as the current one, so the sequencer leaves it for
        // UnhandledErrorStep.
        getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
    }

    /**
     * Show the help for this step.
     */
    protected void showSetPPPCredentialsHelp() {
        // The topic id is resolved once, in the static initializer.
        getGuiController().displayHelpView(SET_PPP_CREDENTIALS_HELP_TOPIC_ID,
                true);
    }

    /**
     * Enable or disable the GUI buttons.
     *
     * @param enable
     *            true to enable the buttons, false to disable them
     */
    private void enableGUI(boolean enable) {
        // HELP is disabled and enabled together with CONTINUE and QUIT, even though refreshGui
        // does not show it.
        getGuiController().enableButton(ButtonIdentifier.BUTTON_ID_CONTINUE,
                enable);
        getGuiController()
                .enableButton(ButtonIdentifier.BUTTON_ID_HELP, enable);
        getGuiController().enableButton(ButtonIdentifier.BUTTON_ID_QUIT, enable);
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        // Declared final, so subclasses cannot forbid switching to the background during this
        // step.
        return true;
    }

    /**
     * Should send the user to the next step waiting for the PPP status to be
     * connected.
     */
    public abstract void moveToWaitForPppStatusConnectedStep();
}
