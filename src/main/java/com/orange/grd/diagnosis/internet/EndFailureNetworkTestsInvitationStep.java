package com.orange.grd.diagnosis.internet;

import android.os.Bundle;
import android.text.TextUtils;

import com.orange.grd.connectivity.ConnectivityType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.networkchange.AskSwitchToDataStep;
import com.orange.grd.diagnosis.common.networkchange.SwitchToDataCheckStep;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Final failure screen. It picks the first failing check, shows its title and message, then offers
 * Yes to try switching to mobile data and No to quit.
 */
public final class EndFailureNetworkTestsInvitationStep extends AbstractInternetDiagnosisStep {
	// members
	@Inject
	ILiveboxConnectivityManager mConnectivity;

	// private members
	private String mScreenRef = "D_16";

	@Override
	public void initialise() {
		super.initialise();

		// set screen ref
		setScreenRef(mScreenRef);

		// display end failure network tests invitation view
		getGuiController().displayEndFailureNetworkTestsInvitationView();
	}

	@Override
	public void start() {
		super.start();

		// check wan link up status
		final LiveboxWanLinkStatus wanLinkStatus = getDiagnosisSequencer().getWanLinkStatus();
		// check ppp session status
		final LiveboxPppSessionStatus pppSessionStatus = getDiagnosisSequencer().getPppSessionStatus();
		// check WIFI reconnection
		final String wifiReconnectedBSSID = getDiagnosisSequencer().getInitialBSSID();

		// define notification status
		final String eventStatus = "PANNE_NON_RESOLUE";

		// compute end failure type
		DiagnosisMessage title = null;
		DiagnosisMessage message = null;
		// Checks run in priority order and only the first match applies: Wi-Fi reconnection, WAN
		// link, PPP session, end-to-end access. An empty BSSID skips the Wi-Fi check. A null WAN
		// or PPP status skips that check.
		if (!TextUtils.isEmpty(wifiReconnectedBSSID) && !mConnectivity.isCurrentLivebox(wifiReconnectedBSSID)) {
			// WIFI reconnection failed
			Logger.d(getLogTag(), "Not reconnected to diagnosed Livebox");
			// A suffix is appended to the base ref set in initialise, e.g. "D_16" becomes "D_16g".
			// The same "g" is used for the end-to-end access branch.
			mScreenRef += "g"; // reconnection failed on un-recognized livebox
			// notify end diagnosis failure
			getGuiController().notifyDiagSuccess(mScreenRef, eventStatus);
			title = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_WIFI_RECONNECT_TITLE;
			message = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_WIFI_RECONNECT_KO;
		} else if (wanLinkStatus != null && !LiveboxWanLinkStatus.UP.equals(wanLinkStatus)) {
			// WAN link is down
			Logger.d(getLogTag(), "WAN link status is down");
			mScreenRef += "f";
			// notify end diagnosis failure
			getGuiController().notifyDiagSuccess(mScreenRef, eventStatus);
			title = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_DEFAULT_TITLE;
			message = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_WAN_KO;
		} else if (pppSessionStatus != null && !LiveboxPppSessionStatus.CONNECTED.equals(pppSessionStatus)) {
			// PPP session is down
			Logger.d(getLogTag(), "PPP session status is not connected");
			mScreenRef += "c";
			// notify end diagnosis failure
			getGuiController().notifyDiagSuccess(mScreenRef, eventStatus);
			title = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_DEFAULT_TITLE;
			message = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_PPP_KO;
		} else if (!getDiagnosisSequencer().isInternetAccessAvailable()) {
			// Internet access down
			Logger.w(getLogTag(), "End to end Internet access test failed");
			mScreenRef += "g";
			// notify end diagnosis failure
			getGuiController().notifyDiagSuccess(mScreenRef, eventStatus);
			title = DiagnosisMessage.DIAG_INTERNET_DEFAULT_TITLE;
			message = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_DEVICE_INTERNET_ACCESS_TEST_KO;
		} else {
			// no failure detected
			mScreenRef += "?";
			// In this branch the title and message stay null and no diagnosis notification is
			// sent.
			Logger.w(getLogTag(), "Internet access is not available");
		}

		// set screen ref
		setScreenRef(mScreenRef);
		// The ref is set on the step and also pushed to the GUI, because the base ref was already
		// shown in initialise.
		getGuiController().updateScreenRef(mScreenRef);

		// set failure title and message
		getGuiController().setTitle(title);
		getGuiController().showMessage(message);

		// set buttons
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
	}

	@Override
	public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier btnId, final Bundle messageArgs) {
		super.onButtonClicked(btnId, messageArgs);

		// handle button clicked
		switch (btnId) {
		case BUTTON_ID_YES:
			// Without the ability to switch, or if the data request is not queued, the user is
			// sent to the step that asks for the switch.
			if (mConnectivity.canMobileSwitchToData()) {
				// change connectivity type to data
				mConnectivity.switchConnectivityType(ConnectivityType.DATA);
				// try to set mobile data on
				final boolean isSetDataQueued = mConnectivity.switchMobileData(true);
				// Buttons are disabled while waiting, so a second click cannot queue another
				// switch or quit mid-transition.
				if (isSetDataQueued) {
					// show activity indicator
					getGuiController().showActivityIndicator(true);
					// disable buttons
					getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, false);
					getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, false);
					// check mobile switched on
					waitAndMoveToChangeConnectivityCheckStep();
				} else {
					moveToAskChangeConnectivityStep();
				}
			} else {
				moveToAskChangeConnectivityStep();
			}
			break;
		case BUTTON_ID_NO:
			// stop diagnosis
			getDiagnosisSequencer().stopDiagnosis();
			getGuiController().exit();
			break;
		default:
			Logger.e(getLogTag(), "Unexpected button pressed... doing nothing");
			break;
		}
	}

	/**
	 * Back ends the whole diagnosis instead of returning to a previous step. Returning true marks
	 * the event as consumed.
	 */
	@Override
	public boolean onBackPressed() {
		super.onBackPressed();

		// stop diagnosis
		getDiagnosisSequencer().stopDiagnosis();
		getGuiController().exit();

		// back event consumed
		return true;
	}

	private void waitAndMoveToChangeConnectivityCheckStep() {
		// The move is delayed by 3000 so the data switch requested above has time to take effect
		// before SwitchToDataCheckStep checks it.
		getDiagnosisSequencer().waitAndMoveToNextStep(this, SwitchToDataCheckStep.class, 3000);
	}

	private void moveToAskChangeConnectivityStep() {
		getDiagnosisSequencer().moveToNextStep(this, AskSwitchToDataStep.class);
	}

}
