/*
 * Displays the SSID, key and security mode of one WiFi band, chosen by the link type passed to
 * setLinkType, and offers to modify those settings or to share the key by copying it, by QR code
 * or by SMS. The fragment must be attached to a WiFiSettingsActivity, which supplies the band's
 * infos, the split status and fragment replacement. On each resume, loadValues copies values from
 * that activity, and updateGuiOnUiThread then posts the display update to the main thread. The
 * share menu appears only once a non-empty key is loaded. The modify button starts disabled and is
 * enabled only by an update that finds a key and an allowed configuration. Subclasses drive their
 * extra controls through updateAdditionalButtons and blockAdditionalGUI.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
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
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.wifi.WiFiSettingsActivity;
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiSharingSelectDialog;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.wifi.WifiSecurityModeIdentifier;
import com.orange.mylivebox.fr.tools.sms.SMSSendIntentProvider;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Base implementation for the WiFi tabs.
 * <p/>
 * This shares the same display for the password and access the modify settings and sharing features
 * when relevant.
 */
public abstract class AbstractWiFiSettingsDisplayFragment extends AbstractToothpickFragment
        implements WiFiSharingSelectDialog.IWiFiSharingSelectDialog {

    private static final String LOG_TAG = AbstractWiFiSettingsDisplayFragment.class.getName();
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Inject
    ITrackingManager mTrackingManager;

    @Inject
    SMSSendIntentProvider mSMSSendIntentProvider;
    /**
     * This view field and the seven below are looked up in onViewCreated and stay null before
     * that.
     */
    private TextView mLoadingTextView;
    private View mContainerLayout;
    private TextView mWifiKeyLabelTextView;
    private TextView mWifiKeyValueTextView;
    private View mWifiSecuritySectionLayout;
    private TextView mWifiSecurityValueTextView;
    private TextView mSSIDView;
    private View mModifySettingsButton;
    /**
     * Null until loadValues finds infos; while null, the key section, share menu, copy, QR code
     * and SMS actions do nothing. An empty string shows the no-key label instead.
     */
    private String mWifiKeyValue = null;
    /**
     * Overwritten only when loadValues finds a mode; if a later load has no mode, the previous
     * value remains.
     */
    private WifiSecurityModeIdentifier mWifiSecurityValue = WifiSecurityModeIdentifier.NO_SECURITY;
    private String mWifiSSIDValue = null;
    private WiFiSettingsActivity mActivity;
    /**
     * Sharing the Wifi key option
     */
    private final WiFiSharingSelectDialog mSelectWifiKeySharingDialog = new WiFiSharingSelectDialog();
    /**
     * With the default UNKNOWN, loadValues reads nothing, so setLinkType must be called with a
     * WiFi band before resume for any value to appear.
     */
    private ILiveboxDevice.LinkType mLinkType = ILiveboxDevice.LinkType.UNKNOWN;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that is not a WiFiSettingsActivity fails here, and the exception is rethrown
        // with a message that names that activity.
        try {
            mActivity = (WiFiSettingsActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must extend WiFiSettingsActivity");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDetach() {
        // Cleared so that code running after detach sees null and skips its activity calls.
        mActivity = null;
        super.onDetach();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.wifi_settings_display_fragment, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingTextView = view.findViewById(R.id.wifi_settings__loading__label);
        mContainerLayout = view.findViewById(R.id.wifi_settings__container__layout);
        mWifiKeyLabelTextView = view.findViewById(R.id.wifi_settings__wifi_key__label);
        mWifiKeyValueTextView = view.findViewById(R.id.wifi_settings__wifi_key__value);
        mWifiSecuritySectionLayout = view.findViewById(R.id.wifi_settings__security_section__layout);
        mWifiSecurityValueTextView = view.findViewById(R.id.wifi_settings__wifi_security__value);
        mSSIDView = view.findViewById(R.id.wifi_settings__ssid__value);
        mModifySettingsButton = view.findViewById(R.id.wifi_settings__modify__button);

        // The fragment itself receives the dialog's choices through onItemClicked and onCancel.
        mSelectWifiKeySharingDialog.setListener(this);

        // do not enable the button until the initialization is done
        mModifySettingsButton.setEnabled(false);
        // A click first blocks the modify button and the subclass controls. It then pushes a
        // WiFiModifySettingsFragment for the same link type into settingsContainer on the back
        // stack; nothing here unblocks the controls afterwards.
        mModifySettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blockGUI(true);
                mTrackingManager.trackEvent(TrackingEvent.MONWIFIPERSONNALISATION_MODIFIER);
                final WiFiModifySettingsFragment modifyFragment = new WiFiModifySettingsFragment();
                modifyFragment.setLinkType(mLinkType);
                if (mActivity != null) {
                    mActivity.replaceCurrentFragmentAndAddToBackStack(modifyFragment,
                            R.id.settingsContainer, WiFiModifySettingsFragment.class.getName(), false);
                }
            }
        });
        // The SMS option is offered only when the provider reports an app that can send SMS; the
        // QR code option is always offered.
        if (mSMSSendIntentProvider.checkSmsFunctionality()) {
            mSelectWifiKeySharingDialog.setSmsFeatureAvailable(true);
        } else {
            Logger.i(LOG_TAG, "There is no Activity available to perform the send SMS action.");
            mSelectWifiKeySharingDialog.setSmsFeatureAvailable(false);
        }
        mSelectWifiKeySharingDialog.setDisplayQrCodeOption(true);
        // display the menu
        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResume() {
        super.onResume();
        Logger.d(LOG_TAG, "entering");
        if (mActivity != null) {
            mActivity.setTitle(R.string.wifi_activity__message__title);
        }
        // The values are reloaded on every resume, so returning from the modify or QR code
        // fragments shows whatever the activity holds now.
        refreshValues();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStop() {
        // The sharing dialog is closed whenever the fragment stops, so it is not left showing over
        // another screen.
        mSelectWifiKeySharingDialog.dismiss();
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Cleared first so a share item inflated earlier disappears once the key becomes empty.
        // The invalidateOptionsMenu call in updateGuiOnUiThread makes this run again after each
        // load.
        menu.clear();
        if (mWifiKeyValue != null && mWifiKeyValue.length() > 0) {
            inflater.inflate(R.menu.menu_share_key, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.menu_share_key) {
            Logger.i(LOG_TAG, "User clicked on the 'share key' button");
            // The isAdded check stops the single dialog instance from being shown twice. The share
            // event is tracked whenever this guard passes, even if no fragment manager was
            // available to show the dialog.
            if (!mSelectWifiKeySharingDialog.isAdded() && mWifiKeyValue != null && mWifiKeyValue.length() > 0) {
                if (getFragmentManager() != null) {
                    mSelectWifiKeySharingDialog.show(getFragmentManager(), WiFiSharingSelectDialog.class.getName());
                }
                mTrackingManager.trackEvent(TrackingEvent.MONWIFIPERSONNALISATION_PARTAGE);
            }
        }

        // The item is always passed on to super, even when it was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refresh the display values and the component states
     */
    private void refreshValues() {
        Logger.d(LOG_TAG, "entering");
        loadValues();
        updateGuiOnUiThread();
    }

    void setLinkType(ILiveboxDevice.LinkType linkType) {
        mLinkType = linkType;
    }

    /**
     * Load the displayed values for the current link type from the activity.
     */
    private void loadValues() {
        // Only the 2.4 GHz and 5 GHz bands are read; any other link type leaves all three values
        // unchanged.
        if (mLinkType == ILiveboxDevice.LinkType.WIFI_2_4GHZ || mLinkType == ILiveboxDevice.LinkType.WIFI_5GHZ) {
            LiveboxWifiInfos wifiInfos = null;
            if (mActivity != null) {
                wifiInfos = mActivity.getWiFiInfosByLinkType(mLinkType);
            }
            if (wifiInfos != null) {
                mWifiSSIDValue = wifiInfos.getSSID();
                mWifiKeyValue = wifiInfos.getAppliedSecurityKey();
                // -1 marks a missing security mode. Otherwise ordinal k is mapped back through
                // values()[k], which yields the same identifier, since any real ordinal is below
                // values().length.
                int security = -1;
                if (wifiInfos.getSecurityMode() != null) {
                    security = WifiSecurityModeIdentifier.fromLBMSecurityMode(wifiInfos.getSecurityMode()).ordinal();
                }
                if (security != -1 && security < WifiSecurityModeIdentifier.values().length) {
                    mWifiSecurityValue = WifiSecurityModeIdentifier.values()[security];
                }
            }
        }
    }

    /**
     * Update UI with values
     */
    private void updateGuiOnUiThread() {
        Logger.d(LOG_TAG, "entering");
        // Nothing is posted when there is no activity or it is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading label is hidden and the container is shown even if the fragment is
                // no longer added or no key was loaded.
                mLoadingTextView.setVisibility(View.GONE);
                mContainerLayout.setVisibility(View.VISIBLE);

                // Checked inside the runnable because the fragment can be removed between posting
                // and running.
                if (isAdded()) {
                    if (mWifiKeyValue != null) {
                        mSSIDView.setText(mWifiSSIDValue);
                        // Example: key "" shows the no-key text and makes the key label and
                        // security section INVISIBLE, so they keep their layout space; the share
                        // menu stays hidden.
                        if (mWifiKeyValue.length() != 0) {
                            mWifiKeyValueTextView.setText(mWifiKeyValue);
                            mWifiSecurityValueTextView.setText(mWifiSecurityValue.getStringTitleId());
                            mWifiKeyLabelTextView.setVisibility(View.VISIBLE);
                            mWifiSecuritySectionLayout.setVisibility(View.VISIBLE);
                        } else {
                            mWifiKeyValueTextView.setText(R.string.wifi_settings__wifi_no_key__label);
                            mWifiKeyLabelTextView.setVisibility(View.INVISIBLE);
                            mWifiSecuritySectionLayout.setVisibility(View.INVISIBLE);
                        }
                        // This rebuilds the options menu so onCreateOptionsMenu adds or drops the
                        // share item for the new key.
                        mActivity.invalidateOptionsMenu();

                        // Settings can be modified when a WiFi split status is known, or when the Livebox
                        // is detected and is none of the form factors below
                        if (mActivity.getWifiSplitStatus() != null
                                || mConnectivity != null && mConnectivity.getLivebox() != null
                                && mConnectivity.getLivebox().getFormFactor() != LiveboxFormFactor.FORMFACTOR_3
                                && mConnectivity.getLivebox().getFormFactor() != LiveboxFormFactor.FORMFACTOR_MIB4
                                && mConnectivity.getLivebox().getFormFactor() != LiveboxFormFactor.FORMFACTOR_LB5) {
                            // && binds tighter than ||, so a known split status alone is enough.
                            // Example: no split status and form factor LB5 leaves the button
                            // disabled. Nothing in this update disables the button again; only
                            // blockGUI does.
                            mModifySettingsButton.setEnabled(true);
                        }
                    }
                    // Runs on every update while the fragment is added, even when no key was
                    // loaded.
                    updateAdditionalButtons();
                }
            }
        });
    }

    /**
     * Method to update the additional button states depending on the type of settings displayed.
     */
    protected abstract void updateAdditionalButtons();

    /**
     * Method to block the additional GUI depending
     * on the type of settings displayed.
     *
     * @param blocked true to block the GUI
     */
    protected abstract void blockAdditionalGUI(final boolean blocked);

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClicked(WiFiSharingSelectDialog.WifiSharingMethod wifiSharingMethod) {
        Logger.i(LOG_TAG, "User chose a sharing method: " + wifiSharingMethod);
        switch (wifiSharingMethod) {
            // Uses android.text.ClipboardManager. The toast and tracking happen only if the
            // clipboard service was obtained.
            case COPY:
                if (mWifiKeyValue != null && getActivity() != null) {
                    final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setText(mWifiKeyValue);
                        Toast.makeText(getActivity(), R.string.wifi_sharing__copy_message__label, Toast.LENGTH_SHORT).show();
                        mTrackingManager.trackEvent(TrackingEvent.MONWIFICLE_PARTAGE_COPIER);
                    }
                }
                break;
            case QR_CODE:
                // The title is changed before the QR code fragment replaces the container. The
                // fragment is added to the back stack under a null name, so back returns to this
                // display.
                if (mWifiKeyValue != null && mActivity != null) {
                    mActivity.setTitle(R.string.wifi_settings__sharing_tab__title);

                    mTrackingManager.trackEvent(TrackingEvent.MONWIFICLE_PARTAGE_QRCODE);

                    final WiFiSharingWithQRCodeFragment frag = new WiFiSharingWithQRCodeFragment();
                    frag.setLinkType(mLinkType);

                    final FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.settingsContainer, frag, WiFiSharingWithQRCodeFragment.class.getName());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            case SMS:
                // The SMS event is tracked even when sendWiFiInfoSms sent nothing because the key
                // was null or SMS was unavailable.
                sendWiFiInfoSms();
                mTrackingManager.trackEvent(TrackingEvent.MONWIFICLE_PARTAGE_SMS);
                break;
            default:
                // Reached only for a sharing method not handled by the cases above.
                Toast.makeText(getActivity(), "Unknown method selected!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCancel() {
        Logger.i(LOG_TAG, "User cancelled the select dialog.");
    }

    /**
     * Send an SMS with WiFi settings information
     */
    private void sendWiFiInfoSms() {
        // A null key sends nothing and shows nothing. SMS support is checked again here rather
        // than relying on the check made in onViewCreated.
        if (mWifiKeyValue != null) {
            if (mSMSSendIntentProvider.checkSmsFunctionality()) {
                // The string resource receives the SSID first and the key second.
                final String smsContent = getString(R.string.wifi_sharing__sms_content__label, mWifiSSIDValue, mWifiKeyValue);
                final Intent sendIntent = mSMSSendIntentProvider.getSmsSendIntent(smsContent);
                startActivity(sendIntent);
            } else {
                Logger.e(LOG_TAG, "There is no Activity available to perform the send SMS action.");
                Toast.makeText(getActivity(), R.string.wifi_sharing__toast__sms_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The only caller here passes true, from the modify click. The button is re-enabled only by a
     * later update that meets the enabling condition.
     */
    private void blockGUI(final boolean blocked) {
        mModifySettingsButton.setEnabled(!blocked);
        blockAdditionalGUI(blocked);
    }
}
