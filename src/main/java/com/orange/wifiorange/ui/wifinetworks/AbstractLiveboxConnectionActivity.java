/*
 * Hosts the Livebox connection screens in livebox_connection_frame_layout. onCreate finishes at
 * once if no access point with an SSID is known. Otherwise it starts with BoxChoiceFragment when
 * the stored type is LIVEBOX_OTHER, and with HowToGetLiveboxKeyChoiceFragment for any other type.
 * Back presses, Livebox detection and permission results are routed according to the fragment
 * currently shown. The lookup methods map a LiveboxType to drawable or string ids, resolve the
 * Play and Livebox 2 types here, and pass other types to abstract subclass hooks.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.grdconfiguration.IGrdConfiguration.LiveboxType;
import com.orange.grd.permissionasklib.PermissionUtil;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.WifiNetworkListManager;
import com.orange.wifiorange.lib.utils.WifiAccessPoint;

/**
 * This abstract Activity is the entry point of the Ez Pairing process.<br/>
 *     It's purpose is to do the initial setup (eg. choosing Livebox type, ...).
 */
public abstract class AbstractLiveboxConnectionActivity extends AbstractOrientationLockedActivity
{
    /**
     * True when the stored Livebox type is anything other than LIVEBOX_OTHER. It is set in
     * onCreate and decides which fragment is shown first.
     */
    private boolean mUserChoseTypeBefore = false;

    // Skip the default Livebox detection handling when a WaitConnectionFragment is on top of the back stack
    @Override
    public void onLiveboxDetected()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The default handling is skipped only when a back stack exists and the current fragment
        // is a WaitConnectionFragment. The first fragment is added without a back stack entry, so
        // with a count of 0 detection always goes to the parent class.
        if(!(fragmentManager.getBackStackEntryCount() > 0 &&
                fragmentManager.findFragmentById(R.id.livebox_connection_frame_layout) instanceof WaitConnectionFragment)) {
            super.onLiveboxDetected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WifiAccessPoint ap = WifiNetworkListManager.getInstance().getAccessPoint();
        // This check runs before the layout is set. finish() followed by return means no layout or
        // fragment is created.
        if((ap == null) || (TextUtils.isEmpty(ap.getSsid())))
        {
            Logger.v(this.getClass().getSimpleName(), "onCreate() - No access-point defined: finish Activity");
            finish();
            return;
        }
        
        initLayoutAndActionbar(R.layout.activity_livebox_connection);

        mUserChoseTypeBefore = mAppConfiguration.getSeletectedLiveboxType() != IGrdConfiguration.LiveboxType.LIVEBOX_OTHER;
        FragmentManager fragmentManager = getSupportFragmentManager();
        final AbstractToothpickFragment fragment;
        if(!mUserChoseTypeBefore) {
            fragment = new BoxChoiceFragment();
        }
        else {
            fragment = new HowToGetLiveboxKeyChoiceFragment();
        }
        // The fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the earlier fragments, and adding again would place a second fragment on top of
        // them.
        if(savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.livebox_connection_frame_layout, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.livebox_connection_frame_layout);
        // During the EZ pairing process, back asks for confirmation instead of leaving.
        if(fragment instanceof EzpProcessFragment) {
            ((EzpProcessFragment)fragment).confirmCancel();
        }
        else if(fragment instanceof EzpErrorFragment) {
            // From the error screen, back pops every entry down to and including the one named
            // "LaunchEzpProcess", which returns to the screen shown before the process started.
            getSupportFragmentManager().popBackStack("LaunchEzpProcess", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Override this method to get permission results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Scan QRCode permission
            case 2:
                // Request code 2 is the QR code scan permission. If any permission is denied, the
                // explanation activity is opened with the QR scan permissions and an error
                // message.
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    // If android permission is not granted open activity explanation
                    Intent intent = RequirePermissionActivity.getIntent(this, PermissionUtil.QRCODE_SCAN_PERMISSIONS, getString(R.string.qr_scan_error_permission));
                    // The request code 63596 is matched in onActivityResult below.
                    startActivityForResult(intent, 63596);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Manage case of permission denied
        if (requestCode == 63596 && resultCode == 3) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Play and Livebox 2 get their pictures here; every other type is resolved by the subclass
     * through getAdditionalDrawableId.
     */
    public int getDrawableId(LiveboxType type) {
        switch (type) {
            case LIVEBOX_PLAY:
                return R.drawable.i3_lb_play_front;
            case LIVEBOX_2:
                return R.drawable.livebox_2;
            default:
                return getAdditionalDrawableId(type);
        }
    }

    abstract int getAdditionalDrawableId(LiveboxType type);

    public int getTagDrawableId(LiveboxType type) {
        switch (type) {
            case LIVEBOX_PLAY:
                return R.drawable.pairing_livebox_play_tag;
            case LIVEBOX_2:
                return R.drawable.pairing_livebox_2_tag;
            default:
                return getAdditionalTagDrawableId(type);
        }
    }

    abstract int getAdditionalTagDrawableId(LiveboxType type);

    /**
     * Only LIVEBOX_2 has a button picture. Every other type returns -1, which
     * ButtonLocationFragment treats as "no picture" through its drawableId > 0 check.
     */
    public final int getButtonDrawableId(LiveboxType type) {
        switch (type) {
            case LIVEBOX_2:
                return R.drawable.livebox_2_loc_btn;
        }
        return -1;
    }

    /**
     * Same as the button lookup: only LIVEBOX_2 has a light picture, and other types return -1.
     */
    public final int getLightDrawableId(LiveboxType type) {
        switch (type) {
            case LIVEBOX_2:
                return R.drawable.livebox_2_light;
        }
        return -1;
    }

    /**
     * Only Play has a search picture here; other types are passed to the subclass.
     */
    public int getSearchDrawableId(LiveboxType type) {
        switch (type) {
            case LIVEBOX_PLAY:
                return R.drawable.pairing_livebox_play_search;
            default:
                return getAdditionalSearchDrawableId(type);
        }
    }

    protected abstract int getAdditionalSearchDrawableId(LiveboxType type);

    /**
     * Returns a string resource id for the type's display name, not the name itself.
     */
    public int getName(LiveboxType type) {
        switch (type) {
            case LIVEBOX_PLAY:
                return R.string.box_livebox_play_name;
            case LIVEBOX_2:
                return R.string.box_livebox_2_name;
            default:
                return getAdditionalName(type);
        }
    }

    protected abstract int getAdditionalName(LiveboxType type);
}
