/*
 * VoIP diagnosis screen DV_05, which asks the user to check the phone wiring. initialise shows the
 * cable view, start shows Quit and Continue, and Continue records in the sequencer that the wiring
 * was checked before moving to RingPhoneStep. Help picks a FAQ topic from the form factor of the
 * Livebox reported by the injected connectivity manager. When there is no Livebox, or its form
 * factor has no topic of its own, the LB2 topic is shown.
 */
package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class CheckCablesStep extends AbstractVoIpDiagnosisStep {

  private static final String LOG_TAG = CheckCablesStep.class.getName();
  /**
   * One help topic per supported form factor, each resolved once at class initialisation; LB2
   * doubles as the fallback topic.
   */
  private static final String LB2_HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DV_05_LB2_HELP_ID);
  private static final String LB3_HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DV_05_LB3_HELP_ID);
  private static final String LB4_HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DV_05_LB4_HELP_ID);
  private static final String LB5_HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DV_05_LB5_HELP_ID);
  private static final String FB1_HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DV_05_FB1_HELP_ID);
  private static final String FB2_HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DV_05_FB2_HELP_ID);
  private static final String FB3_HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DV_05_FB3_HELP_ID);

  /**
   * Set by CheckCablesStep__MemberInjector from the Toothpick scope; it stays null until
   * injection, and showHelp dereferences it.
   */
  @Inject
  ILiveboxConnectivityManager mConnectivity;

  /**
   * {@inheritDoc}
   */
  @Override
  public void initialise() {
    super.initialise();
    setScreenRef("DV_05");
    getGuiController().displayCheckCablesView();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void start() {
    super.start();
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle actionParameters) {
    super.onButtonClicked(buttonId, actionParameters);
    switch (buttonId) {
      case BUTTON_ID_HELP:
        showHelp();
        break;
      case BUTTON_ID_CONTINUE:
        // Recorded before the move so the flag is already in the sequencer when it switches to the
        // next step.
        getDiagnosisSequencer().setPhoneWiringBeenHasChecked(true);
        moveToRingPhoneStep();
        break;
      case BUTTON_ID_QUIT:
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        break;
      default:
        break;
    }
  }


  private void moveToRingPhoneStep() {
    getDiagnosisSequencer().moveToNextStep(this, RingPhoneStep.class);
  }

  private void showHelp() {
    Logger.d(LOG_TAG, "entering");
    // The connectivity manager may report no Livebox, which is handled by the else branch below.
    ILivebox livebox = mConnectivity.getLivebox();
    if (livebox != null) {
      // Maps the form factor to its topic; for example FORMFACTOR_MIB4 opens the LB4 topic.
      switch (livebox.getFormFactor()) {
        case FORMFACTOR_3:
          getGuiController().displayHelpView(LB3_HELP_TOPIC_ID, true);
          break;
        case FORMFACTOR_MIB4:
          getGuiController().displayHelpView(LB4_HELP_TOPIC_ID, true);
          break;
        case FORMFACTOR_LB5:
          getGuiController().displayHelpView(LB5_HELP_TOPIC_ID, true);
          break;
        case FORMFACTOR_FUNBOX1:
          getGuiController().displayHelpView(FB1_HELP_TOPIC_ID, true);
          break;
        case FORMFACTOR_FUNBOX2:
          getGuiController().displayHelpView(FB2_HELP_TOPIC_ID, true);
          break;
        case FORMFACTOR_FUNBOX3:
          getGuiController().displayHelpView(FB3_HELP_TOPIC_ID, true);
          break;
        // Any form factor without its own case, including LB2 itself, uses the LB2 topic.
        default:
          getGuiController().displayHelpView(LB2_HELP_TOPIC_ID, true);
          break;
      }
    } else {
      // No Livebox known: the same LB2 topic as the default case.
      getGuiController().displayHelpView(LB2_HELP_TOPIC_ID, true);
    }
  }

}
