/*
 * Final VoIP diagnosis screen shown on success, asking whether the problem is solved. start shows
 * screen DV_07, with an extra message, when the sequencer reports that the Livebox configuration
 * was not OK for VoIP at launch, and DV_11 otherwise. Both report success to the GUI controller
 * with the same reason string. Yes notifies a solved problem and moves to SurveyInvitationStep; No
 * notifies an unsolved one and moves to SelfCareContactStep.
 */
package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

public final class EndSuccessStep extends AbstractVoIpDiagnosisStep {

  /**
   * {@inheritDoc}
   */
  @Override
  public void initialise() {
    // Only the view is shown here; the screen reference and texts are set in start, once the
    // launch state is checked.
    super.initialise();
    getGuiController().displayEndSuccessView();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void start() {
    super.start();
    // Not OK at launch gives DV_07 with its content message; OK at launch gives DV_11, which sets
    // no message.
    if (!getDiagnosisSequencer().isConfigurationLiveboxOkForVoipAtLaunch()) {
      setScreenRef("DV_07");
      getGuiController().setTitle(DiagnosisMessage.DIAG_VOIP_END_SUCCESS_DV_07_TITLE);
      getGuiController().setSubtitle(DiagnosisMessage.DIAG_VOIP_END_SUCCESS_DV_07_SUBTITLE);
      getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_END_SUCCESS_DV_07_CONTENT);
      getGuiController().notifyDiagSuccess("DV_07",
          "PANNE_RESOLUTION_INCERTAINE");
    } else {
      setScreenRef("DV_11");
      getGuiController().setTitle(DiagnosisMessage.DIAG_VOIP_END_SUCCESS_DV_11_TITLE);
      getGuiController().setSubtitle(DiagnosisMessage.DIAG_VOIP_END_SUCCESS_DV_11_SUBTITLE);
      getGuiController().notifyDiagSuccess("DV_11",
          "PANNE_RESOLUTION_INCERTAINE");
    }
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle actionParameters) {
    super.onButtonClicked(buttonId, actionParameters);
    // Comparing from the constant means a null buttonId matches neither branch instead of
    // throwing; other buttons get only the superclass handling.
    if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES.equals(buttonId)) {
      getGuiController().notifyUserSetsProblemSolved();
      moveToSurveyInvitationStep();
    } else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO.equals(buttonId)) {
      getGuiController().notifyUserSetsProblemNotSolved();
      moveToSelfCareContactStep();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onBackPressed() {
    // Back ends the whole diagnosis instead of returning to an earlier step, and returns true
    // whatever the superclass returned.
    super.onBackPressed();
    getDiagnosisSequencer().stopDiagnosis();
    getGuiController().exit();
    return true;
  }

  private void moveToSurveyInvitationStep() {
    getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
  }

  private void moveToSelfCareContactStep() {
    getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
  }
}
