package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;

/**
 * 
 * End failure step shown when no liveplugs are used between livebox and STB.
 * If the user says "yes", it moves to the self care contact.
 * If the user says "no", the diagnosis is stopped.
 * 
 * 
 */
public final class NoLiveplugsUsedStep extends AbstractTvDiagnosisStep {

  @Override
  public void initialise() {
    super.initialise();
    setScreenRef("DT_12");
    // Displays DT_12 view
    getGuiController().displayNoLiveplugsUsedView();
    // Success is reported as soon as the end screen appears, with the same resolution string as
    // the other end screens, whatever the later answer.
    getGuiController().notifyDiagSuccess("DT_12",
                                         "PANNE_RESOLUTION_INCERTAINE");

  }

  @Override
  public void start() {
    super.start();
    // Title and message are set in start(), after the view from initialise() has been displayed.
    getGuiController().setTitle(DiagnosisMessage.DIAG_TV_END_FAILURE_NO_LIVEPLUG_USED_TITLE);
    getGuiController().showMessage(DiagnosisMessage.DIAG_TV_END_FAILURE_NO_LIVEPLUG_USED);

    // Set buttons visibility.
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);

  }

  @Override
  public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle args) {
    super.onButtonClicked(buttonId, args);
    // Here YES leads to the self care contact and NO stops the diagnosis and exits; neither answer
    // sends a problem-solved or problem-not-solved notification.
    if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO.equals(buttonId)) {
      getDiagnosisSequencer().stopDiagnosis();
      getGuiController().exit();
    } else if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES.equals(buttonId)) {
      moveToSelfCareContactStep();
    }
  }

  /**
   * Move to SurveyInvitationStep
   */
  private void moveToSurveyInvitationStep() {
    getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
  }

  /**
   * Move to SelfCareContactStep
   */
  private void moveToSelfCareContactStep() {
    getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
  }

}
