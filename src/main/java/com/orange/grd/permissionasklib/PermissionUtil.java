package com.orange.grd.permissionasklib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * Holds only static helpers. Being abstract keeps it from being instantiated directly.
 */
public abstract class PermissionUtil {

    // Permissions which must be called in relation to wifi scan
    public static final int REQUEST_WIFISCAN_PERMISSIONS = 1;
    // permissions asking code for QR code scan
    public static final int REQUEST_QRCODESCAN_PERMISSIONS = 2;
    // permissions asked when operator wifi button is displayed
    public static final int REQUEST_OPTWIFI_PERMISSIONS_CODE = 4;

    public static final String[] QRCODE_SCAN_PERMISSIONS = {
            android.Manifest.permission.CAMERA};

    /**
     * verifyPermissions needs every entry granted, so both location permissions must be accepted.
     */
    public static final String[] WIFI_SCAN_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Callback received when a permission has been granted or declined by the user.
     */
    public interface IRequestPermissionsListener {
        /**
         * all permissions have been checked
         */
        void permissionsCheckFinished(boolean isGranted);
    }

    /**
     * Returns true if all permissions granted
     *
     * @param grantResults the permission request grant result
     * @return true if all permissions granted, false otherwise
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array counts as not granted rather than as all granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return true if at least one permission has not been granted
     */
    public static boolean shouldRequestPermission(Context context, String[] permissions) {
        boolean shouldRequestPermission = false;
        // Below API 22 nothing is checked and this returns false, so no request is made. An empty
        // array also gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    shouldRequestPermission = true;
                    break;
                }

            }
        }
        return shouldRequestPermission;
    }


    /**
     * Returns true if the rationale should be shown for at least one permission, stopping at the
     * first match. An empty array gives false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        boolean shouldRequestPermission = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                shouldRequestPermission = true;
                break;
            }

        }
        return shouldRequestPermission;
    }
}
