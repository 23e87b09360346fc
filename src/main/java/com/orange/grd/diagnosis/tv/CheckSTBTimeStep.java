package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Collection;

import javax.inject.Inject;

/**
 * 
 * 
 * Step asking the user to check if the time displayed by the STB is right.
 * 
 * At beginning of this step, a test is done to determine if Stellar STB is connected. This mechanism allows to skip
 * this step because the Stellar box updates its clock on its own.
 */
public final class CheckSTBTimeStep extends AbstractTvDiagnosisStep {

  /**
   * These fields are filled by CheckSTBTimeStep__MemberInjector after construction and are not
   * available in the constructor.
   */
  @Inject
  ILiveboxConnectivityManager mConnectivityInstance;
  @Inject
  IDeviceDetection mDeviceDetection;

	@Override
	public void initialise() {
		super.initialise();
		// Case if the user has just rebooted the livebox, normally time is set
		if (getDiagnosisSequencer().hasLiveboxRebooted() && !getDiagnosisSequencer().isSTBDetected()) {
			setScreenRef("DT_05a");
			getGuiController().displayCheckStbTimeAfterLiveboxRebootView();
		} else {
			// The detection flag is tested first, so the device list is scanned only when an STB
			// was detected.
			if ((getDiagnosisSequencer().isSTBDetected()) && hasStellarSTBConnected()) {
				// Stellar box detected -> no need to display 'DT_05b' screen
				// Stellar box updates its clock on its own
				getDiagnosisSequencer().setSTBType(ILiveboxDevice.DeviceType.SETTOPBOXSTELLAR);
				// Moving on from initialise means no screen reference or view is ever set for this
				// step.
				moveToCheckCablesToTNTOrSatelliteStep();
			} else {
				// Normal case : no connected Stellar box found
				setScreenRef("DT_05b");
				getGuiController().displayCheckSTBTimeView();
			}
		}
	}

	/**
	 * Test if a stellar stb is connected.
	 * {@link IDeviceDetection#getDevices()} may return devices that are not connected, so the connected devices
	 * are filtered directly in this method
	 * 
	 * @return true if Stellar STB is connected
	 */
	private boolean hasStellarSTBConnected() {
		// A null device list, an empty one, or Stellar devices that are all disconnected give
		// false.
		boolean hasStellarSTB = false;
		Collection<IGrdDevice> devices = mDeviceDetection.getDevices();
		if (devices != null) {
			for (IGrdDevice iGrdDevice : devices) {
				if (iGrdDevice.getType().equals(ILiveboxDevice.DeviceType.SETTOPBOXSTELLAR)) {
					// OR the 'hasStellarSTB' value because multiple grdDevices can represent the same concrete STB.
					hasStellarSTB |= iGrdDevice.isConnected();
				}
			}
		}
		return hasStellarSTB;
	}

	@Override
	public void start() {
		super.start();
		// Set buttons visibility.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle args) {
		super.onButtonClicked(buttonId, args);
		switch (buttonId) {
			case BUTTON_ID_YES :
				getDiagnosisSequencer().setSTBClockChecked();
				moveToCheckCablesToTNTOrSatelliteStep();
				break;

			case BUTTON_ID_NO :
				// NO leads to shutting down the STB only if the livebox has not rebooted; after a
				// reboot it goes to the liveplugs question.
				if (!getDiagnosisSequencer().hasLiveboxRebooted()) {
					// Asks the user to shut down the STB
					moveToAskShutdownSTBStep();
				} else {
					moveToAskUseLiveplugsStep();
				}
				break;

			case BUTTON_ID_HELP :
				showHelpView();
				break;

			default :
				break;
		}

	}

	/**
	 * Moves to the next step ({@link CheckCablesToTNTOrSatelliteStep})
	 */
	private void moveToCheckCablesToTNTOrSatelliteStep() {
		getDiagnosisSequencer().moveToNextStep(this, CheckCablesToTNTOrSatelliteStep.class);
	}

	/**
	 * Moves to the next step ({@link AskShutdownSTBStep})
	 */
	private void moveToAskShutdownSTBStep() {
		getDiagnosisSequencer().moveToNextStep(this, AskShutdownSTBStep.class);
	}

	/**
	 * Moves to the next step ({@link AskUseLiveplugsStep})
	 */
	private void moveToAskUseLiveplugsStep() {
		getDiagnosisSequencer().moveToNextStep(this, AskUseLiveplugsStep.class);
	}

	/**
	 * displays the help view containing the good FAQ regarding the livebox type.
	 */
	private void showHelpView() {
		// Without a current livebox the type stays LIVEBOX_UNKNOWN, and the generic DT_05 FAQ is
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
		String helpId =
		                ILivebox.LiveboxType.LIVEBOX_MIB_4.equals(type) || ILivebox.LiveboxType.LIVEBOX_LB5.equals(type)
		                                                                                              ? DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_05_MIB4_HELP_ID)
		                                                                                              : DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DT_05_HELP_ID);
		getGuiController().displayHelpView(helpId, true);
	}
}
