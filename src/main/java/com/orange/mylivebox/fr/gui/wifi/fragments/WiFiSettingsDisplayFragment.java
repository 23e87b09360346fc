/*
 * Shows the SSID, key and security mode of one Wi-Fi band, read from the hosting
 * WiFiSettingsActivity, and offers ways to share the key or open the settings editor. Each
 * onResume reads the band's infos from the activity in loadValues and pushes them to the views on
 * the UI thread in updateGuiOnUiThread. Without an earlier setLinkType call the link type stays
 * UNKNOWN and nothing is loaded. The share menu item appears only once a non-empty key is loaded.
 * It opens a WiFiSharingSelectDialog whose choice comes back through onItemClicked to copy the
 * key, open the QR-code fragment or send an SMS.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import static com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType.UNKNOWN;
import static com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType.WIFI_2_4GHZ;
import static com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType.WIFI_5GHZ;
import static com.orange.mylivebox.fr.process.tracking.TrackingEvent.MONWIFICLE_PARTAGE_COPIER;
import static com.orange.mylivebox.fr.process.tracking.TrackingEvent.MONWIFICLE_PARTAGE_QRCODE;
import static com.orange.mylivebox.fr.process.tracking.TrackingEvent.MONWIFICLE_PARTAGE_SMS;
import static com.orange.mylivebox.fr.process.tracking.TrackingEvent.MONWIFIPERSONNALISATION_MODIFIER;
import static com.orange.mylivebox.fr.process.tracking.TrackingEvent.MONWIFIPERSONNALISATION_PARTAGE;
import static com.orange.mylivebox.fr.process.wifi.WifiSecurityModeIdentifier.NO_SECURITY;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.wifi.WiFiSettingsActivity;
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiSharingSelectDialog;
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiSharingSelectDialog.WifiSharingMethod;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.wifi.WifiSecurityModeIdentifier;
import com.orange.mylivebox.fr.tools.sms.SMSSendIntentProvider;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class WiFiSettingsDisplayFragment extends AbstractToothpickFragment implements WiFiSharingSelectDialog.IWiFiSharingSelectDialog {

    private static final String LOG_TAG = WiFiSettingsDisplayFragment.class.getName();

    // GUI
    private View mWifiSecuritySectionLayout;

    private View mContainerLayout;
    private TextView mWifiKeyLabelTextView;
    private TextView mWifiKeyValueTextView;
    private TextView mWifiSecurityValueTextView;
    private TextView mSSIDView;
    private TextView mLoadingTextView;
    private View mModifySettingsButton;

    // Data
    private String mWifiKeyValue = null;
    /**
     * Stays NO_SECURITY until loadValues finds infos that carry a security mode.
     */
    private WifiSecurityModeIdentifier mWifiSecurityValue = NO_SECURITY;
    private String mWifiSSIDValue = null;

    /**
     * One dialog instance is reused for every share request. Its listener is set to this fragment
     * in onViewCreated, and onStop dismisses it.
     */
    private final WiFiSharingSelectDialog mSelectWifiKeySharingDialog = new WiFiSharingSelectDialog();
    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null first.
     */
    private WiFiSettingsActivity mActivity;
    /**
     * loadValues only reads infos when this is WIFI_2_4GHZ or WIFI_5GHZ, so UNKNOWN or any other
     * type leaves the data fields untouched.
     */
    private LinkType mLinkType = UNKNOWN;
    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    ITrackingManager mTrackingManager;
    @Inject
    SMSSendIntentProvider mSMSSendIntentProvider;


    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that is not a WiFiSettingsActivity fails here at attach time, with a message
            // naming the required type.
            mActivity = (WiFiSettingsActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must extend WiFiSettingsActivity");
        }
    }

    @Override
    public final void onDetach() {
        this.mActivity = null;
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.wifi_settings_display_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mLoadingTextView = (TextView) view.findViewById(R.id.wifi_settings__loading__label);
        this.mContainerLayout = view.findViewById(R.id.wifi_settings__container__layout);

        this.mWifiKeyLabelTextView = (TextView) view.findViewById(R.id.wifi_settings__wifi_key__label);
        this.mWifiKeyValueTextView = (TextView) view.findViewById(R.id.wifi_settings__wifi_key__value);

        mWifiSecuritySectionLayout = view.findViewById(R.id.wifi_settings__security_section__layout);
        mWifiSecurityValueTextView = (TextView) view.findViewById(R.id.wifi_settings__wifi_security__value);

        mSSIDView = (TextView) view.findViewById(R.id.wifi_settings__ssid__value);
        mModifySettingsButton = view.findViewById(R.id.wifi_settings__modify__button);
        this.mSelectWifiKeySharingDialog.setListener(this);

        // The button stays disabled until updateGuiOnUiThread finds a loaded key and editing
        // allowed by the split status or the box capabilities.
        mModifySettingsButton.setEnabled(false);

        mModifySettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button at once keeps repeated taps from pushing more edit
                // fragments while the replacement is under way.
                blockGUI(true);
                mTrackingManager.trackEvent(MONWIFIPERSONNALISATION_MODIFIER);

                WiFiModifySettingsFragment fragment = new WiFiModifySettingsFragment();
                // The editor gets the same band this screen displays.
                fragment.setLinkType(mLinkType);
                if (mActivity != null) {
                    mActivity.replaceCurrentFragmentAndAddToBackStack(fragment, R.id.settingsContainer, WiFiModifySettingsFragment.class.getName(), false);
                }
            }
        });

        // This result is taken once, when the view is created, to decide whether the dialog offers
        // the SMS option.
        if (mSMSSendIntentProvider.checkSmsFunctionality()) {
            mSelectWifiKeySharingDialog.setSmsFeatureAvailable(true);
        } else {
            Logger.i(LOG_TAG, "There is no Activity available to perform the send SMS action.");
            mSelectWifiKeySharingDialog.setSmsFeatureAvailable(false);
        }
        mSelectWifiKeySharingDialog.setDisplayQrCodeOption(true);
        // Without this, onCreateOptionsMenu is never called and the share item can't appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.d(LOG_TAG, "entering");
        if (mActivity != null) {
            mActivity.setTitle(R.string.wifi_activity__message__title);
        }
        // Values are re-read from the activity every time the fragment comes back to the
        // foreground, for example after the edit fragment is popped off the back stack.
        refreshValues();
    }

    @Override
    public final void onStop() {
        // Closes the sharing dialog when the fragment stops, so it is not left open over another
        // screen.
        this.mSelectWifiKeySharingDialog.dismiss();
        super.onStop();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch. A null or empty key therefore leaves no share item.
        // invalidateOptionsMenu in updateGuiOnUiThread triggers this rebuild once the values are
        // loaded.
        menu.clear();
        if ((mWifiKeyValue != null) && (mWifiKeyValue.length() > 0)) {
            inflater.inflate(R.menu.menu_share_key, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share_key) {
            Logger.i(LOG_TAG, "User clicked on the 'share key' button");
            // The isAdded check keeps the single dialog instance from being shown twice on quick
            // repeated taps.
            if (!mSelectWifiKeySharingDialog.isAdded()) {
                if (mWifiKeyValue != null && mWifiKeyValue.length() > 0) {
                    if (getFragmentManager() != null) {
                        this.mSelectWifiKeySharingDialog.show(getFragmentManager(), WiFiSharingSelectDialog.class.getName());
                    }
                    // The share event is tracked whenever a key exists, even if no fragment
                    // manager was available to show the dialog.
                    mTrackingManager.trackEvent(MONWIFIPERSONNALISATION_PARTAGE);
                }

            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshValues() {
        Logger.d(LOG_TAG, "entering");
        loadValues();
        updateGuiOnUiThread();
    }

    /* package */
    void setLinkType(ILiveboxDevice.LinkType type) {
        this.mLinkType = type;
    }

    /**
     * When the activity returns null infos, or the link type is not a Wi-Fi band, the previously
     * loaded values are kept.
     */
    private void loadValues() {
        if (mLinkType == WIFI_2_4GHZ || mLinkType == WIFI_5GHZ) {
            LiveboxWifiInfos wifiInfos = null;
            if (mActivity != null) {
                wifiInfos = mActivity.getWiFiInfosByLinkType(mLinkType);
            }

            if (wifiInfos != null) {
                mWifiSSIDValue = wifiInfos.getSSID();
                mWifiKeyValue = wifiInfos.getAppliedSecurityKey();

                // The value -1 marks a missing security mode and leaves mWifiSecurityValue
                // unchanged. Any other ordinal indexes values() back to the same constant that
                // fromLBMSecurityMode returned.
                int securityMode = wifiInfos.getSecurityMode() != null ? WifiSecurityModeIdentifier.fromLBMSecurityMode(wifiInfos.getSecurityMode()).ordinal() : -1;
                if (securityMode != -1 && securityMode < WifiSecurityModeIdentifier.values().length) {
                    mWifiSecurityValue = WifiSecurityModeIdentifier.values()[securityMode];
                }
            }
        }
    }

    private void updateGuiOnUiThread() {
        Logger.d(LOG_TAG, "entering");
        // Nothing is posted once the activity is detached or finishing, so the views keep their
        // loading state.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading label is swapped for the content even when the fragment is no
                    // longer added or no key was loaded.
                    mLoadingTextView.setVisibility(View.GONE);
                    mContainerLayout.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        // A null key means nothing was loaded. The fields then keep their layout
                        // defaults and the modify button stays disabled.
                        if (mWifiKeyValue != null) {
                            // Wi-Fi SSID
                            mSSIDView.setText(mWifiSSIDValue);
                            // Wi-Fi key
                            if (mWifiKeyValue.length() == 0) {
                                // No wi-fi key
                                mWifiKeyValueTextView.setText(R.string.wifi_settings__wifi_no_key__label);
                                // INVISIBLE rather than GONE keeps the layout space of the hidden
                                // key label and security section.
                                mWifiKeyLabelTextView.setVisibility(View.INVISIBLE);
                                mWifiSecuritySectionLayout.setVisibility(View.INVISIBLE);
                            } else {
                                // Wi-Fi key exists
                                mWifiKeyValueTextView.setText(mWifiKeyValue);
                                mWifiSecurityValueTextView.setText(mWifiSecurityValue.getStringTitleId());
                                mWifiKeyLabelTextView.setVisibility(View.VISIBLE);
                                mWifiSecuritySectionLayout.setVisibility(View.VISIBLE);
                            }
                            // invalidate options menu to refresh "Share key" button state
                            mActivity.invalidateOptionsMenu();

                            // Editing is enabled when the activity has any split status, or when
                            // the box reports capabilities without settings splitting. For
                            // example, with a null split status and hasWifiSettingsSplitting()
                            // true, the button stays disabled. If the box or its capabilities are
                            // null, the split status alone decides.
                            if ((mActivity.getWifiSplitStatus() != null) ||
                                    ((mConnectivity != null) &&
                                            (mConnectivity.getLivebox() != null) &&
                                            (mConnectivity.getLivebox().getCapabilities() != null) &&
                                            (!mConnectivity.getLivebox().getCapabilities().hasWifiSettingsSplitting()))) {
                                mModifySettingsButton.setEnabled(true);
                            }
                        }
                        // The progress indicator is hidden whenever the fragment is still added,
                        // even if no key was loaded.
                        mActivity.displayProgression(false);
                    }
                }
            });
        }
    }

    /**
     * Called by the sharing dialog with the method the user picked.
     */
    @Override
    public final void onItemClicked(WifiSharingMethod method) {
        Logger.i(LOG_TAG, "User chose a sharing method: " + method);
        switch (method) {
            case COPY:
                // Copies the plain key to the system clipboard. The toast and tracking event
                // happen only when the clipboard service is available.
                if (mWifiKeyValue != null && getActivity() != null) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setText(mWifiKeyValue);
                        Toast.makeText(getActivity(), R.string.wifi_sharing__copy_message__label, Toast.LENGTH_SHORT).show();
                        mTrackingManager.trackEvent(MONWIFICLE_PARTAGE_COPIER);
                    }
                }
                break;
            case QR_CODE:
                if (mWifiKeyValue != null && mActivity != null) {
                    // The title is changed before the swap, because the QR-code fragment does not
                    // set one itself.
                    mActivity.setTitle(R.string.wifi_settings__sharing_tab__title);
                    mTrackingManager.trackEvent(MONWIFICLE_PARTAGE_QRCODE);
                    WiFiSharingWithQRCodeFragment wiFiSharingWithQRCodeFragment = new WiFiSharingWithQRCodeFragment();
                    wiFiSharingWithQRCodeFragment.setLinkType(this.mLinkType);
                    FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.settingsContainer, wiFiSharingWithQRCodeFragment, WiFiSharingWithQRCodeFragment.class.getName());
                    // Adding the swap to the back stack lets the back button return to this
                    // screen, whose onResume then restores the title and reloads the values.
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;
            case SMS:
                sendWiFiInfoSms();
                // The SMS event is tracked even when no key is loaded or no SMS handler exists.
                mTrackingManager.trackEvent(MONWIFICLE_PARTAGE_SMS);
                break;
            default:
                // Reached only for a sharing method that none of the cases handles.
                Toast.makeText(getActivity(), "Unknown method selected!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCancel() {
        Logger.i(LOG_TAG, "User cancelled the select dialog.");
    }

    /**
     * SMS availability is checked again here, because the dialog's option was set at view
     * creation. When no handler is available, an error toast is shown instead of starting the
     * intent.
     */
    private void sendWiFiInfoSms() {
        if (mWifiKeyValue != null) {
            if (mSMSSendIntentProvider.checkSmsFunctionality()) {
                // The SSID and key fill the two arguments of the SMS template string. A null SSID
                // is passed through as it stands.
                String smsBody = getString(R.string.wifi_sharing__sms_content__label, mWifiSSIDValue, mWifiKeyValue);
                startActivity(mSMSSendIntentProvider.getSmsSendIntent(smsBody));
            } else {
                Logger.e(LOG_TAG, "There is no Activity available to perform the send SMS action.");
                Toast.makeText(getActivity(), R.string.wifi_sharing__toast__sms_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The argument is true to block the modify button and false to release it.
     */
    private void blockGUI(boolean block) {
        mModifySettingsButton.setEnabled(!block);
    }
}
