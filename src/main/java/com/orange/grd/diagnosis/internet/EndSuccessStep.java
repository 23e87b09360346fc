/*
 * Final success screen of the Internet diagnosis. initialise picks the screen ref from the step
 * the sequencer ran last. start shows Yes and No, disabled, behind an activity indicator. With
 * remote access it unlocks them at once. Otherwise it registers as identity listener and starts
 * implicit authentication. On success it saves the identity and fetches customer info. A failed
 * authentication, or the end of that fetch, calls unlockGuiAndSendStat, which reports
 * PANNE_RESOLUE and re-enables the buttons. Yes leads to the survey invitation, No to self-care
 * contact, and Back stops the diagnosis.
 */
package com.orange.grd.diagnosis.internet;

import android.os.Bundle;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.RebootLiveboxStep;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;
import com.orange.grd.identity.AuthGlobalResult;
import com.orange.grd.identity.AuthenticationResult;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IIdentityListener;
import com.orange.grd.identity.InitInfo;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;

import javax.inject.Inject;

public final class EndSuccessStep extends AbstractInternetDiagnosisStep implements IIdentityListener {
	// members
	@Inject
	IIdentity mIdentity;
	@Inject
	UserIdentityManager mUserIdentityManager;
	@Inject
	ILiveboxConnectivityManager mConnectivity;

	// private members
	private String mPageId;

	@Override
	public void initialise() {
		super.initialise();

		// display end success view
		getGuiController().displayEndSuccessView(getDiagnosisSequencer().getInternetAccessCheckDownloadedImage());
		// set screen ref
		if (getDiagnosisSequencer().getLastStep() instanceof WaitForWanLinkUpStep ||
				getDiagnosisSequencer().getLastStep() instanceof RebootLiveboxStep) {
			// end success with reboot was needed
			mPageId = "D_13b";
		} else if (getDiagnosisSequencer().getLastStep() instanceof WaitForPppStatusConnectedStep) {
			mPageId = "D_13d";
		} else {
			// direct end success with no reboot
			mPageId = "D_13e";
		}
		// mPageId is also the screen ref later sent with the success notification, so it must be
		// chosen here before start runs. For example, arriving from RebootLiveboxStep gives D_13b.
		setScreenRef(mPageId);
	}

	@Override
	public void start() {
		super.start();

		// show buttons
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
		// disable buttons before identity fetching
		getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, false);
		getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, false);
		// show activity indicator before identity fetching
		getGuiController().showActivityIndicator(true);

		// A Livebox reached remotely skips authentication entirely, and the GUI is unlocked
		// straight away.
		if (mConnectivity.getLiveboxAccessType() == AccessType.REMOTE) {
			// send event stat and unlock gui
			unlockGuiAndSendStat();
		} else {
			// fetch user customer info
			mIdentity.registerListener(this);
			// The listener is registered before authenticating so that the result callback reaches
			// this step. It is removed again in stop.
			mIdentity.authenticateImplicitCollective();
		}
	}

	@Override
	public void stop() {
		super.stop();
		// After unregistering, identity callbacks arriving once the step has stopped no longer
		// reach it.
		mIdentity.unregisterListener(this);
	}

	@Override
	public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier btnId, final Bundle messageArgs) {
		super.onButtonClicked(btnId, messageArgs);

		// handle button clicked
		switch (btnId) {
		case BUTTON_ID_YES:
			moveToSurveyInvitationStep();
			break;
		case BUTTON_ID_NO:
			moveToSelfCareContactStep();
			break;
		default:
			// do nothing
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();

		// stop diagnosis
		getDiagnosisSequencer().stopDiagnosis();
		getGuiController().exit();

		// back event consumed
		return true;
	}

	private void moveToSurveyInvitationStep() {
		getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
	}

	private void moveToSelfCareContactStep() {
		getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
	}

	@Override
	public void onFetchInitVersionFinish(final InitInfo initInfo) {
		// not used
	}

	@Override
	public void onAuthenticateFinish(final AuthenticationResult result) {
		// Only a global OK result goes on to fetch customer info. Any other result unlocks the GUI
		// directly, so the buttons do not stay disabled.
		if (result.getGlobRes() == AuthGlobalResult.OK) {
			mUserIdentityManager.saveCurrentIdentity();
			// fetch customer info
			mIdentity.fetchCustomerInfo(!getDiagnosisSequencer().isRunningOnPhone());
		} else {
			// enable button and send event stat
			unlockGuiAndSendStat();
		}
	}

	@Override
	public void onCheckAuthenticationAndGetCookieFinish(final boolean bOk, final LiveboxRequestErrorContainer lastError, final String cookie) {
		// not used
	}

	@Override
	public void onFetchPlatformUrlsFinish(final boolean bOk) {
		// not used
	}

	/**
	 * Runs whatever the value of bOk, so success and failure of the customer info fetch both end
	 * the wait.
	 */
	@Override
	public void onFetchCustomerInfoFinish(final boolean bOk) {
		// enable buttons
		unlockGuiAndSendStat();
	}

	/**
	 * Shared end of every branch started in start. It reuses the mPageId chosen in initialise.
	 */
	private void unlockGuiAndSendStat() {
		// notify end diagnosis success
		getGuiController().notifyDiagSuccess(mPageId, "PANNE_RESOLUE");
		// enable buttons
		getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
		getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
		// hide activity indicator
		getGuiController().showActivityIndicator(false);
	}

	@Override
	public void onFetchLiveboxInfoFinish(final boolean bOk) {
		// not used
	}

	@Override
	public void onFetchAccountUserListFinish(final boolean bOk) {
		// not used
	}

	@Override
	public void onFetchPreDiagFilterFinish(final boolean bOk) {
		// not used
	}

	@Override
	public void onFetchContactMediaFinish(final boolean bOk) {
		// not used
	}

}
