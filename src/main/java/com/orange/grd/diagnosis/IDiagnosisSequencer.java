/*
 * Contract for the diagnosis sequencer. It extends IDiagnosisGuiListener, so button, back, error
 * and visibility callbacks from the viewer reach the sequencer directly. It also holds the session
 * state that steps read and write between transitions. A caller sets the GUI controller, then
 * starts a service diagnosis, passing a symptom ID where the method takes one. Each step then
 * hands control on by calling moveToNextStep or moveToPreviousStep with itself as the current
 * step. Most remaining members are setter and getter pairs, or argument-free setters that record a
 * fact learned during the run.
 */
package com.orange.grd.diagnosis;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.orange.grd.connectivity.ConnectivityType;
import com.orange.grd.diagnosis.common.autodiag.AutoDiagResult;
import com.orange.grd.diagnosis.impl.DiagnosisSequencer;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData;

/**
 * Diagnosis manager, which orchestrates launch of native and symptom diagnosis and transitions between diagnosis steps.
 */
public interface IDiagnosisSequencer extends IDiagnosisGuiListener {

	// Those ID are the base for Remote Diagnosis scripts
	enum SymptomDiagnosisID {
		/**
		 * Each constant passes its short code to the constructor, and getCode returns it
		 * unchanged; for example INTERNET_LAG.getCode() gives "CNX_LENT". Because the code is
		 * stored apart from name(), renaming a constant does not change the code.
		 */
		INTERNET_NO_CONNECTION("CNX_KO"), INTERNET_FREQUENT_DISCONNECTIONS("DECNX"), INTERNET_LAG("CNX_LENT"), INTERNET_NAV_TROUBLES(
				"CNX_NAV"), VOIP_TRANSMISSION_RECEPTION("EM_REC_KO"), VOIP_TRANSMISSION_ONLY("EM_KO"), VOIP_RECEPTION_ONLY(
						"REC_KO"), VOIP_QUALITY("QUAL"), TV_BLACK_SCREEN("ACCES_KO"), TV_VOD("VOD"), TV_BAD_QUALITY(
								"QUAL_IM"), TV_ACCESS_RIGHTS("DROITS");

		/**
		 * Final and set once in the constructor, so a constant's code cannot change at runtime.
		 */
		private final String mCode;

		/**
		 * Enum constructors are implicitly private, so only the constants listed above can exist.
		 */
		SymptomDiagnosisID(String code) {
			mCode = code;
		}

		/**
		 * Returns the stored code, not name(); for example TV_ACCESS_RIGHTS yields "DROITS".
		 */
		public String getCode() {
			return mCode;
		}
	}

	/**
	 * Service areas a diagnosis can target; getCurrentServiceDiagnosis returns one of these. Each
	 * code is the constant name without the _SERVICE_ID suffix, for example WIFI_SERVICE_ID yields
	 * "WIFI".
	 */
	enum ServiceDiagnosisID {
		INTERNET_SERVICE_ID("INTERNET"), WIFI_SERVICE_ID("WIFI"), VOIP_SERVICE_ID("VOIP"), TV_SERVICE_ID(
				"TV"), FIRST_INSTALL_SERVICE_ID("FIRST_INSTALL");

		private final String mCode;

		ServiceDiagnosisID(String code) {
			mCode = code;
		}

		public String getCode() {
			return mCode;
		}
	}

	/*
	 * RESOURCE STATUS
	 */

	/**
	 * Find out if sequencer is ready to run a diagnosis
	 * 
	 * @return true if sequencer is ready to run
	 */
	boolean isReady();

	/**
	 * Reset values of sequencer session to their default state
	 */
	void initialiseDiagnosis();

	boolean isRunning();

	/*
	 * SEQUENCING
	 */

	String getInitialSSID();

	/**
	 * initialise Steps and threads routines.
	 */
	void startInternetDiagnosis(SymptomDiagnosisID pSymptomDiagIDString);

	void startTvDiagnosis(SymptomDiagnosisID pSymptomDiagIDString);

	void startVoIpDiagnosis(SymptomDiagnosisID pSymptomDiagIDString);

	/**
	 * Unlike the Internet, TV, VoIP and first-install starts, this takes no SymptomDiagnosisID
	 * argument.
	 */
	void startWifiDiagnosis();

	void startFirstInstallDiagnosis(SymptomDiagnosisID pSymptomDiagIDString);

	/**
	 * Takes no symptom either; setLocalDiagnosisStarted and hasLocalDiagnosisBeenStarted hold a
	 * separate flag for local diagnosis.
	 */
	void startLocalDiagnosis();

	// Method call when the gui controller is created for the first time
	void setDiagnosisGuiController(IDiagnosisGuiController pDiagnosisGuiController);

	void setCurrentServiceDiagnosis(ServiceDiagnosisID pServiceDiagnosisID);

	ServiceDiagnosisID getCurrentServiceDiagnosis();

	SymptomDiagnosisID getCurrentSymptomDiagnosis();

	String getCurrentServiceAutoDiagScript();

	/**
	 * Takes the script as a plain String rather than as a SymptomDiagnosisID.
	 */
	void setAutoDiagScriptOverride(String pAutoDiagScript);

	void setCurrentSymptomDiagnosis(SymptomDiagnosisID pSymptomDiagID);

	void setAutoDiagReport(AutoDiagResult elaborateReport);

	AutoDiagResult getAutoDiagReport();

	void setCurrentDevice(ILiveboxIpDevice currentDevice);

	ILiveboxIpDevice getCurrentDevice();

	void setPnpData(PlugAndPlayData pnpData);

	PlugAndPlayData getPnpData();

	boolean hasConnectionSTBTVChecked();

	void setConnectionSTBTVChecked(boolean pTvCheck);

	boolean hasPhoneRang();

	void setPhoneHasRang(boolean pHasPhoneRang);

	/**
	 * All four overloads take the current step first. They differ in whether the next step is
	 * given as a class or as an already built instance, and in whether a Bundle of extras goes
	 * with it.
	 */
	void moveToNextStep(IDiagnosisStep currentStep, Class<? extends IDiagnosisStep> nextStep);

	void moveToNextStep(IDiagnosisStep currentStep, Class<? extends IDiagnosisStep> nextStep, Bundle pExtras);

	void moveToNextStep(IDiagnosisStep currentStep, IDiagnosisStep nextStep);

	void moveToNextStep(IDiagnosisStep currentStep, IDiagnosisStep nextStep, Bundle pExtras);

	/**
	 * The signature does not fix the unit of delay.
	 */
	void waitAndMoveToNextStep(IDiagnosisStep currentStep, Class<? extends IDiagnosisStep> nextStep, int delay);

	void setLocalDiagnosisStarted();

	boolean hasLocalDiagnosisBeenStarted();

	void moveToPreviousStep(IDiagnosisStep currentStep);

	boolean isLiveboxConfigured();

	void setLiveboxConfigured(boolean pLiveboxConfigured);

	/**
	 * Boxed Boolean, unlike most flags here, so it can hold null as well as true or false. A null
	 * unboxed into a boolean throws NullPointerException, so callers must check before unboxing.
	 */
	Boolean hasConnectionLiveboxSTBChecked();

	void setConnectionLiveboxSTBChecked(Boolean pHasSTBConnectionOkAfterCheck);

	Boolean hasConnectionLiveboxADSLChecked();

	void setConnectionLiveboxADSLChecked(Boolean pHasConnectionOkAfterCheck);

	void setHasRestrictionBeenRemoved(boolean pHasRestrictionBeenRemoved);

	boolean hasRestrictionBeenRemoved();

	void setLiveboxRebootHasFailed(boolean pLiveboxRebootFailed);

	boolean hasLiveboxRebootFailed();

	void setDELCDiagnosisStarted();

	boolean hasDELCDiagnosisBeenStarted();

	/**
	 * Also a boxed Boolean; the same null handling applies to the TV and VoIP subscription results
	 * below.
	 */
	void setVOIPServiceAvailableAtStartTest(Boolean pIsUsable);

	Boolean getVOIPServiceAvailableAtStartTest();

	void setTvServiceSubscriptionResult(Boolean pTvSubscriptionStatus);

	Boolean getTvServiceSubscriptionResult();

	void setVoIpServiceSubscriptionResult(Boolean pVoIpSubscriptionStatus);

	Boolean getVoIpServiceSubscriptionResult();

	void setGeneratedDiagnosisCode(String genereDiagnosisCode);

	String getGeneratedDiagnosisCode();

	/**
	 * PreDiagStatus is nested in the DiagnosisSequencer implementation class, which is why that
	 * class is imported by this interface.
	 */
	void setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus pPreDiagStatus);

	DiagnosisSequencer.PreDiagStatus getEndPrediagStatus();

	boolean hasSTBPoweredOn();

	/**
	 * Takes no argument and only sets the flag; this interface declares no matching clear.
	 */
	void setSTBPowerdOn();

	boolean hasSTBShutDown();

	void setSTBShutDown();

	boolean hasPhoneWiringBeenChecked();

	void setPhoneWiringBeenHasChecked(boolean pHasPhoneWiringBeenChecked);

	boolean hasSTBClockBeenChecked();

	void setSTBClockChecked();

	void setSTBHasRebooted();

	boolean hasSTBRebooted();

	/**
	 * Argument-free setter with no matching getter in this interface.
	 */
	void setWaitingForData();

	boolean hasConnectionSTBAntennaChecked();

	void setConnectionSTBAntennaChecked(boolean pHdmiCheck);

	void setLiveboxHasRebooted();

	boolean hasLiveboxRebooted();

	boolean hasLiveboxChanged();

	void setWanLinkStatus(LiveboxWanLinkStatus pWanLinkStatus);

	LiveboxWanLinkStatus getWanLinkStatus();

	void setPppSessionStatus(LiveboxPppSessionStatus pPppSessionStatus);

	LiveboxPppSessionStatus getPppSessionStatus();

	void setPppSessionStatusAtLaunch(LiveboxPppSessionStatus pPppSessionStatus);

	LiveboxPppSessionStatus getPppSessionStatusAtLaunch();

	boolean isConfigurationLiveboxOkForVoipAtLaunch();

	void setConfigurationLiveboxOkForVoipAtLaunch(boolean pConfigurationLiveboxOkForVoip);

	boolean isVoIpLiveboxConfigurationOk();

	void setVoIpLiveboxConfigurationOk(boolean pVoIpLiveboxConfigurationOk);

	boolean isUsingLiveplug();

	void setUsingLiveplug();

	void setLiveplugsChecked();

	boolean areLiveplugsChecked();

	/**
	 * The counter moves through increasePppSetCounter and resetPppSetCounter. Whether it is
	 * treated as infinite is a separate flag, set by setInfinitePppCounter and read by
	 * isInfinitePppCounter.
	 */
	int getPppSetCounter();

	void increasePppSetCounter();

	void resetPppSetCounter();

	void setInfinitePppCounter();

	boolean isInfinitePppCounter();

	void setCheatTimersValue(int value);

	int getCheatTimersValue();

	/**
	 * The candidate login and the candidate password below are stored as plain Strings so that
	 * later steps can read them back.
	 */
	void setPPPLoginCandidate(String aUserName);

	String getPPPLoginCandidate();

	void setPPPPasswordCandidate(String aPassword);

	String getPPPPasswordCandidate();

	/**
	 * Requesting to stop the diagnosis
	 */
	void stopDiagnosis();

	/**
	 * Declared apart from stopDiagnosis; nothing in this interface resumes a suspended run.
	 */
	void suspendDiagnosis();

	/////////////////////////////
	//// CONNECTIVITY ISSUES ///
	/////////////////////////////
	void handleConnectivityChanged(ConnectivityType connectionStatus);

	void setLastKnownSsid(String lastKnownSsid);

	boolean isInternetAccessAvailable();

	void setInternetAccessAvailable(boolean isInternetAccessAvailable);

	//////////////////////////////////
	//////////////////////////////////
	///////////// NETWORK ///////////
	/////////////////////////////////
	/////////////////////////////////
	void setUseAnotherLivebox(boolean aLiveboxChanged);

	/**
	 * ConnectionStatus, like PreDiagStatus, is a type nested in the DiagnosisSequencer
	 * implementation class.
	 */
	DiagnosisSequencer.ConnectionStatus getConnectionStatus();

	void setConnectionStatus(DiagnosisSequencer.ConnectionStatus status);

	/////////////////////////////////////////////////
	// IP : manipulate IP setup part ;)
	// /////////////////////////////////////////////
	void setIsInDhcpMode(boolean isDhcp);

	/**
	 * Reads back the mode stored by setIsInDhcpMode.
	 */
	boolean isInDhcpMode();

	boolean isSTBDetected();

	void setSTBDetected(boolean isStbDetected);

	/**
	 * The type is ILiveboxDevice.DeviceType, while setCurrentDevice takes an ILiveboxIpDevice.
	 */
	ILiveboxDevice.DeviceType getSTBType();

	void setSTBType(ILiveboxDevice.DeviceType stbType);

	/** Get initial connection status */
	LiveboxConnectionMode getInitialConnectionMode();

	/** Get initial livebox id at diagnosis start */
	String getInitialLiveboxID();

	/** Get initial bssid at diagnosis start */
	String getInitialBSSID();

	/** Finds out if internet access has been checked online */
	boolean isInternetDiagnosisSwitched();

	/**
	 * Find out home network liveBOX form factor
	 */
	LiveboxFormFactor getLiveboxFormfactor();

	String getLiveboxModel();

	String getLiveboxConstructor();

	String getLastKnownBssid();

	/**
	 * getCurrentStep and getLastStep are separate accessors, so callers can reach both the current
	 * step and the one recorded before it.
	 */
	IDiagnosisStep getCurrentStep();

	IDiagnosisStep getLastStep();

	boolean isUsingAnotherLivebox();

	boolean isRunningOnPhone();

	boolean isSIRequestsEnabled();

	/**
	 * Find out if controller's activity is visible (activity is not stopped / paused / destroyed).
	 */
	boolean isGuiControllerVisible();

	/**
	 * Preload image for internet access check to avoid pop-up on launch
	 * 
	 * @param internetAccessCheckDownloadedImage
	 */
	void setInternetAccessCheckDownloadedImage(Bitmap internetAccessCheckDownloadedImage);

	/**
	 * get the image preloaded for internet access check used to avoid pop-up on launch
	 */
	Bitmap getInternetAccessCheckDownloadedImage();

	/**
	 * Setter paired with isSIRequestsEnabled above.
	 */
	void setSIRequestsEnabled(boolean enable);

	/** Trigger internet diagnosis when Native Diagnosis is used on its own */
	void setInternetDiagnosisSwitchMode(boolean liveboxTestEnabled);

	/**
	 * Takes no argument and returns nothing, so any result can only reach callers through the
	 * sequencer's state or later callbacks.
	 */
	void startChangeConnectionSteps();
}
