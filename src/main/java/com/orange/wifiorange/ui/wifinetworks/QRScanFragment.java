/*
 * Scans a QR code with the camera to read a Wi-Fi key and passes it to QRCodeFragment. Capture is
 * gated on the permission check: checkMandatoryPermissions either asks the system or reports
 * success at once through permissionsCheckFinished, which opens the gate, starts capture and
 * schedules the automatic help dialog. Opening help stops capture, and any result delivered to
 * onActivityResult restarts it. handleDecode keeps the password of Wi-Fi codes or a cleaned key
 * for other text. onPause drops the delayed help and capture-start callbacks.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.orange.grd.permissionasklib.PermissionUtil;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.core.GlobalSettings;
import com.orange.wifiorange.lib.utils.DisplayFormatter;
import com.orange.wifiorange.ui.widget.AlertDialogFragment;
import com.orange.zxingintegration.DecoderFragment;

/**
 * DecoderFragment for QR scan of a QR code containing the pairing key.
 */

public class QRScanFragment extends DecoderFragment implements View.OnClickListener, PermissionUtil.IRequestPermissionsListener {

    private static final String LOG_TAG = QRScanFragment.class.getName();

    /**
     * Fragment tag used to detect a help dialog that is already shown, so at most one is open.
     */
    private static final String QR_SCAN_HELP_TAG = "qr_scan_help";

    /**
     * A result with code 1 marks the first scan as done; code 2 is the code passed to the help
     * dialog.
     */
    private static final int REQUEST_CODE_FIRST_HELP = 1;
    private static final int REQUEST_CODE_HELP = 2;

    /**
     * Delays in milliseconds for postDelayed: 300 ms before a retried capture start, and 10 s
     * before the help dialog appears on its own.
     */
    private static final int START_CAPTURE_TIMER = 300;
    private static final int HELP_TIMER = 10000;

    /**
     * Read once from the system feature list; it decides whether the flash toggle is usable and
     * whether the help text mentions the flash.
     */
    private boolean mHasFlash;

    /**
     * Becomes true when the permission check finishes, whatever its outcome, and stays false until
     * then so that startCapture does nothing.
     */
    private boolean mPermissionsChecked = false;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        return inflater.inflate(R.layout.fragment_qr_scan, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        super.onActivityCreated(savedInstanceState);
        final Resources res = getResources();
        // Inherited from DecoderFragment and read from resources, so it follows the current
        // configuration.
        mIsPortrait = res.getBoolean(R.bool.portrait_orientation);

        mHasFlash = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        final View flashView = getView().findViewById(R.id.qr_scan_flash_toggle);
        if (mHasFlash) {
            flashView.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the other controls do not
            // move.
            flashView.setVisibility(View.INVISIBLE);
        }
        getView().findViewById(R.id.qr_scan_help_btn).setOnClickListener(this);

        ((AbstractGrdToothpickFragmentActivity) getActivity()).setPermissionsChecksListener(this);
        checkMandatoryPermissions();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.d(LOG_TAG, "entering");
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code restarts capture below, since showing the help dialog stops it; only
        // code 1 also records that the first scan is over.
        if (requestCode == REQUEST_CODE_FIRST_HELP) {
            // indicate not first-time anymore
            GlobalSettings.getInstance().setNotFirstQRCodeScan();
        }
        startCapture();
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG, "entering");
        // Cancels pending help and capture starts so that neither fires while the fragment is
        // paused.
        getView().removeCallbacks(mDisplayHelpRunnable);
        getView().removeCallbacks(mStartCaptureRunnable);
        super.onPause();
    }

    @Override
    public void startCapture() {
        Logger.d(LOG_TAG, "entering");
        // Before the permission check ends, calls from onActivityResult or the delayed runnable
        // are ignored.
        if (mPermissionsChecked) {
            super.startCapture();
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        Logger.d(LOG_TAG, "entering");
        final View view = getView();
        if (view != null) {
            // The preview surface now exists, so a delayed capture start still waiting in the
            // queue is dropped.
            view.removeCallbacks(mStartCaptureRunnable);
        }
        super.surfaceCreated(surfaceHolder);
    }

    @Override
    public void handleDecode(final Result rawResult, final Bitmap barcode) {
        Logger.d(LOG_TAG, "entering");
        String displayResult;
        // ResultParser classifies the decoded text; for example, "WIFI:S:Home;T:WPA;P:secret;;" is
        // of type WIFI with password "secret".
        final ParsedResult result = ResultParser.parseResult(rawResult);
        switch (result.getType()) {
            case WIFI:
                WifiParsedResult wifiResult = (WifiParsedResult) result;
                // A Wi-Fi code without a password, as for an open network, yields an empty key
                // rather than null.
                displayResult = wifiResult.getPassword() != null ? wifiResult.getPassword() : "";
                break;
            default:
                displayResult = cleanKey(result.getDisplayResult());
                break;
        }
        // The key screen is pushed on the back stack, so Back returns to the scanner.
        final FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().
                replace(R.id.livebox_connection_frame_layout, QRCodeFragment.Companion.newInstance(displayResult)).
                addToBackStack(getClass().getSimpleName()).
                commit();
    }

    /**
     * Removes all unexpected character from QR code value.
     *
     * @param value QR code value
     * @return WEP key value, or the original value if it cannot be a WEP key
     */
    protected final String cleanKey(final String value) {
        Logger.d(LOG_TAG, "entering");
        // If the raw key that getRawKey derives passes canBeWepKey, that cleaned form is returned;
        // otherwise the caller gets the untouched input, keeping any characters getRawKey would
        // strip.
        String cleanKey = DisplayFormatter.getRawKey(value);
        if (DisplayFormatter.canBeWepKey(cleanKey)) {
            return cleanKey;
        }
        return value;
    }

    /* (non javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        Logger.d(LOG_TAG, "entering");
        switch (v.getId()) {
            case R.id.qr_scan_flash_toggle:
                // With no camera manager, because capture has not started, a tap does nothing; a
                // false result from toggleFlash counts as a failure and hides the toggle.
                if (getCameraManager() != null && !getCameraManager().toggleFlash()) {
                    onFlashError();
                }
                break;
            case R.id.qr_scan_help_btn:
                displayHelp();
                break;
            default:
                break;
        }
    }

    private final Runnable mStartCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(LOG_TAG, "entering");
            // Starts capture only if the camera is not open yet, so a late run after capture has
            // already begun does nothing.
            if (getCameraManager() == null) {
                startCapture();
            }
        }
    };

    private final Runnable mDisplayHelpRunnable = new Runnable() {
        @Override
        public void run() {
            displayHelp();
        }
    };

    private void postStartCapture() {
        Logger.d(LOG_TAG, "entering");
        final View view = getView();
        if (view != null) {
            // Skipped when the view is gone; surfaceCreated cancels this post if the surface
            // appears first.
            view.postDelayed(mStartCaptureRunnable, START_CAPTURE_TIMER);
        }
    }

    private void postHelp() {
        Logger.d(LOG_TAG, "entering");
        // Automatic help is scheduled only when isFirstQRCodeScan returns false and a view exists
        // to post on.
        if (!GlobalSettings.getInstance().isFirstQRCodeScan() && getView() != null) {
            getView().postDelayed(mDisplayHelpRunnable, HELP_TIMER);
        }
    }

    /**
     * Open help dialog box.
     */
    void displayHelp() {
        Logger.d(LOG_TAG, "entering");
        final FragmentManager fm = getFragmentManager();
        // When the dialog is already showing, nothing happens and capture keeps its current state.
        if (fm.findFragmentByTag(QR_SCAN_HELP_TAG) == null) {
            // Capture stays stopped while the dialog covers the preview; the result delivered to
            // onActivityResult restarts it.
            stopCapture();
            // Cancels the 10 s automatic help, so opening help by hand does not lead to a second
            // dialog.
            getView().removeCallbacks(mDisplayHelpRunnable);

            final String title = getString(R.string.qr_scan_help_title);
            String message = getString(R.string.qr_scan_help_message);
            if (mHasFlash) {
                // The flash paragraph is added only on devices with a flash, matching the visible
                // toggle.
                message += getString(R.string.qr_scan_help_flash);
            }
            final AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(this,
                    REQUEST_CODE_HELP, title, message, R.string.btn_ok);
            alertDialog.show(getFragmentManager(), QR_SCAN_HELP_TAG);

        }
    }

    /**
     * Hides the flash toggle and shows a toast when the flash cannot be toggled.
     */
    void onFlashError() {
        Logger.d(LOG_TAG, "entering");
        // May run after the view is destroyed, in which case no toggle is hidden and no toast is
        // shown.
        if (getView() != null) {
            getView().findViewById(R.id.qr_scan_flash_toggle).setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), R.string.qr_scan_error_flash, Toast.LENGTH_LONG).show();
        }
    }

    public void checkMandatoryPermissions() {
        Logger.d(LOG_TAG, "entering");
        Logger.i(LOG_TAG, "checkMandatoryPermissions()");
        if (getActivity() != null) {
            // Both inner branches make the same request with code 2; the rationale branch only
            // adds a log line.
            if (PermissionUtil.shouldRequestPermission(getActivity(), PermissionUtil.QRCODE_SCAN_PERMISSIONS)) {
                if (PermissionUtil.shouldShowRequestPermissionRationale(getActivity(), PermissionUtil.QRCODE_SCAN_PERMISSIONS)) {
                    Logger.i(LOG_TAG, "Need to request again permissions to user.");
                    ActivityCompat.requestPermissions(getActivity(), PermissionUtil.QRCODE_SCAN_PERMISSIONS, 2);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), PermissionUtil.QRCODE_SCAN_PERMISSIONS, 2);
                }
            } else {
                // No request is needed, so the check is reported as granted at once and capture
                // starts immediately.
                permissionsCheckFinished(true);
            }
        }
    }

    @Override
    public void permissionsCheckFinished(boolean granted) {
        Logger.d(LOG_TAG, "entering");
        // Set before the granted test, so after a denial later startCapture calls still pass the
        // gate, although capture and help are not started here.
        mPermissionsChecked = true;
        if (granted) {
            startCapture();
            // Help is scheduled only after capture has been asked to start, so its 10 s delay
            // counts from the start of scanning.
            postHelp();
        }
    }
}
