/*
 * GUI contract for the VoIP diagnosis steps. It adds to the common controller one display method
 * per VoIP screen, plus callbacks that report the user's solved or unsolved answer and a success
 * with its screen reference and reason.
 */
package com.orange.grd.diagnosis.voip;

import com.orange.grd.diagnosis.IDiagnosisGuiController;

public interface IVoIpDiagnosisGuiController extends IDiagnosisGuiController {

  void displayAllowRebootAfterRingingLiveboxView();

  void displayAllowRebootLiveboxView();

  void displayCheckCablesView();

  void displayWaitForLiveboxConfigurationView();

  void displayExplainRingPhoneView();

  void displayRingPhoneView();

  void displayVoIpServiceNotSubscribedView();

  void displayEndPhoneTestFailureView();

  void displayEndSuccessView();

  void displayEndLiveboxConfigurationFailureView();

  void displayEndLiveboxRebootFailureView();

  void notifyUserSetsProblemSolved();

  void notifyUserSetsProblemNotSolved();

  void notifyDiagSuccess(final String screenRef, final String reason);

}
