/*
 * Shows the self-care contact view and, when both the local and DELC diagnoses have run, pushes a
 * local diagnosis code to mDELCSequencer. initialise sets the base screen reference from
 * mScreenRef, and start then replaces it with one chosen from the pre-diagnosis end status, along
 * with a matching message. The home button, the quit button and back all stop the diagnosis and
 * close the GUI.
 */
package com.orange.grd.diagnosis.common;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisGenerator;
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisKey;
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisValue;
import com.orange.tools.logger.Logger;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * This step will propose buttons to contact the support or to return to the home screen.
 * Depending on the prediagnosis end status, it will print a specific text to the user.
 *
 */

public final class SelfCareContactStep extends AbstractDiagnosisStep {

    /**
     * Set once in the constructor and read only by initialise; start overwrites the screen
     * reference afterwards.
     */
    private final String mScreenRef;
    @Inject
    DELCSequencer mDELCSequencer;

    public SelfCareContactStep() {
        mScreenRef = "D_51";
    }

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef(mScreenRef);
        getGuiController().displayContactSelfCareView();

        // generate diagnosis code
        if (getDiagnosisSequencer().hasLocalDiagnosisBeenStarted() && getDiagnosisSequencer().hasDELCDiagnosisBeenStarted()) {
            // The GUI controller builds the code map, and it is sent as JSON only inside this
            // branch; if either diagnosis has not started, nothing is pushed.
            HashMap<CodeDiagnosisKey, CodeDiagnosisValue> codeDiagnosisMap = getGuiController().generateDiagnosisCode();

            // A JSONException is logged at debug level and the push is skipped; initialise still
            // completes normally.
            try {
                mDELCSequencer.pushLocalDiagnosisCode(CodeDiagnosisGenerator.diagnosisCodeToJson(codeDiagnosisMap));
            } catch (JSONException e) {
                Logger.d(getLogTag(), "JSONException", e);
            }
        }
    }

    @Override
    public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle argument) {
        super.onButtonClicked(buttonId, argument);
        switch (buttonId) {
        // Home and quit share one path: the diagnosis is stopped first, then the GUI is closed.
        case BUTTON_ID_HOME:
        case BUTTON_ID_QUIT:
            getDiagnosisSequencer().stopDiagnosis();
            getGuiController().exit();
            break;
        case BUTTON_ID_SELF_CARE:
            // self care contact only stops the diagnosis, the view stays displayed
            getDiagnosisSequencer().stopDiagnosis();
            break;
        default:
            break;
        }
    }

    @Override
    public void start() {
        super.start();

        // The success status and any unlisted status both show DIAGMSG_TEST_NO_STATUS and differ
        // only in screen reference. The failure status shows the switch-to-data-cancelled message.
        switch (getDiagnosisSequencer().getEndPrediagStatus()) {
        case PREDIAG_SUCCESS:
            // The reference is set on the step and pushed to the GUI, so both hold the same value.
            setScreenRef("D_51c");

            getGuiController().updateScreenRef("D_51c");

            getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_NO_STATUS);
            break;

        case PREDIAG_FAILED:
            setScreenRef("D_51f");

            getGuiController().updateScreenRef("D_51f");

            getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_SWITCH_TO_DATA_CANCELLED);
            break;

        default:
            setScreenRef("D_51?");

            getGuiController().updateScreenRef("D_51?");

            getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_NO_STATUS);
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whatever the base class returns, after stopping the diagnosis and exiting.
        super.onBackPressed();

        // on back press, stop diagnosis and exit
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }

    @Override
    public boolean allowBackgroundSwitch() {
        return true;
    }

    @Override
    public boolean allowLiveboxConnectionLoss() {
        return true;
    }
}
