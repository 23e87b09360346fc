/*
 * Lets the user edit the guest Wi-Fi network's SSID, security key and duration, checks the input,
 * then sends the changes to the Livebox. On Done, the edited values are copied into the mEdited*
 * fields, which every later step reads. If the guest network is already enabled and only the
 * duration differs, only the enable-with-timer request is sent. Otherwise, after a confirmation
 * dialog, the fragment fetches the Livebox's 2.4 GHz and 5 GHz SSIDs and checks the new SSID
 * against them. It then sends the timer request and, after that succeeds, the SSID/key
 * configuration request. Each success writes the values into the activity's shared guest data.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.monitor.IMonitor;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.CancelDoneActionBar;
import com.orange.mylivebox.fr.gui.common.ICancelDoneActionBar;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.widgets.GrdSpinner;
import com.orange.mylivebox.fr.gui.widgets.adapters.DialogListAdapter;
import com.orange.mylivebox.fr.gui.wifi.GrdInputLengthFilter;
import com.orange.mylivebox.fr.gui.wifi.GrdInputRegexFilter;
import com.orange.mylivebox.fr.gui.wifi.GrdSsidInputFilter;
import com.orange.mylivebox.fr.gui.wifi.WiFiGuestActivity;
import com.orange.mylivebox.fr.gui.wifi.dialogs.AskUserConfirmChangeWifiGuestDialog;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil;
import com.orange.mylivebox.fr.process.wifi.WifiGuestDuration;
import com.orange.mylivebox.fr.process.wifi.WifiSecurityModeIdentifier;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

/**
 * Fragment shown when user wants to create OR modify a wifi guest network
 * Screen reference : WG_02
 */
public class WiFiGuestCreateOrModifyFragment extends AbstractToothpickFragment implements IWifiGuestFragment, ICancelDoneActionBar,
		BasicChangeWiFiConfigurationUtil.ChangeWiFiConfigurationListener  {

	/**
	 * Tag passed to every Logger call in this fragment.
	 */
	private static final String LOG_TAG = WiFiGuestCreateOrModifyFragment.class.getName();

	/**
	 * Result of seemsSSIDInputCorrect. Each value other than NO_SSID_ERROR is shown as its own
	 * error string on the SSID wrapper.
	 */
	private enum SsidErrorCode {
		NO_SSID_ERROR,
		ERROR_SSID_LENGTH,
		ERROR_SSID_ORANGE,
		ERROR_SSID_LIVEBOX
	}

	/**
	 * Largest key length accepted by GrdInputLengthFilter on the password field.
	 */
	private static final int WPA_LENGTH_LIMIT_MAX = 63;
	/**
	 * Character class running from space to tilde, which covers printable ASCII. It is given to
	 * GrdInputRegexFilter so the password field accepts only those characters.
	 */
	private static final String WPA_REG_EXP = "[ -~]";
	/**
	 * Compared case-insensitively with the trimmed SSID, and inserted into the matching error
	 * message.
	 */
	private static final String ORANGE_SSID = "orange";

	private TextInputLayout mWifiGuestSSIDWrapper;
	private EditText mSSIDEditText;
	private View mSSIDClearButton;
	private GrdSpinner mDurationSpinner;
	private View mPasswordContainerLayout;
	private TextInputLayout mPasswordWrapper;
	private EditText mPasswordEditText;
	private View mPasswordClearButton;
	private TextView mNoSecurityKeyLabel;

	private CancelDoneActionBar mCancelDoneActionBar;

	@Inject IMonitor mMonitorInstance;
	@Inject BasicChangeWiFiConfigurationUtil mChangeConfigurationManager;
	@Inject ILiveboxConnectivityManager mConnectivity;
	@Inject ITrackingManager mTrackingManager;

	private WiFiGuestActivity mActivity;

	private WifiGuestDuration mEditedDuration = WifiGuestDuration.UNLIMITED; //Wifi guest duration edited by the user (in hours), unlimited by default
	private String mEditedWifiSSID; //Wifi SSID edited by the user
	private String mEditedWifiPassword; //Wifi key edited by the user
	/**
	 * Stops updateGui from refilling the fields once they hold data. Only onDetach resets it to
	 * false.
	 */
	private boolean isGuiInitialized = false;


	@Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The fragment depends on WiFiGuestActivity methods throughout, so any other host
            // fails here with a clearer message.
            mActivity = (WiFiGuestActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be WiFiGuestActivity");
        }
    }

    @Override
    public final void onDestroyView() {
        // Releases the custom action bar set up in onViewCreated before the view hierarchy goes
        // away.
        if (mCancelDoneActionBar != null) {
            mCancelDoneActionBar.cleanActionBar();
        }
        super.onDestroyView();
    }

	@Override
	public final void onDetach() {
		// Clearing the flag lets the next attachment fill the fields again from the guest data.
		mActivity = null;
		isGuiInitialized = false;
		super.onDetach();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.wifi_guest_modify__fragment, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// --- Research and store views from layout ---
		mWifiGuestSSIDWrapper = view.findViewById(R.id.wifi_guest_ssid_wrapper);
		mSSIDEditText = view.findViewById(R.id.wifi_guest_ssid_edittext);
		mSSIDClearButton = view.findViewById(R.id.wifi_guest_ssid_clear_button);
		mPasswordContainerLayout = view.findViewById(R.id.wifi_guest_password_container);
		mPasswordWrapper = view.findViewById(R.id.wifi_guest_password_wrapper);
		mPasswordEditText = view.findViewById(R.id.wifi_guest_password_edittext);
		mPasswordClearButton = view.findViewById(R.id.wifi_guest_password_clear_button);
		mNoSecurityKeyLabel = view.findViewById(R.id.wifi_guest_modify__no_wifi_key__label);
		mDurationSpinner = view.findViewById(R.id.wifi_guest_duration_spinner);

		//Get a reference to ActionBar buttons
		mCancelDoneActionBar = new CancelDoneActionBar(mActivity, this);

		// Needed so that onCreateOptionsMenu is called, where the host's menu items are cleared.
		setHasOptionsMenu(true);

		//Set the action bar title
		mActivity.setTitle(getResources().getString(R.string.wifi_settings__modify__button));

		// --- Get duration as selectable list ---
		ArrayList<DialogListAdapter.SelectableItem> wifiGuestDurationsList = (ArrayList) WifiGuestDuration.getDurationListAsSelectable();
		// This adapter supplies the spinner's items and the title of its selection dialog.
		final DialogListAdapter wifiGuestDialogListAdapter = new DialogListAdapter(mActivity, wifiGuestDurationsList);

		mPasswordClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also clears any error left from an earlier Done attempt.
				mPasswordEditText.setText("");
				mPasswordWrapper.setError("");
			}
		});

		// --- Setup duration spinner content & title ---
		wifiGuestDialogListAdapter.setListTitleResId(R.string.wifi_guest_create__duration__label);
		mDurationSpinner.setAdapter(wifiGuestDialogListAdapter);

		// --- Setup duration spinner behaviour ---
		mDurationSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position maps back to a WifiGuestDuration. onDoneButtonClick and the
				// timer request read mEditedDuration, not the spinner.
				mEditedDuration = WifiGuestDuration.getDurationAtPosition(position);
			}
		});

		mSSIDClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSSIDEditText.setText("");
				mWifiGuestSSIDWrapper.setError("");
			}
		});


		mTrackingManager.track(TrackingPage.WIFIINVITE_PARAMETRES);

		// Only installs the input filters. The fields are filled by updateGui, which onResume
		// calls afterwards.
		initGui();
	}

	@Override
	public final void onResume() {

		super.onResume();
		mActivity.showScreenRef("WG_02");
		// Runs on every resume, but it does nothing once isGuiInitialized is true, so text the
		// user has typed survives a pause and resume.
		updateGui();

	}

	@Override
	public final void onPause() {
		super.onPause();
		// Hides the soft keyboard so it does not stay on screen after the fragment leaves the
		// foreground.
		hideVirtualKeyboard();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Leaves the action bar with no menu items; only the cancel/done bar is used.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	// Init filters only, GUI will be updated with updateGui
	private void initGui() {

		// Clear error
		mWifiGuestSSIDWrapper.setError("");
		mPasswordWrapper.setError("");

		//Enable ssid & password EditTexts
		mSSIDEditText.setEnabled(true);
		mPasswordEditText.setEnabled(true);

		// Reset input type to plain text
		mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		// Security filter initialization
		ArrayList<InputFilter> ssidFilters = new ArrayList<>(Arrays.asList(mSSIDEditText.getFilters()));
		// The SSID filter is added only for Livebox models that need filtered input. Index 0
		// places it before any filter the layout already set.
		ILivebox livebox = mConnectivity.getLivebox();
		if (livebox != null && livebox.getCapabilities().needsPasswordFiltered()) {
			ssidFilters.add(0, new GrdSsidInputFilter(mActivity, R.string.wifi_renaming__progress__error_character_toast_message));
		}
		InputFilter[] ssidNewFilters = ssidFilters.toArray(new InputFilter[ssidFilters.size()]);
		mSSIDEditText.setFilters(ssidNewFilters);

		ArrayList<InputFilter> passwordFilters = new ArrayList<>(Arrays.asList(mPasswordEditText.getFilters()));
		// The length filter goes first and the character filter second, both ahead of any filters
		// from the layout.
		passwordFilters.add(0, new GrdInputLengthFilter(WPA_LENGTH_LIMIT_MAX, mActivity, R.string.wifi_advanced__error_lenght_wpa_toast_message));
		passwordFilters.add(1, new GrdInputRegexFilter(mActivity, WPA_REG_EXP, R.string.wifi_renaming__progress__error_character_toast_message));
		InputFilter[] passwordNewFilters = passwordFilters.toArray(new InputFilter[passwordFilters.size()]);
		mPasswordEditText.setFilters(passwordNewFilters);

		// Makes the host rebuild its menu, which reaches onCreateOptionsMenu.
		mActivity.invalidateOptionsMenu();
	}

	// Update GUI with wifi guest data set in WiFiGuestActivity
	@Override
	public final void updateGui() {
		// Only run until the GUI has been filled once
		if (!isGuiInitialized) {
			//Clear error
			mWifiGuestSSIDWrapper.setError("");
			mPasswordWrapper.setError("");

			// Guest data that is missing or not completed leaves every input disabled. A later
			// updateGui call can fill them, because the flag stays false.
			if (mActivity.getWifiGuestData() != null && mActivity.getWifiGuestData().isCompleted()) {
				//Customise the title bar
				mCancelDoneActionBar.customiseTitleBar();

				mWifiGuestSSIDWrapper.setHint("");
				mPasswordWrapper.setHint("");

				//Enable ssid & password EditTexts
				mSSIDEditText.setEnabled(true);
				mSSIDEditText.setFocusable(true);
				mSSIDEditText.setFocusableInTouchMode(true);
				mPasswordEditText.setEnabled(true);
				mPasswordEditText.setFocusable(true);
				mPasswordEditText.setFocusableInTouchMode(true);

				//Request cursor placed to ssid EditText
				mSSIDEditText.requestFocus();

				mDurationSpinner.setEnabled(true);

				// --- Fill GUI with data received ---
				//Fill SSID EditText with the guest SSID, or a default one built from the Livebox SSID
				if (mActivity.getWifiGuestData().getSSID().length() > 0) {
					mSSIDEditText.setText(mActivity.getWifiGuestData().getSSID());
				} else {
					mSSIDEditText.setText(getString(R.string.wifi_guest_create__default_ssid, mConnectivity.getSsid()));
				}
				// Hide password field & show "unprotected" label if LiveboxWiFiSecurityMode is no security
				if (mActivity.getWifiGuestData().getSecurityMode() == LiveboxWiFiSecurityMode.NO_SECURITY) {
					mNoSecurityKeyLabel.setVisibility(View.VISIBLE);
					mPasswordContainerLayout.setVisibility(View.GONE);
				} else {
					mNoSecurityKeyLabel.setVisibility(View.GONE);
					mPasswordContainerLayout.setVisibility(View.VISIBLE);
					mPasswordEditText.setText(mActivity.getWifiGuestData().getSecurityKey());
				}

				// Fill duration spinner with the current Wifi guest timer duration
				mEditedDuration = WifiGuestDuration.getDurationForGivenIntValue(mActivity.getWifiGuestData().getTimerDuration());
				mDurationSpinner.setSelection(WifiGuestDuration.getPositionOfDuration(mEditedDuration));

				// Set cursor position to the end of editTexts
				mSSIDEditText.setSelection(mSSIDEditText.getText().length());
				mPasswordEditText.setSelection(mPasswordEditText.getText().length());

				// GUI has been filled, don't refill it on next updates
				isGuiInitialized = true;
			} else {
				//The Wifi guest infos are not available yet
				//We disable the views
				mSSIDEditText.setEnabled(false);
				// Focusability is removed as well, so the disabled fields cannot take the
				// keyboard.
				mSSIDEditText.setFocusable(false);
				mPasswordEditText.setEnabled(false);
				mPasswordEditText.setFocusable(false);
				mDurationSpinner.setEnabled(false);
			}
		}
	}

	@Override
	public final void onCancelButtonClick() {
		// Go back
		if (mActivity != null) {
			// Cancel sends no request; it only leaves the screen.
			mActivity.onBackPressed();
		}
	}

	@Override
	public final void onDoneButtonClick() {

		//Grey out GUI elements
		enableGui(false);

		//Store edits before grey out fully
		mEditedWifiSSID = mSSIDEditText.getText().toString();
		mEditedWifiPassword = mPasswordEditText.getText().toString();

		//We hide the virtual keyboard
		hideVirtualKeyboard();

		// The first check compares against the home SSID from the connectivity manager. It may
		// also trim mEditedWifiSSID and write the trimmed text back into the field.
		final SsidErrorCode ssidErrorCode = seemsSSIDInputCorrect(mConnectivity.getSsid());
        if(ssidErrorCode != SsidErrorCode.NO_SSID_ERROR) {
	        // Each error code sets its message on the SSID wrapper through runOnUiThread. If the
	        // caller is already on the UI thread, the message is set straight away.
	        switch (ssidErrorCode) {
			    case ERROR_SSID_LENGTH:
				    Runnable error_ssid_length = new Runnable() {
					    @Override
					    public void run() {
						    mWifiGuestSSIDWrapper.setError(mActivity.getString(R.string.wifi_renaming__error_ssid_length));
					    }
				    };
				    mActivity.runOnUiThread(error_ssid_length);
				    break;
			    case ERROR_SSID_ORANGE:
				    Runnable error_ssid_orange = new Runnable() {
					    @Override
					    public void run() {
						    String errorString = String.format(mActivity.getString(R.string.wifi_renaming__error_ssid_orange), ORANGE_SSID);
						    mWifiGuestSSIDWrapper.setError(errorString);
					    }
				    };
				    mActivity.runOnUiThread(error_ssid_orange);
				    break;
				case ERROR_SSID_LIVEBOX:
					Runnable error_ssid_livebox = new Runnable() {
						@Override
						public void run() {
							mWifiGuestSSIDWrapper.setError(mActivity.getString(R.string.wifi_guest__error_ssid_livebox));
						}
					};
					mActivity.runOnUiThread(error_ssid_livebox);
					break;

				case NO_SSID_ERROR:
					break;
			}
	    } else {
			// A valid SSID clears any error left from an earlier attempt.
			Runnable wifi_guest_error_password_creation = new Runnable() {
				@Override
				public void run() {
					mWifiGuestSSIDWrapper.setError("");
				}
			};
			mActivity.runOnUiThread(wifi_guest_error_password_creation);
	    }

		// How the key is judged depends on the security mode stored in the guest data, via
		// WifiSecurityModeIdentifier.
		final boolean isPasswordCorrect = WifiSecurityModeIdentifier.fromLBMSecurityMode(mActivity.getWifiGuestData().getSecurityMode()).seemsPasswordCorrect(mEditedWifiPassword);

		// As with the SSID, the password wrapper shows an error or has its old error cleared.
		if(!isPasswordCorrect) {
			Runnable error_password_error = new Runnable() {
				@Override
				public void run() {
					mPasswordWrapper.setError(mActivity.getString(R.string.wifi_advanced__password_edit_wrong_password_toast));
				}
			};
			mActivity.runOnUiThread(error_password_error);
		} else {
			Runnable wifi_guest_error_password_creation = new Runnable() {
				@Override
				public void run() {
					mPasswordWrapper.setError("");
				}
			};
			mActivity.runOnUiThread(wifi_guest_error_password_creation);
		}

		// Shortcut for an enabled network whose SSID and key match the stored values: only the
		// timer is sent, with no dialog. The SSID and password results do not gate this branch.
		// For example, changing only the spinner from one duration to another sends just
		// enableWifiGuest with the new hours.
		if(mActivity != null && mActivity.getWifiGuestData() != null && mActivity.getWifiGuestData().isEnabled() && onlyDurationChanged()) {
			launchEnableWithTimerRequest();
		} else if (ssidErrorCode == SsidErrorCode.NO_SSID_ERROR && isPasswordCorrect) {
			//Connection info seem correct
			//Ask user confirm his modifications, then launch request

			AskUserConfirmChangeWifiGuestDialog askUserConfirmChangeWifiGuestDialog = new AskUserConfirmChangeWifiGuestDialog();
			// OK starts fetching the Livebox SSIDs. Cancel only makes the inputs editable again.
			askUserConfirmChangeWifiGuestDialog.setListener(new AbstractConfirmationDialog.ConfirmationDialogListener() {
				@Override
				public void onOk() {
					//On lance la requête de récupération des SSID Livebox
					getLiveboxSsids();
				}

				@Override
				public void onCancel() {
					//On dégrise les boutons/champs
					enableGui(true);
				}
			});
			// The dialog is shown on the activity's fragment manager, so the fragment waits for
			// the user's choice before sending anything.
			askUserConfirmChangeWifiGuestDialog.show(mActivity.getSupportFragmentManager(), "Confirm wifi guest modification dialog");

		} else {
			// Input is invalid, re-enable the GUI
			enableGui(true);
		}
	}

    private boolean onlyDurationChanged() {
		// Compares only the SSID and key with the stored guest data, never the duration, so it
		// also returns true when nothing changed. It requires mEditedWifiSSID and
		// mEditedWifiPassword to be non-null, which onDoneButtonClick guarantees.
		return mActivity != null && mActivity.getWifiGuestData() != null && mEditedWifiSSID.equals(mActivity.getWifiGuestData().getSSID()) && mEditedWifiPassword.equals(mActivity.getWifiGuestData().getSecurityKey());
    }

    /**
     * Checks run in a fixed order: length first, then the reserved name, then a match with the
     * given Livebox SSID. For example, " Orange" passes the length check (7 bytes), trims to
     * "Orange", and returns ERROR_SSID_ORANGE. It is called up to three times per Done flow, and
     * the trim gives the same result each time.
     */
    private SsidErrorCode seemsSSIDInputCorrect(String liveboxSSID) {
    	// Trim the SSID when the Livebox needs filtered input
	    ILivebox livebox = mConnectivity.getLivebox();
	    if (livebox != null && livebox.getCapabilities().needsPasswordFiltered()) {
		    // Removes leading and trailing whitespace. For example, "  Guest  " becomes "Guest"
		    // before the length check.
		    mEditedWifiSSID = mEditedWifiSSID.replaceAll("^\\s+|\\s+$", "");
		    //Show the trimmed SSID in the EditText
		    Runnable set_ssid_edited = new Runnable() {
			    @Override
			    public void run() {
				    mSSIDEditText.setText(mEditedWifiSSID);
			    }
		    };
		    // Writes the trimmed SSID back so the field shows the value that will be sent.
		    mActivity.runOnUiThread(set_ssid_edited);
	    }

    	// The limit counts bytes, not characters. An SSID of 17 two-byte UTF-8 characters is 34
    	// bytes and is rejected, even though it has only 17 characters.
    	if (mEditedWifiSSID.length() == 0 || getBytesCount(mEditedWifiSSID) > 32)
			return SsidErrorCode.ERROR_SSID_LENGTH;
		else if (mEditedWifiSSID.trim().equalsIgnoreCase(ORANGE_SSID))
			return SsidErrorCode.ERROR_SSID_ORANGE;
		else if (mEditedWifiSSID.trim().equalsIgnoreCase(liveboxSSID))
			return SsidErrorCode.ERROR_SSID_LIVEBOX;
		else
			return SsidErrorCode.NO_SSID_ERROR;
	}

	/**Get the byte length of a CharSequence, if it's null 0 is returned*/
	private int getBytesCount(CharSequence charSequence) {
		// Uses String.getBytes() with the platform default charset, so the count depends on that
		// encoding.
		return (charSequence != null) ? charSequence.toString().getBytes().length : 0;
	}

	//Get Livebox SSIDs informations (request)
	private void getLiveboxSsids()
	{
		// With no Livebox instance, no request is sent and the flow goes straight to the failure
		// handling.
		ILivebox livebox = mConnectivity.getLivebox();
		if(livebox != null) {
			//Launch a Livebox Wifi infos request
			ILiveboxRequest<LiveboxWifiInfosList> liveboxSsidRequest = livebox.getWiFiInfos();
			liveboxSsidRequest.setListener(new ILiveboxRequestListener<LiveboxWifiInfosList>() {

				@Override
				public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWifiInfosList> liveboxRequest,
				                                         ILiveboxRequest.LiveboxRequestStatus previousStatus) {
					// Intermediate status changes are ignored. Only the finished state moves the
					// flow on.
					if (liveboxRequest.isFinished()) {
						if (liveboxRequest.hasSucceeded()) {
							//get the Liveboxes SSIDs (for 2.4 & 5 Ghz)
							LiveboxWifiInfosList wifiInfosList = liveboxRequest.getResult();
							if (wifiInfosList != null) {
								String liveboxSsid5Ghz = null;
								String liveboxSsid2dot4Ghz = null;

								// A band that is missing from the result leaves its SSID null, and
								// onGetLiveboxSSIDsSucceeded then skips the check for that band.
								LiveboxWifiInfos wifiInfos2dot4Ghz = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ);
								if (wifiInfos2dot4Ghz != null) {
									liveboxSsid2dot4Ghz = wifiInfos2dot4Ghz.getSSID();
								}
								LiveboxWifiInfos wifiInfos5Ghz = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_5GHZ);
								if (wifiInfos5Ghz != null) {
									liveboxSsid5Ghz = wifiInfos5Ghz.getSSID();
								}
								onGetLiveboxSSIDsSucceeded(liveboxSsid2dot4Ghz, liveboxSsid5Ghz);
							} else {
								Logger.d(LOG_TAG, "result is null");
								// Every failure in this fetch goes through
								// onConfigurationChangeFailed, which reports the failure and
								// re-enables the inputs.
								onConfigurationChangeFailed();
							}
						} else {
							Logger.d(LOG_TAG, "liveboxSsidRequest failed");
							onConfigurationChangeFailed();
						}
					}
				}

				@Override
				public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWifiInfosList> request, int percent) {
					//Not used
				}
			});

			//Launch the request
			if (liveboxSsidRequest.isReady() && livebox.submitRequest(liveboxSsidRequest)) {
				Logger.i(LOG_TAG, "liveboxSsidRequest sent");
			} else {
				Logger.i(LOG_TAG, "liveboxSsidRequest could not be sent");
				onConfigurationChangeFailed();
			}
		} else {
			Logger.e(LOG_TAG, "No Livebox instance.");
			onConfigurationChangeFailed();
		}
	}

	//Launch the configuration request
	private void launchConfigurationRequest() {
		// Sends WPA2_PSK_AES, except for an open network, which stays open because its key field
		// is hidden.
		LiveboxWiFiSecurityMode securityMode = LiveboxWiFiSecurityMode.WPA2_PSK_AES;
		if (mActivity != null && mActivity.getWifiGuestData() != null && mActivity.getWifiGuestData().getSecurityMode() == LiveboxWiFiSecurityMode.NO_SECURITY) {
			securityMode = LiveboxWiFiSecurityMode.NO_SECURITY;
		}
		// This fragment is passed as the listener, so the outcome arrives in
		// onConfigurationChangeSucceeded or onConfigurationChangeFailed.
		mChangeConfigurationManager.changeWiFiGuestSsidAndPassword(mEditedWifiSSID, mEditedWifiPassword, securityMode, this);
	}

    /**Method to set the enable status and the timer duration (used if enable status is set but timer is not updated or if the timer duration is only modified)*/
	private void launchEnableWithTimerRequest() {
		// launch an enable Wifi guest with timer request
		
		//Display the loading screen on top
		if(mActivity != null) {
			// Shows the loading screen before anything is sent, so both success and failure must
			// finish it through onOperationFinished.
			mActivity.operationStarted();
		}
		
		ILivebox livebox = mConnectivity.getLivebox();

		if(livebox != null) {
			// The request takes the duration value held by the enum, which the tracking bundle and
			// the time-left calculation also use.
			ILiveboxRequest<Boolean> enableTimerRequest = livebox.enableWifiGuest(mEditedDuration.getDuration());
			enableTimerRequest.setListener(new ILiveboxRequestListener<Boolean>() {

				@Override
				public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> liveboxRequest,
				                                         ILiveboxRequest.LiveboxRequestStatus previousStatus) {

					if (liveboxRequest.isFinished()) {
						// Success needs both a completed request and a true result. A false result
						// is handled as a failure.
						if (liveboxRequest.hasSucceeded() && liveboxRequest.getResult()) {
							onSetTimerSucceeded();
						} else {
							onConfigurationChangeFailed();
						}
					}
				}

				@Override
				public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int percent) {
					// not used
				}
			});

			if (enableTimerRequest.isReady() && livebox.submitRequest(enableTimerRequest)) {
				Logger.i(LOG_TAG, "set timer request launched");
				if(mActivity != null) {
					// The operation is marked as in progress only after the request has been
					// accepted.
					mActivity.setOperationInProgress(true);
				}

				Bundle bundle = new Bundle();
				// Records the chosen duration with the tracking event.
				bundle.putInt("duration", mEditedDuration.getDuration());
				mTrackingManager.trackEvent(TrackingEvent.WIFIINVITE_PARAMETRES_VALIDER.toString(), bundle);
			} else {
				Logger.e(LOG_TAG,  "set timer request not launched");
				onConfigurationChangeFailed();
			}
		}
		else {
			Logger.e(LOG_TAG, "No Livebox instance.");
			onConfigurationChangeFailed();
		}

		
	}

	//Method called to hide the virtual keyboard
	private void hideVirtualKeyboard() {

		if(mActivity != null) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Both fields share one window, so the password field's token hides the keyboard
				// whichever field has focus.
				imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
			}
		} else {
			Logger.w(LOG_TAG, "Activity is null when trying to hide virtual keyboard, this has been seen when device has left while in background.");

		}
	}

	//ChangeWiFiConfigurationListener methods
	@Override
	public final void onConfigurationChangeSucceeded() {
		//The ssid and key have been updated, it remains to update the guest network timer
		Logger.i(LOG_TAG, "Configuration change success");

		// Skips the update if the activity is finishing or the fragment has been removed, since
		// the data and timer belong to the activity.
		if(mActivity != null && !mActivity.isFinishing() && isAdded()) {

			//Update the stored guest wifi data
			if(mActivity.getWifiGuestData() != null) {
				// The shared guest data is changed only after the Livebox accepts the change. Time
				// left is in seconds: a duration of 24 gives 24 * 3600 = 86400.
				mActivity.getWifiGuestData().setEnabled(true);
				mActivity.getWifiGuestData().setSSID(mEditedWifiSSID);
				mActivity.getWifiGuestData().setSecurityKey(mEditedWifiPassword);
				mActivity.getWifiGuestData().setTimerDuration(mEditedDuration.getDuration());
				mActivity.getWifiGuestData().setTimerProgressPercent(100);
				mActivity.getWifiGuestData().setTimeLeft(mEditedDuration.getDuration() * 3600);
				mActivity.getWifiGuestData().setCompleted(true);
			}

			mActivity.startTimer();
		}
	}

	@Override
	public final void onConfigurationChangeFailed() {

		Logger.i(LOG_TAG, "Configuration change failure");
		
		if(mActivity != null) {
			//Update the loading screen
			mActivity.onOperationFinished(false);
			enableGui(true);
		}
	}

	//When a request received and guest wifi enabled only duration changed
	private void onSetTimerSucceeded() {
		Logger.i(LOG_TAG, "Set timer success");
		
		// After the timer request, the only-duration case ends here. Any other case, including a
		// failed guard, continues with the SSID/key request, so a full change is sent as timer
		// first, then configuration.
		if (mActivity != null && !mActivity.isFinishing() && isAdded() && mActivity.getWifiGuestData() != null && mActivity.getWifiGuestData().isEnabled() && onlyDurationChanged()) {
			if (mActivity.getWifiGuestData() != null) {
				mActivity.getWifiGuestData().setEnabled(true);
				mActivity.getWifiGuestData().setTimerDuration(mEditedDuration.getDuration());
				mActivity.getWifiGuestData().setTimerProgressPercent(100);
				// Time left is reset to the full duration in seconds.
				mActivity.getWifiGuestData().setTimeLeft(mEditedDuration.getDuration() * 3600);
			}
			//Update the loading screen
			mActivity.onOperationFinished(true);
		} else {
			launchConfigurationRequest();
		}
	}

	//Evaluate the condition to update the guest Wi-Fi network information
	private void onGetLiveboxSSIDsSucceeded(String liveboxSsid2dot4Ghz, String liveboxSsid5Ghz) {
		// Set by the 2.4 GHz check, or to true when no 2.4 GHz SSID exists. The 5 GHz check can
		// only clear it. For example, with 2.4 GHz "Home", no 5 GHz SSID and the edited SSID
		// "home", the result is ERROR_SSID_LIVEBOX, so the flag stays false and the inputs are
		// re-enabled.
		boolean isChangeModeSmart = false;

		// Search for display errors if any modified SSIDs
		if(liveboxSsid2dot4Ghz != null) {

			final SsidErrorCode ssidErrorCode = seemsSSIDInputCorrect(liveboxSsid2dot4Ghz);
			switch(ssidErrorCode) {
				case ERROR_SSID_LENGTH:
					// Clears the in-progress state before the error is shown, since no request
					// follows.
					mActivity.setOperationInProgress(false);

					Runnable operationFailedActivityLaunched_ERROR_SSID_LENGTH = new Runnable() {
						@Override
						public void run() {
							mWifiGuestSSIDWrapper.setError(mActivity.getString(R.string.wifi_renaming__error_ssid_length));
						}
					};
					mActivity.runOnUiThread(operationFailedActivityLaunched_ERROR_SSID_LENGTH);

					break;
				case ERROR_SSID_ORANGE:
					mActivity.setOperationInProgress(false);

					Runnable operationFailedActivityLaunched_ERROR_SSID_ORANGE = new Runnable() {
						@Override
						public void run() {
							String errorString = String.format(mActivity.getString(R.string.wifi_renaming__error_ssid_orange), ORANGE_SSID);
							mWifiGuestSSIDWrapper.setError(errorString);
						}
					};
					mActivity.runOnUiThread(operationFailedActivityLaunched_ERROR_SSID_ORANGE);

					break;
				case ERROR_SSID_LIVEBOX:
					mActivity.setOperationInProgress(false);

					Runnable operationFailedActivityLaunched_ERROR_SSID_LIVEBOX = new Runnable() {
						@Override
						public void run() {
							mWifiGuestSSIDWrapper.setError(mActivity.getString(R.string.wifi_guest__error_ssid_livebox));
						}
					};
					mActivity.runOnUiThread(operationFailedActivityLaunched_ERROR_SSID_LIVEBOX);

					break;
				case NO_SSID_ERROR:
					isChangeModeSmart = true;
				    break;
			}
		}
		else {
			isChangeModeSmart = true;
		}

		if(liveboxSsid5Ghz != null) {
			// If both bands report an error, both messages are posted to the same wrapper and the
			// 5 GHz one is set last.
			final SsidErrorCode ssidErrorCode = seemsSSIDInputCorrect(liveboxSsid5Ghz);
			switch(ssidErrorCode) {
				case ERROR_SSID_LENGTH:
					mActivity.setOperationInProgress(false);
					// An error on the 5 GHz band cancels a pass from the 2.4 GHz band.
					isChangeModeSmart = false;

					Runnable operationFailedActivityLaunched_ERROR_SSID_LENGTH = new Runnable() {
						@Override
						public void run() {
							mWifiGuestSSIDWrapper.setError(mActivity.getString(R.string.wifi_renaming__error_ssid_length));
						}
					};
					mActivity.runOnUiThread(operationFailedActivityLaunched_ERROR_SSID_LENGTH);

					break;
				case ERROR_SSID_ORANGE:
					mActivity.setOperationInProgress(false);
					isChangeModeSmart = false;

					Runnable operationFailedActivityLaunched_ERROR_SSID_ORANGE = new Runnable() {
						@Override
						public void run() {
							String errorString = String.format(mActivity.getString(R.string.wifi_renaming__error_ssid_orange), ORANGE_SSID);
							mWifiGuestSSIDWrapper.setError(errorString);
						}
					};
					mActivity.runOnUiThread(operationFailedActivityLaunched_ERROR_SSID_ORANGE);

					break;
				case ERROR_SSID_LIVEBOX:
					mActivity.setOperationInProgress(false);
					isChangeModeSmart = false;

					Runnable operationFailedActivityLaunched_ERROR_SSID_LIVEBOX = new Runnable() {
						@Override
						public void run() {
							mWifiGuestSSIDWrapper.setError(mActivity.getString(R.string.wifi_guest__error_ssid_livebox));
						}
					};
					mActivity.runOnUiThread(operationFailedActivityLaunched_ERROR_SSID_LIVEBOX);

					break;
				case NO_SSID_ERROR:
					// A valid 5 GHz result leaves the flag as the 2.4 GHz check set it.
					break;
			}
		}

		if(isChangeModeSmart) {
			// Passing both checks starts the timer request. onSetTimerSucceeded then sends the
			// SSID/key change.
			launchEnableWithTimerRequest();
		} else {
			//Re-enable GUI so the user can fix the SSID
			enableGui(true);
		}
	}

	/**
	 * Called from request callbacks as well as from UI handlers, so the changes are posted with
	 * runOnUiThread. Nothing happens once the activity reference is cleared.
	 */
	private void enableGui(final boolean isEnabled)	{

		if(mActivity != null) {

			Runnable enable_Gui = new Runnable() {
				@Override
				public void run() {
					//Enable or grey out the buttons
					if (isEnabled) {
						// Both the done buttons and the cancel button are switched, so the user
						// cannot leave or resubmit while a request runs.
						mCancelDoneActionBar.enableButtons();
						mCancelDoneActionBar.enableCancelButton();
					} else {
						mCancelDoneActionBar.disableButtons();
						mCancelDoneActionBar.disableCancelButton();
					}
					//Enable or grey out EditTexts to allow or prevent any data change
					mSSIDEditText.setEnabled(isEnabled);
					// Focus flags change along with the enabled state so that greyed-out fields
					// cannot take keyboard input.
					mSSIDEditText.setFocusable(isEnabled);
					mSSIDEditText.setFocusableInTouchMode(isEnabled);
					mPasswordEditText.setEnabled(isEnabled);
					mPasswordEditText.setFocusable(isEnabled);
					mPasswordEditText.setFocusableInTouchMode(isEnabled);
					mDurationSpinner.setEnabled(isEnabled);
				}
			};

			mActivity.runOnUiThread(enable_Gui);
		}
	}
}
