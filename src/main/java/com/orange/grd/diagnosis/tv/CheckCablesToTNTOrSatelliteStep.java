package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import javax.inject.Inject;

/**
 * 
 * Step asking the user to check the cables between the STB and the TNT or satellite input. If the user
 * confirm that everything is ok at this level, it moves to
 * the {@link CablesToTNTOrSatelliteCheckedStep}. If the customer has a satellite TV access, the
 * {@link CheckCablesToSatelliteAntennaStep} is launched
 * 
 * 
 */
public final class CheckCablesToTNTOrSatelliteStep extends AbstractTvDiagnosisStep {

	/**
	 * These fields are filled by CheckCablesToTNTOrSatelliteStep__MemberInjector after
	 * construction, so they are still null inside the constructor.
	 */
	@Inject
	IIdentity mIdentity;
	@Inject
	ILiveboxConnectivityManager mConnectivityInstance;

	@Override
	public void initialise() {
		super.initialise();
		// Display proper screen regarding the STB type.
		if (ILiveboxDevice.DeviceType.SETTOPBOXSTELLAR.equals(getDiagnosisSequencer().getSTBType())) {
			setScreenRef("DT_06b");
		} else {
			setScreenRef("DT_06a");
		}
		// Displays check cables to TNT or Satellite view.
		getGuiController().displayCheckCablesToTNTOrSatelliteView();
	}

	@Override
	public void start() {
		super.start();
		// Set buttons visibility.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HELP, true);
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle args) {
		super.onButtonClicked(buttonId, args);
		switch (buttonId) {
			case BUTTON_ID_CONTINUE :

				// The TV connection is marked checked on every CONTINUE, before the choice between
				// the satellite path and the generic path.
				getDiagnosisSequencer().setConnectionSTBTVChecked(true);

				// if the user has a satellite TV access -> move to CheckCablesToSatelliteAntennaStep
				CustomerInfo.TvAccessType tvAccessType = CustomerInfo.TvAccessType.NULL;
				// With no CustomerInfo the type stays NULL, which takes the
				// CablesToTNTOrSatelliteCheckedStep path.
				CustomerInfo customerInfo = mIdentity.getCustomerInfo();
				if (customerInfo != null) {
					tvAccessType = customerInfo.getTvAccessType();
				}
				// Only SAT goes through the extra antenna step, which ends at
				// CablesToSatelliteAntennaCheckedStep instead of
				// CablesToTNTOrSatelliteCheckedStep.
				if (tvAccessType.equals(CustomerInfo.TvAccessType.SAT)) {
					moveToCheckCablesToSatelliteAntennaStep();
				} else {
					// Moves to the next step : CablesToTNTOrSatelliteCheckedStep.
					moveToCablesToTNTOrSateliteCheckedStep();
				}

				break;

			case BUTTON_ID_QUIT :
				// Stop diagnosis.
				getDiagnosisSequencer().stopDiagnosis();
				getGuiController().exit();
				break;

			case BUTTON_ID_HELP :
				showHelpView();
				break;

			default :
				break;
		}

	}

	/**
	 * Moves to the next step {@link CheckCablesToSatelliteAntennaStep}
	 */
	private void moveToCheckCablesToSatelliteAntennaStep() {
		getDiagnosisSequencer().moveToNextStep(this, CheckCablesToSatelliteAntennaStep.class);
	}

	/**
	 * Moves to the next step {@link CablesToTNTOrSatelliteCheckedStep}
	 */
	private void moveToCablesToTNTOrSateliteCheckedStep() {
		getDiagnosisSequencer().moveToNextStep(this, CablesToTNTOrSatelliteCheckedStep.class);
	}

	/**
	 * displays the help view containing the good FAQ regarding the livebox type.
	 */
	private void showHelpView() {
		// Without a current livebox the type stays LIVEBOX_UNKNOWN, and the generic DT_06 FAQ is
		// shown.
		ILivebox.LiveboxType type = ILivebox.LiveboxType.LIVEBOX_UNKNOWN;
		final ILivebox currentLivebox = mConnectivityInstance.getLivebox();
		if (currentLivebox != null) {
			type = currentLivebox.getType();
		}

		/*
		 * Two FAQ exist : one specific for Livebox 4 and LB5
		 * and one generic for other Liveboxes.
		 */
		String helpId = ILivebox.LiveboxType.LIVEBOX_MIB_4.equals(type) || ILivebox.LiveboxType.LIVEBOX_LB5.equals(type)
		                                                                                             ? DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_06_MIB4_HELP_ID)
		                                                                                             : DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_06_HELP_ID);
		getGuiController().displayHelpView(helpId, true);
	}
}
