package com.orange.mylivebox.fr.gui.wifi.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.wifi.WiFiGuestActivity;
import com.orange.mylivebox.fr.gui.wifi.dialogs.AskUserConfirmDisableWifiGuestDialog;
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiSharingSelectDialog;
import com.orange.mylivebox.fr.tools.sms.SMSSendIntentProvider;
import com.orange.tools.logger.Logger;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Fragment that displays the informations of the WiFi guest network (if enabled) and allows to share its settings or disable it.
 */
public class WiFiGuestDisplayFragment extends AbstractToothpickFragment implements IWifiGuestFragment,
        WiFiSharingSelectDialog.IWiFiSharingSelectDialog
{

	/* CLASS ATTRIBUTES */
	/* **************** */

	/**
	 * Used to prefix logs.
	 */
	private static final String LOG_TAG = WiFiGuestDisplayFragment.class.getName();


	/* UI ATTRIBUTES */
	/* ************* */
	/**
	 * The parent activity.
	 */
	private WiFiGuestActivity mActivity;

	/**
	 * Dialog that lets the user choose how to share the WiFi key
	 */
	private final WiFiSharingSelectDialog mSelectWifiKeySharingDialog = new WiFiSharingSelectDialog();

	/**
	 * TextView that displays a label explainig that there is no security key
	 */
	private TextView mNoSecurityKeyLabel;

	/**
	 * Text view of the Wi-Fi key
	 */
	private TextView mKeyValueView;

	/**
	 * TextView of the SSID
	 */
	private TextView mSSIDView;

	/**
	 * TextView of the remaining time
	 */
	private TextView mTimeLeftLabel;

	/**
	 * TextView of the status label
	 */
	private TextView mStatusView;

	/**
	 * Button used to share the wifi key
	 */
	private View mShareButton;

	/**
	 * Button used to disable WiFi guest
	 */
	private View mDisableButton;

	/**
	 * Button used to modify the parameters of the WiFi guest
	 */
	private View mModifyButton;


	/* FRAGMENT OVERRIDDEN METHODS */
	/* *************************** */

	@Inject
	ILiveboxConnectivityManager mConnectivity;

	@Inject
	SMSSendIntentProvider mSMSSendIntentProvider;

	/**
	 * Callback at fragment first attachement to its activity.<br/>
	 * Retrieve the activity.
	 * @param activity The parent activity
	 */
	@Override
	public final void onAttach(final Context activity) {
		super.onAttach(activity);
		// The host must be a WiFiGuestActivity. Any other host fails at attach time with an
		// exception naming that host, not later at the first call on mActivity.
		try {
			mActivity = (WiFiGuestActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must be WiFiGuestActivity");
		}
	}


	/**
	 * Callback at fragment final detachement from its activity.<br/>
	 * Remove the activity reference to avoid memory leaks.
	 */
	@Override
	public final void onDetach() {
		// The reference is cleared before the superclass detach. Callbacks that arrive later, such
		// as request results, check mActivity for null and then do nothing.
		mActivity = null;
		super.onDetach();
	}


	/**
	 * Callback at fragment creation. <br/>
	 * Setup the UI.
	 * @param inflater The layout inflater
	 * @param container The parent container (can be null)
	 * @param savedInstanceState The saved state bundle (can be null)
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
	Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.wifi_guest_manage__fragment, container, false);
	}

	/**
	 * Widget lookup happens here. onResume then calls updateGui, which writes to these fields, so
	 * this lookup must already have run.
	 */
	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//Get the UI widgets
		mSSIDView = (TextView) view.findViewById(R.id.wifi_guest_manage__ssid);
		mStatusView = (TextView) view.findViewById(R.id.wifi_guest_manage__status);
		mKeyValueView = (TextView) view.findViewById(R.id.wifi_guest_manage__wifi_key__value);
		mNoSecurityKeyLabel = (TextView) view.findViewById(R.id.wifi_guest_manage__no_wifi_key__label);
		mShareButton = view.findViewById(R.id.wifi_guest_manage__share_key__button);
		mDisableButton = view.findViewById(R.id.wifi_guest_manage__disable__button);
		mModifyButton = view.findViewById(R.id.wifi_guest_manage__modify__button);
		mTimeLeftLabel = (TextView) view.findViewById(R.id.wifi_guest_manage__timer_value);

		//Set the title
		mActivity.setTitle(getResources().getString(R.string.wifi_guest_activity__title));

		//Prepare the share key button
		mShareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v) {
				// The dialog opens only when updateGui has cached data that holds a non-empty key
				// and the single dialog instance is not already added. A second quick tap would
				// otherwise show an instance that is already added, and the fragment manager
				// rejects that.
				Logger.i(LOG_TAG, "User clicked on the 'share key' button");
				//check fragment manager
				// check wifi guest data
				// check that dialog not shown
				if ((getFragmentManager() != null) && (mWifiGuestData != null) && (!mSelectWifiKeySharingDialog.isAdded()) &&
						(mWifiGuestData.getSecurityKey() != null) && (mWifiGuestData.getSecurityKey().length() > 0)) {

					//Show the dialog
					mSelectWifiKeySharingDialog.show(getFragmentManager(), WiFiSharingSelectDialog.class.getName());

				}
			}
		});
		// The same dialog instance lives as long as this fragment. Its listener and SMS flag are
		// set again each time the view is created.
		mSelectWifiKeySharingDialog.setListener(this);
		// SMS availability is checked only once per view here. sendWiFiInfoSms checks it again at
		// send time.
		if(mSMSSendIntentProvider.checkSmsFunctionality()) {
			mSelectWifiKeySharingDialog.setSmsFeatureAvailable(true);
		} else {
			Logger.i(LOG_TAG, "There is no Activity available to perform the send SMS action.");
			mSelectWifiKeySharingDialog.setSmsFeatureAvailable(false);

		}

		//Prepare the disable button
		mDisableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				//Show an AlertDialog to validate the WiFi guest shutdown
				AskUserConfirmDisableWifiGuestDialog confirmationDialog = new AskUserConfirmDisableWifiGuestDialog();
				// Only OK sends the disable request. Cancel leaves the network and the UI
				// unchanged.
				confirmationDialog.setListener(new AbstractConfirmationDialog.ConfirmationDialogListener(){
					@Override
					public void onOk() {
						launchDisableRequest();
					}

					@Override
					public void onCancel() {
						//Nothing to do
					}
				});
				confirmationDialog.show(mActivity.getSupportFragmentManager(), "Confirm wifi guest shutdown dialog");
			}
		});

		//Prepare the modify button
		mModifyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v) {
				// A click can arrive after detach, so the activity and attachment are checked
				// first. The argument true asks for modify mode, while the first-use screen passes
				// false.
				Logger.i(LOG_TAG, "User clicked on the 'modify' button");
				//check activity
				//check fragment is stil attached
				if ((mActivity != null) && (isAdded())) {
					//request the activity to load the modify fragment
					mActivity.loadWiFiGuestCreateOrModifyFragment(true);
				}
			}
		});
	}


	/**
	 * Callback at fragment resume. <br/>
	 * Update the UI.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		mActivity.showScreenRef("WG_01");
		// The UI is refreshed on every resume, so data changed on another screen shows up on
		// return.
		updateGui();
	}


	/**
	 * Callback at fragment stop. <br/>
	 * Dismiss the sharing dialog.
	 */
	@Override
	public final void onStop() {
		//Stop any running dialog
		mSelectWifiKeySharingDialog.dismiss();

		//Call the super method
		super.onStop();
	}

	/**
	 * Store the WiFi guest data (cached ones or last retrieved from Livebox if not available).
	 */
	private LiveboxWifiGuestData mWifiGuestData;

	/**
	 * Update the view with WiFi  guest data.
	 */
	@Override
	public final void updateGui() {
		//Get the WiFi guest data
		mWifiGuestData = mActivity.getWifiGuestData();
		// With null data nothing is touched, and every widget keeps its previous state.
		if (mWifiGuestData != null) {
			mSSIDView.setText(mWifiGuestData.getSSID());
			if (mWifiGuestData.isEnabled() == true) {
				mStatusView.setText(R.string.wifi_guest_manage_enabled_label);


				// A time left of zero or less is shown as unlimited.
				if (mWifiGuestData.getTimeLeft() > 0) {

					LiveboxWifiGuestData.TimeLeft timeLeft = mWifiGuestData.getTimeLeftAsHourMinSec();
					String timeLeftText;

					// Only the two largest units are shown. For example, hours 1 and minutes 2
					// give "1h 02min", hours 0 and minutes 2 give "2min", and 0, 0, 45 give "45s".
					if(timeLeft.getHours()>0) {
						// The fixed locale keeps digit formatting the same whatever the device
						// language.
						timeLeftText = String.format(Locale.FRANCE, "%dh %02dmin", timeLeft.getHours(), timeLeft.getMinutes());
					} else if(timeLeft.getMinutes()>0) {
						timeLeftText = String.format(Locale.FRANCE, "%dmin", timeLeft.getMinutes());
					} else {
						timeLeftText = String.format(Locale.FRANCE, "%ds", timeLeft.getSeconds());
					}

					// The string resource is used as a format string with the duration text as its
					// only argument.
					mTimeLeftLabel.setText(String.format(Locale.FRANCE, getString(R.string.wifi_guest_create__duration_time_left), timeLeftText));
				} else {

					mTimeLeftLabel.setText(getString(R.string.wifi_guest_create__duration_unlimited));

				}

				mTimeLeftLabel.setVisibility(View.VISIBLE);

				// Actions are offered only once the data is complete. Until then all three buttons
				// are disabled, and the key views keep their previous state.
				if (mWifiGuestData.isCompleted() == true) {
					//Allow the user to disable
					mDisableButton.setEnabled(true);

					//Allow the user to modify
					mModifyButton.setEnabled(true);

					// An open network has no key to show or share. This matches the share click
					// guard, which also requires a non-empty key.
					if (mWifiGuestData.getSecurityMode() == LiveboxWiFiSecurityMode.NO_SECURITY) {
						mNoSecurityKeyLabel.setVisibility(View.VISIBLE);
						mKeyValueView.setVisibility(View.GONE);
						mShareButton.setEnabled(false);
					} else {
						mNoSecurityKeyLabel.setVisibility(View.GONE);
						mKeyValueView.setText(mWifiGuestData.getSecurityKey());
						mKeyValueView.setVisibility(View.VISIBLE);
						mShareButton.setEnabled(true);
					}

				} else {
					//Data are not complete yet
					//Prevent the user to do any action
					// prevent user to share key
					mShareButton.setEnabled(false);
					// prevent user to disable wifi guest
					mDisableButton.setEnabled(false);
					// prevent user to modify wifi guest
					mModifyButton.setEnabled(false);
				}
			} else {
				//WiFi guest disabled
				mStatusView.setText(R.string.wifi_guest_manage_disabled_label);
				//Hide any key
				mNoSecurityKeyLabel.setVisibility(View.GONE);
				// INVISIBLE hides the key but keeps its space in the layout. The no-key label is
				// removed entirely.
				mKeyValueView.setVisibility(View.INVISIBLE);

				mTimeLeftLabel.setVisibility(View.INVISIBLE);
				// prevent user to share key
				mShareButton.setEnabled(false);
				// prevent user to disable
				mDisableButton.setEnabled(false);
				// prevent user to modify
				mModifyButton.setEnabled(false);
			}
		}
	}

	/**
	 * Launch the request to disable the Wifi Guest network
	 */
	private void launchDisableRequest () {

		if (mActivity != null) {
			// The activity is told about the operation before the box is looked up.
			mActivity.operationStarted();
		}
		ILivebox livebox = mConnectivity.getLivebox();
		if (livebox != null) {
			//Create the request
			ILiveboxRequest<Boolean> request = livebox.disableWifiGuest();
			request.setListener(new ILiveboxRequestListener<Boolean>() {
				@Override
				public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest
						.LiveboxRequestStatus status) {
					// This listener receives every status change, and only the final one is acted
					// on. Success needs both a succeeded status and a true result, so a false
					// result counts as a failure.
					if (request.isFinished()) {
						//The request is finished
						if ((request.hasSucceeded()) && (request.getResult())) {
							onDisableSucceeded();
						} else {
							onDisableFailed();
						}
					}
				}

				@Override
				public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {
					//Not used
				}
			});

			//Launch the request
			if ((request.isReady()) && (livebox.submitRequest(request))) {
				//Request launched
				Logger.i(LOG_TAG, "disable request launched");
				if (mActivity != null) {
					// The in-progress flag is set only once the box has accepted the submission.
					mActivity.setOperationInProgress(true);
				}
			} else {
				//Error at launch
				Logger.e(LOG_TAG, "disable request not launched");
				// A request that is not ready, or that the box refuses, takes the same path as a
				// request that finished with a failure.
				onDisableFailed();
			}
		} else {
			Logger.e(LOG_TAG, "No Livebox instance.");
			onDisableFailed();
		}
	}

	/**
	 * Called on disable action has succeeded.
	 */
	private void onDisableSucceeded () {
		//Check activity and attachment
		if ((mActivity != null) && (!mActivity.isFinishing()) && (isAdded())) {
			//Update the cache and notify the activity for update with Livebox
			if (mActivity.getWifiGuestData() != null) {
				// The cached data is patched in place so the next updateGui shows the network as
				// disabled. The guard above drops a result that arrives once the activity is
				// finishing or the fragment is detached.
				mActivity.getWifiGuestData().setEnabled(false);
			}
			//WiFi Guest is disabled
			//Start the timer to update the remaining time
			mActivity.startTimer();
			//Update the UI
			mActivity.onOperationFinished(true);
		}
	}

	/**
	 * called on disable action has failed.
	 */
	private void onDisableFailed () {
		Logger.i(LOG_TAG, "Disable failure");
		// Unlike the success path, failure reporting needs only a non-null activity, even if it is
		// finishing.
		if (mActivity != null) {
			//Update the UI
			mActivity.onOperationFinished(false);
		}
	}

	/**
	 * Send an SMS containing the WiFi credentials to use Wi-Fi Guests
	 */
	private void sendWiFiInfoSms() {
		// Without cached data or a key, nothing is sent and the user is not told.
		if ((mWifiGuestData == null) || (mWifiGuestData.getSecurityKey() == null)) {
			return;
		}

		if(mSMSSendIntentProvider.checkSmsFunctionality()) {
			// get sms content
			String smsContent = getString(R.string.wifi_sharing__sms_content__label, mWifiGuestData.getSSID(), mWifiGuestData.getSecurityKey());
			// The SMS body holds both the SSID and the key in clear text.
			startActivity(mSMSSendIntentProvider.getSmsSendIntent(smsContent));
		}
		else {
			Logger.e(LOG_TAG, "There is no Activity available to perform the send SMS action.");
			Toast.makeText(getActivity(), R.string.wifi_sharing__toast__sms_error, Toast.LENGTH_SHORT).show();

		}
	}

	//WiFiSharingSelectDialog

	@Override
	public final void onItemClicked(final WiFiSharingSelectDialog.WifiSharingMethod wifiSharingMethod) {

		Logger.i(LOG_TAG, "User chose a sharing method: " + wifiSharingMethod);
		// A null method would make this enum switch throw a NullPointerException.
		switch (wifiSharingMethod) {
			case COPY: {
				if (getActivity() == null) {
					break;
				}
				if ((mWifiGuestData == null) || (mWifiGuestData.getSecurityKey() == null) || (getActivity() == null)) {
					break;
				}
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context
						.CLIPBOARD_SERVICE);
				// If the clipboard service is unavailable, nothing is copied and no toast appears.
				if (clipboard != null) {
					clipboard.setText(mWifiGuestData.getSecurityKey());
					Toast.makeText(getActivity(), R.string.wifi_sharing__copy_message__label,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SMS: {
				sendWiFiInfoSms();
				break;
			}
			case QR_CODE: {
				//Check activity
				if (getActivity() == null) {
					break;
				}
				//Check wifi guest data is valid
				if ((mWifiGuestData == null) || (mWifiGuestData.getSecurityKey() == null)) {
					break;
				}

				//Set the title
				mActivity.setTitle(R.string.wifi_guest_share_qrcode__title);

				//Go to the fragment that displays the QR code
				WiFiSharingWithQRCodeFragment wiFiSharingWithQRCodeFragment = new WiFiSharingWithQRCodeFragment();
				wiFiSharingWithQRCodeFragment.setShowHeaderContainer(false);

				// The QR fragment replaces this one in wifi_guest_root. It is added to the back
				// stack so Back returns here, and it is tagged with its class name.
				final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				final FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.wifi_guest_root, wiFiSharingWithQRCodeFragment,
						WiFiSharingWithQRCodeFragment.class.getName());
				transaction.addToBackStack(WiFiSharingWithQRCodeFragment.class.getName());
				transaction.commit();
				break;
			}
			default: {
				//Should not happen
				Toast.makeText(getActivity(), "Unknown method selected!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Cancelling the sharing dialog only logs. No state changes.
	 */
	@Override
	public final void onCancel() {
		Logger.i(LOG_TAG, "User cancelled the select dialog.");
	}
}
