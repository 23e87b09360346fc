/*
 * Diagnosis step that shows the check-your-cables screen (screen ref D_10b) and reacts to its
 * buttons. Continue records on the sequencer that the ADSL cable was checked, then hands over to
 * WaitForWanLinkUpStep. Quit stops the diagnosis and closes the GUI. Help chooses a FAQ id from
 * the Livebox type, the Internet access type and the manufacturer, or sends the user to
 * SelectLiveboxStep when no manufacturer is known. These three values are read lazily from the
 * injected connectivity and identity services and kept in fields once a non-null value has been
 * obtained.
 */
package com.orange.grd.diagnosis.internet;

import android.os.Bundle;
import android.text.TextUtils;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.LiveboxInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class CheckYourCablesStep extends AbstractInternetDiagnosisStep {
	// members
	@Inject
	ILiveboxConnectivityManager mConnectivity;
	@Inject
	IDeviceDetection mDeviceDetection;
	@Inject
	IIdentity mIdentity;

	// private members
	private CustomerInfo.InternetAccessType mInternetAccessType = null;
	/**
	 * Null means the manufacturer has not been found yet; getLiveboxManufacturer fills it.
	 */
	private String mLiveboxManufacturer = null;
	/**
	 * Null until a current Livebox is reported by the connectivity manager; getLiveboxType fills
	 * it.
	 */
	private ILivebox.LiveboxType mLiveboxType = null;

	@Override
	public void initialise() {
		super.initialise();

		// set screen ref
		final String screenRef = "D_10b";
		setScreenRef(screenRef);

		// display check your cables view
		getGuiController().displayCheckYourCablesView();
	}

	@Override
	public void start() {
		super.start();

		// show buttons
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
	}

	@Override
	public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier btnId, final Bundle messageArgs) {
		super.onButtonClicked(btnId, messageArgs);

		// handle button clicked
		switch (btnId) {
		case BUTTON_ID_CONTINUE:
			// update ADSL cable checked status
			getDiagnosisSequencer().setConnectionLiveboxADSLChecked(true);

			moveToWaitForWanLinkUpStep();
			break;
		case BUTTON_ID_QUIT:
			getDiagnosisSequencer().stopDiagnosis();
			getGuiController().exit();
			break;
		case BUTTON_ID_HELP:
			showHelpScreen();
			break;
		default:
			// do nothing
			break;
		}
	}

	private void moveToWaitForWanLinkUpStep() {
		getDiagnosisSequencer().moveToNextStep(this, WaitForWanLinkUpStep.class);
	}

	private void moveToSelectLiveboxStep() {
		getDiagnosisSequencer().moveToNextStep(this, SelectLiveboxStep.class);
	}

	/**
	 * Without a manufacturer no FAQ id can be chosen, so the user is asked to pick their Livebox
	 * instead. When DiagFaqIds finds no id for the combination, nothing is displayed and the step
	 * stays on screen.
	 */
	private void showHelpScreen() {
		final String manufacturer = getLiveboxManufacturer();
		if (!TextUtils.isEmpty(manufacturer)) {
			final String faqId = DiagFaqIds.getCheckConnectionHelpIdForLiveboxType(getLiveboxType(), getLiveboxInternetAccessType(), manufacturer);
			if (faqId != null) {
				getGuiController().displayHelpView(faqId, true);
			}
		} else {
			moveToSelectLiveboxStep();
		}
	}

	/**
	 * The field stays null while the connectivity manager has no current Livebox, so the lookup is
	 * repeated on the next call and null is returned meanwhile.
	 */
	private ILivebox.LiveboxType getLiveboxType() {
		if (mLiveboxType == null) {
			final ILivebox livebox = mConnectivity.getLivebox();
			if (livebox != null) {
				mLiveboxType = livebox.getType();
			}
		}
		Logger.i(getLogTag(), "Current Livebox type: " + mLiveboxType);
		return mLiveboxType;
	}

	/**
	 * Customer info takes precedence over the Livebox connection mode. With no customer info, a
	 * Livebox in FTTH mode gives FIBRE. Any other mode, or no Livebox info at all, keeps the ADSL
	 * default. For example, no customer info and connection mode FTTH yields FIBRE.
	 */
	private CustomerInfo.InternetAccessType getLiveboxInternetAccessType() {
		if (mInternetAccessType == null) {
			CustomerInfo.InternetAccessType accessType = CustomerInfo.InternetAccessType.ADSL;
			final CustomerInfo customerInfo = mIdentity.getCustomerInfo();
			if (customerInfo != null) {
				accessType = customerInfo.getInternetAccessType();
			} else {
				final LiveboxInfo liveboxInfo = mIdentity.getLiveboxInfo();
				if (liveboxInfo != null) {
					final LiveboxConnectionMode connectionMode = liveboxInfo.getConnectionMode();
					if (LiveboxConnectionMode.FTTH.equals(connectionMode)) {
						accessType = CustomerInfo.InternetAccessType.FIBRE;
					}
				}
			}
			mInternetAccessType = accessType;
		}
		Logger.i(getLogTag(), "Current Internet access type: " + mInternetAccessType);
		return mInternetAccessType;
	}

	/**
	 * A null manufacturer is not kept as a final answer, so the identity service is asked again on
	 * each call until it reports one.
	 */
	private String getLiveboxManufacturer() {
		if (mLiveboxManufacturer == null) {
			final LiveboxInfo liveboxInfo = mIdentity.getLiveboxInfo();
			mLiveboxManufacturer = liveboxInfo != null ? liveboxInfo.getManufacturer() : null;
		}
		Logger.i(getLogTag(), "Current Livebox manufacturer: " + mLiveboxManufacturer);
		return mLiveboxManufacturer;
	}

}
