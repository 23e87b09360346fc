/*
 * Renders two QR codes for one Wi-Fi band: one from the key alone, and one built from the SSID,
 * key and security mode through generateQRCodeForAndroid. The host activity must extend
 * AbstractGrdToothpickFragmentActivity and also implement IWiFiSharingWithQRCode, which supplies
 * the band's infos. onViewCreated creates the generator, calls refreshValues and reads
 * mShowHeaderContainer once, so setShowHeaderContainer only takes effect before the view is
 * created. refreshValues loads the infos for the current link type, then draws both codes on the
 * UI thread, and draws nothing while the SSID, key or mode is missing.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.wifi.IWiFiSharingWithQRCode;
import com.orange.qrcodegenerator.WifiQRCodeGenerator;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class WiFiSharingWithQRCodeFragment extends AbstractToothpickFragment {

    private static final String LOG_TAG = WiFiSharingWithQRCodeFragment.class.getName();
    /**
     * This screen reference is passed to showScreenRef on every resume.
     */
    private static final String SCREEN_REF = "W_07";


    /**
     * Set in onAttach and cleared in onDetach. displayQrCode draws nothing while it is null.
     */
    private AbstractGrdToothpickFragmentActivity mActivity;
    private WifiQRCodeGenerator mQRCodeGenerator;

    private ImageView mAndroidQRCodeContainer;
    private ImageView mMultiDevicesQRCodeContainer;

    /**
     * The key, mode and SSID below stay null until loadValues finds infos, and displayQrCode needs
     * all three.
     */
    private String mWiFiPassword = null;
    private LiveboxWiFiSecurityMode mWifiAuthentMode = null;
    private String mWiFiSsid = null;

    private ILiveboxDevice.LinkType mLinkType = ILiveboxDevice.LinkType.UNKNOWN;
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /**
     * The header is shown by default. It is read only in onViewCreated.
     */
    private boolean mShowHeaderContainer = true;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that does not extend AbstractGrdToothpickFragmentActivity fails here at
            // attach time, with a message naming the required type.
            mActivity = (AbstractGrdToothpickFragmentActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must extend AbstractGrdToothpickFragmentActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.v(LOG_TAG, "ON CREATE VIEW...");
        return inflater.inflate(R.layout.wifi_sharing_qrcode_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAndroidQRCodeContainer = (ImageView) view.findViewById(R.id.wifi_sharing__android_qrcode_container);
        mMultiDevicesQRCodeContainer = (ImageView) view.findViewById(R.id.wifi_sharing__qrcode_container);

        setHasOptionsMenu(true);

        TextView ssidView = (TextView) view.findViewById(R.id.wifi_settings_header_ssid_value);
        if (ssidView != null) {
            // The header SSID comes from the connectivity manager, not from the band infos that
            // label the codes, so the two can differ.
            ssidView.setText(mConnectivity.getSsid());
        }


        // The generator must exist before refreshValues, because the drawing runnable uses it.
        mQRCodeGenerator = new WifiQRCodeGenerator(getActivity());

        refreshValues();

        View headerContainer = view.findViewById(R.id.wifi_sharing_header_container);

        if (headerContainer != null) {
            if (mShowHeaderContainer) {
                headerContainer.setVisibility(View.VISIBLE);
            } else {
                headerContainer.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
        }
    }

    @Override
    public void onDetach() {
        this.mActivity = null;
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // While the fragment is resumed, the whole menu is emptied, so no items from other screens
        // show above the codes.
        if (isResumed()) {
            menu.clear();
        }
    }

    public void setShowHeaderContainer(final boolean showHeaderContainer) {
        this.mShowHeaderContainer = showHeaderContainer;
    }

    public void refreshValues() {
        loadValues();
        displayQrCode();
    }

    public void setLinkType(ILiveboxDevice.LinkType linkType) {
        this.mLinkType = linkType;
    }

    private void loadValues() {
        // The activity must also implement IWiFiSharingWithQRCode, or this cast throws
        // ClassCastException.
        final LiveboxWifiInfos wifiInfos = ((IWiFiSharingWithQRCode) mActivity).getWiFiInfosByLinkType(mLinkType);
        // Null infos leave the previously loaded values in place.
        if (wifiInfos != null) {
            this.mWiFiSsid = wifiInfos.getSSID();
            this.mWiFiPassword = wifiInfos.getAppliedSecurityKey();
            this.mWifiAuthentMode = wifiInfos.getSecurityMode();
        }
    }

    private void displayQrCode() {
        // Drawing is skipped unless the activity is attached and all three values are loaded.
        if (mActivity != null && mWiFiPassword != null && mWifiAuthentMode != null && mWiFiSsid != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both codes are generated at the LARGE size.
                    WifiQRCodeGenerator.QRCodeSize size = WifiQRCodeGenerator.QRCodeSize.LARGE;
                    Bitmap multidevices_qrcode_bitmap = mQRCodeGenerator.generateSimpleQRCode(mWiFiPassword, size);
                    Bitmap android_qrcode_bitmap = mQRCodeGenerator.generateQRCodeForAndroid(mWiFiSsid, mWiFiPassword, mWifiAuthentMode, size);

                    mAndroidQRCodeContainer.setImageBitmap(android_qrcode_bitmap);
                    mMultiDevicesQRCodeContainer.setImageBitmap(multidevices_qrcode_bitmap);

                    // The SSID label is looked up through the activity rather than the fragment's
                    // view. The null check covers a layout without this label.
                    TextView ssidView = (TextView) mActivity.findViewById(R.id.wifi_sharing__qrcode_ssid);
                    if (ssidView != null) {
                        ssidView.setText(mWiFiSsid);
                    }
                }
            });
        }
    }
}
