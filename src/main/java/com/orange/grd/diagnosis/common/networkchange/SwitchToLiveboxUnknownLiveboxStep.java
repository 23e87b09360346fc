/*
 * Handles a network change onto a box the app does not recognise, by offering the user to continue
 * with it or quit. initialise sets the screen reference and shows the unknown-box view, and start
 * then reveals the Continue and Quit buttons. Continue marks the shared diagnosis sequencer to use
 * another box, initialises the identity from the current BSSID when one exists, and hands over to
 * SwitchToLiveboxCheckStep. Quit stops the diagnosis, disconnects the current box and exits. The
 * four collaborators are set by field injection, so they are null until the member injector has
 * run on the instance.
 */
package com.orange.grd.diagnosis.common.networkchange;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.identity.IIdentity;

import javax.inject.Inject;

/**
 * This step is launched when there is a network change and the current livebox is unknown.
 */
public class SwitchToLiveboxUnknownLiveboxStep extends AbstractDiagnosisStep {

    @Inject DELCSequencer mDELCSequencer;
    @Inject IDiagnosisSequencer mSequencer;
    @Inject ILiveboxConnectivityManager mConnectivity;
    @Inject IIdentity mIdentity;

    @Override
    public final void initialise() {
        super.initialise();
        setScreenRef("D_54 unknown livebox step");
        getGuiController().displaySwitchToWiFiUnkownLiveboxView();
    }

    /* (non-Javadoc)
     * @see com.orange.grd.diagnosis.common.AbstractDiagnosisStep#start()
     */
    @Override
    public final void start() {
        super.start();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    }

    @Override
    public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle parameters) {
        // The base class sees every click first, including buttons that this switch ignores
        // through default.
        super.onButtonClicked(buttonIdentifier, parameters);
        switch (buttonIdentifier) {
            case BUTTON_ID_CONTINUE:
                mSequencer.setUseAnotherLivebox(true);

                // Init the identity if the bssid is available.
                if (mConnectivity.getBssid() != null) {
                    // getBssid() is read twice, once for the test and once for the lookup; when it
                    // returns null the identity is left as it was and the move below still
                    // happens.
                    mIdentity.init(mConnectivity.getLiveboxId(mConnectivity.getBssid()));
                }

                getDiagnosisSequencer().moveToNextStep(this, SwitchToLiveboxCheckStep.class);
                break;
            case BUTTON_ID_QUIT:
                // Quit tears down in this order: first the diagnosis, then the connection, then
                // the GUI.
                getDiagnosisSequencer().stopDiagnosis();
                mConnectivity.disconnectCurrentLivebox();
                getGuiController().exit();
                break;
            default:
                break;
        }
    }
}
