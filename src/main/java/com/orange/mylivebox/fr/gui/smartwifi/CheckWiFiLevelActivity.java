/*
 * Drives a live screen that helps the user find a spot for a Wi‑Fi extender by polling the Wi‑Fi
 * signal level of the current device and showing whether it is too close to the box, too far, or
 * in the right place. onResume picks a WiFiLevelAlgo for the device's band and starts a Handler
 * loop. Each tick feeds the RSSI reported for the device into the algorithm, and the algorithm's
 * target distance selects which block is shown. A separate one-off request checks whether the
 * device sits on the extender rather than the box. Livebox callbacks set a lost flag that the next
 * tick turns into an out-of-range display. In easter-egg mode a debug tile exposes the thresholds
 * and the refresh rate, and buttons there tune them at run time.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.process.smartwifi.IWiFiLevelAlgo;
import com.orange.mylivebox.fr.process.smartwifi.TargetDistance;
import com.orange.mylivebox.fr.process.smartwifi.WiFiLevelAlgo;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.orange.mylivebox.fr.utils.TextViewExtensionKt;
import com.orange.tools.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

/**
 * Lifecycle order matters: onCreate binds views and creates mHandler, onResume builds
 * mWiFiLevelAlgo before startScanning reads it, and onPause removes the pending tick so no update
 * runs while the screen is paused.
 */
public class CheckWiFiLevelActivity extends AbstractGrdToothpickFragmentActivity {

    // Constantes --------------------------------------------------------------------------------------------------------
    private static final int TARGET_REFRESH_RATE = 1000;
    /**
     * Screen reference shown on resume and again whenever the too-close block is displayed; the
     * other states switch to their own references (REP_53, REP_54, REP_559, REP_559b).
     */
    private static final String SCREEN_REF = "REP_521";
    private static final String LOG_TAG = CheckWiFiLevelActivity.class.getName();
    // Statiques ---------------------------------------------------------------------------------------------------------
    private static int variableRefreshRate = TARGET_REFRESH_RATE;
    // Private Attributes ------------------------------------------------------------------------------------------------
    /*************** Graphic ****************/
    private Handler mHandler;
    /**
     * Self-reposting tick: each run schedules the same instance again, so stopScanning only has to
     * remove this one callback to end the loop.
     */
    private Runnable mRunnable;
    private TextView mTVRefreshRate;
    private TextView mTVTime;
    private TextView mTVAverageInfo;
    private TextView mTVRSSILevelFromBox;
    private TextView mTVRSSILevelFromBoxAverage;
    private TextView mTVRSSILevelFromDevice;
    /**
     * Of these up-part blocks, each display method makes at most one of too-close, right-place,
     * too-far, out-of-range or error visible, and displayUndefined shows none; mDefaultLayout is
     * set GONE by every display method here and made visible by none.
     */
    private View mTooCloseLayout;
    private View mRightPlaceLayout;
    private View mTooFarLayout;
    private View mOutOfRangeLayout;
    private View mErrorLayout;
    private View mDefaultLayout;
    private View mHelpLayout;
    private View mDebugLayout;

    private TextView mInfo;

    private TextView mTVOKExtFar;
    private TextView mTVOKIntFar;
    private TextView mTVOKExtClose;
    private TextView mTVOKIntClose;
    /**
     * chooseButton becomes VISIBLE only in displayRightPlace, and closeButton only in the non-lost
     * error state; the other states set them INVISIBLE or GONE.
     */
    private Button closeButton, chooseButton;

    // Injected ----------------------------------------------------------------------------------------------------------
    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    IDeviceDetection mDeviceDetection;
    @Inject
    GrdConfiguration mAppConfiguration;
    // Others ------------------------------------------------------------------------------------------------------------
    private IWiFiLevelAlgo mWiFiLevelAlgo;
    /**
     * Time-of-day stamp with milliseconds, e.g. 9 h 5 min 3 s and 42 ms formats as "09:05:03.42",
     * used for the tick clock and for the time of the last RSSI result.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss.S");
    /**
     * Block currently on screen; null before the first result and after a livebox loss, so the
     * next distance from the algorithm never matches it and is always drawn.
     */
    private TargetDistance mDisplayedTargetDistance;
    private TextView mTVBand;
    /**
     * Band text last read from the connectivity manager in displayBand, sent with each
     * distance-change tracking event.
     */
    private String mCurrentBand;
    /** Last device for signal retrieved */
    private IGrdDevice currentDeviceForSignal = null;
    @Inject
    ITrackingManager mTrackingManager;
    /**
     * Set by onLiveboxLeft and cleared by onLiveboxDetected and onResume; read once per tick in
     * displaySignalStrengthFromBox.
     */
    private boolean mLiveboxLost = false;
    /**
     * Kept across clicks of the choose button, so each click overwrites the same keys before the
     * event is sent again.
     */
    private Bundle trackingBundle = new Bundle();
    /**
     * Number of displayed-zone changes since the activity was created; it is not reset in
     * onResume, so it accumulates across pauses.
     */
    private int changeZoneCount = 0;

    // Override methods --------------------------------------------------------------------------------------------------
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(LOG_TAG, "entering");
        // Initialize layout
        initLayoutAndActionbar(R.layout.smartwifi_check_wifi_level);
        setTitle(R.string.smartwifi_install__title_toolbar);
        // Other stuff
        findViews();
        assignListeners();
        colorWords();
        // Created here, once per activity, so startScanning and stopScanning in later lifecycle
        // steps share the same queue.
        mHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(LOG_TAG, "entering");
        addHomeAsUp();
        showScreenRef(SCREEN_REF);
        // Dropping the cached device forces the first tick after a resume to use a fresh lookup
        // rather than a device found before the pause.
        currentDeviceForSignal = null;
        mLiveboxLost = false;
        // Refreshes the band from the current BSSID; displayBand repeats this when scanning
        // starts.
        mConnectivity.initBand(mConnectivity.getBssid());

        IGrdDevice currentDevice = mDeviceDetection.getCurrentDevice();
        // Without a livebox-side device record there is no link type to read and no device whose
        // RSSI the box can report, so an error is shown at once.
        if (currentDevice == null || !(currentDevice.getLiveboxManagerDevice() != null)) {
            // current device not found in current device list
            mTVRSSILevelFromBox.setText("Current device NOT FOUND in current device list.");
            displayErrorOccurred(CheckWiFiLevelError.DEVICE_NOT_FOUND);
            // An algorithm is still created on this error path because startScanning reads its
            // thresholds and average size right after.
            mWiFiLevelAlgo = new WiFiLevelAlgo("g24");
        } else {
            // The cast assumes the livebox-side record of the current device is an IP device,
            // which is what carries the link type.
            ILiveboxIpDevice ipDevice = (ILiveboxIpDevice) currentDevice.getLiveboxManagerDevice();
            if (ipDevice.getLinkType() == ILiveboxDevice.LinkType.WIFI_5GHZ) {
                // nominal case 5Ghz
                Logger.i(LOG_TAG, "FMA: Current device is hooked on band 5Ghz");
                mWiFiLevelAlgo = new WiFiLevelAlgo("g5");

            } else if (ipDevice.getLinkType() == ILiveboxDevice.LinkType.WIFI_2_4GHZ) {
                Logger.i(LOG_TAG, "FMA: Current device is hooked on band 2.4Ghz");
                // nominal case 2.4Ghz
                mWiFiLevelAlgo = new WiFiLevelAlgo("g24");
            } else {
                // Ethernet link or unknown
                Logger.i(LOG_TAG, "FMA: Current device is NOT hooked");
                Logger.w(LOG_TAG, "FMA: Can't determinate Wi-Fi band");
                // to be totally sure the phone is hooked on the livebox display an error
                displayErrorOccurred(CheckWiFiLevelError.UNKNOWN_BAND);
                // but WiFiLevelAlgo is set to 2.4 by default
                mWiFiLevelAlgo = new WiFiLevelAlgo("g24");
            }
        }
        // Start continuous process
        startScanning();
        // Runs after the loop is started, so if the device turns out to be on the extender,
        // stopScanning in that result can cancel the loop that is already running.
        checkIfConnectedToRepeater();
        // Reapplied on each resume so the debug tile follows the current easter-egg setting.
        showDebugTileIfEasterMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(LOG_TAG, "entering");
        // Removing the pending tick here means a new loop starts cleanly on the next onResume
        // without two runnables posting in parallel.
        stopScanning();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Private  methods --------------------------------------------------------------------------------------------------

    private void showDebugTileIfEasterMode() {
        // Show debug layout if desired
        if (mAppConfiguration.isInEasterEggMode()) {
            mDebugLayout.setVisibility(View.VISIBLE);
        } else {
            mDebugLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the box, once per resume, for the RSSI and antenna of the current device; only the
     * antenna part of the result is used here. The request is skipped and a warning logged when
     * there is no livebox, no current device or no livebox-side record.
     */
    private void checkIfConnectedToRepeater() {
        ILivebox livebox = mConnectivity.getLivebox();
        final IGrdDevice currentDevice = mDeviceDetection.getCurrentDevice();

        // If there is a connected livebox
        if (livebox != null && currentDevice != null && (currentDevice.getLiveboxManagerDevice() != null)) {
            Logger.i(LOG_TAG, "Get RSSI for the device: " + currentDevice.getName());
            ILiveboxRequest<Pair<Integer, String>> getRSSI = livebox
                    .getRSSI((ILiveboxIpDevice) currentDevice.getLiveboxManagerDevice());
            getRSSI.setPriority(2);
            getRSSI.setListener(new ILiveboxRequestListener<Pair<Integer, String>>() {
                @Override
                public void onLiveboxRequestProgressUpdate(
                        ILiveboxRequest<Pair<Integer, String>> pairILiveboxRequest,
                        int i) {
                    // nothing to do
                }

                @Override
                public void onLiveboxRequestStatusChange(
                        ILiveboxRequest<Pair<Integer, String>> pairILiveboxRequest,
                        ILiveboxRequest.LiveboxRequestStatus liveboxRequestStatus) {
                    // The listener is told of every status change; only the finished state carries
                    // a result to inspect.
                    if (pairILiveboxRequest.isFinished()) {
                        if (pairILiveboxRequest.hasSucceeded()) {
                            Logger.i(LOG_TAG, "FMA: Antenna successfully retrieved for the device \""
                                    + currentDevice.getName() + " got = " + pairILiveboxRequest.getResult().second);
                            // An empty antenna name in the result is taken to mean the device is
                            // attached to the extender and not to the box.
                            if(pairILiveboxRequest.getResult().second.isEmpty()) {    // if antenna is empty, we are in connected to the Extender

                                // The stop and the error display are posted through runOnUiThread
                                // so the views are changed on the UI thread whatever thread the
                                // listener runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopScanning();
                                        displayErrorOccurred(CheckWiFiLevelError.CONNECTED_TO_THE_EXTENDER);
                                    }
                                });
                            }
                        } else { // no network or other
                            // A failed request leaves the screen and the scan loop unchanged; it
                            // is only logged.
                            Logger.d(LOG_TAG, "FMA: Antenna could not be retrieved for the device \""
                                    + currentDevice.getName() + "\"");
                        }
                    }
                }
            });
            // Retrieve RSSI
            livebox.submitRequest(getRSSI);
        } else {
            Logger.w(LOG_TAG, "No livebox or Null device, can not retrieve Antenna");
        }
    }

    /**
     * Records how many times the displayed zone changed, and the device's signal and band as last
     * known to device detection, then opens the screen for plugging in the extender. The signal
     * and band keys are written only when a current device exists.
     */
    private void openPossiblePositionActivity() {
        // The count goes in as a string, e.g. three zone changes put "3" under the status-changes
        // key.
        trackingBundle.putString(TrackingParam.SMARTWIFI_MODEREP_STATUS_CHANGES.toString(), Integer.toString(changeZoneCount));
        IGrdDevice currentDevice = mDeviceDetection.getCurrentDevice();
        if (currentDevice != null) {
            trackingBundle.putInt(TrackingParam.SMARTWIFI_BEFORE_DEVICE_SIGNAL.toString(), currentDevice.getRssi());
            trackingBundle.putString(TrackingParam.SMARTWIFI_BEFORE_DEVICE_BAND.toString(), convertLinkTypeToBandNumber(currentDevice.getConnectionMode()));
        }
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_WIFICHECK_OK_TO_CHOOSE.toString(), trackingBundle);

        Intent intent = new Intent(this, PlugExtenderActivity.class);
        startActivity(intent);
    }

    /**
     * Maps a link type to the band label sent with tracking, e.g. WIFI_5GHZ gives "5"; Ethernet,
     * null or any other value gives "unknown".
     */
    private String convertLinkTypeToBandNumber(ILiveboxDevice.LinkType linkType) {
        if (linkType == ILiveboxDevice.LinkType.WIFI_2_4GHZ) {
            return "2.4";
        } else if (linkType == ILiveboxDevice.LinkType.WIFI_5GHZ) {
            return "5";
        } else {
            return "unknown";
        }
    }

    /**
     * The first block fills the debug tile from the freshly created algorithm and the current
     * band. The repeating work only starts after one full delay, so the first RSSI request is sent
     * variableRefreshRate ms after resume.
     */
    private void startScanning() {
        Logger.i(LOG_TAG, "entering");
        // Initialize
        displayRefreshRate();
        displayBand();
        displayOKExtFarInfo();
        displayOKExtCloseInfo();
        displayOKIntFarInfo();
        displayOKIntCloseInfo();
        displayThreshold();
        displayAverageInfo();
        // Start loop
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Per tick: clock, fade of the box RSSI text, the phone's own RSSI, then a new
                // request for the box-side RSSI whose result arrives asynchronously.
                displayTime();
                changeRefreshColorForInfo();
                displayWiFiQualitySignal();
                displaySignalStrengthFromBox();
                // Loop
                mHandler.postDelayed(mRunnable, variableRefreshRate);
            }
        };
        // The delay is read on each post, so a change made with the +/- buttons applies from the
        // next tick on.
        mHandler.postDelayed(mRunnable, variableRefreshRate);
    }

    /**
     * Each tick adds 35 to the red channel of the box RSSI text and caps it at 255; a new result
     * resets the colour to black. Starting from black, the text reaches red 245 after 7 ticks with
     * no result and stays at 255 from the 8th, so stale readings turn red.
     */
    private void changeRefreshColorForInfo() {
        int red = Color.red(mTVRSSILevelFromBox.getCurrentTextColor());
        red += 35;
        if (red > 255) {
            red = 255;
        }
        int finalColor = Color.rgb(red, 0, 0);
        mTVRSSILevelFromBox.setTextColor(finalColor);
        Logger.v(LOG_TAG, "Setting color to " + String.valueOf(finalColor));
    }

    /**
     * Writes the four thresholds exposed by the algorithm into the debug tile, skipping any of
     * these views that is not present in the layout.
     */
    private void displayThreshold() {
        Logger.i(LOG_TAG, "entering");
        TextView mTDOkFarValue = (TextView) findViewById(R.id.td_okfar_value);
        if (mTDOkFarValue != null) {
            mTDOkFarValue.setText(String.valueOf(mWiFiLevelAlgo.getOkFar()));
        }
        TextView mTDOkCloseValue = (TextView) findViewById(R.id.td_okclose_value);
        if (mTDOkCloseValue != null) {
            mTDOkCloseValue.setText(String.valueOf(mWiFiLevelAlgo.getOkClose()));
        }
        TextView mTDTooCloseOkValue = (TextView) findViewById(R.id.td_tooclose_ok__value);
        if (mTDTooCloseOkValue != null) {
            mTDTooCloseOkValue.setText(String.valueOf(mWiFiLevelAlgo.getTooCloseOk()));
        }
        TextView mTDTooFarOkValue = (TextView) findViewById(R.id.td_toofar_ok__value);
        if (mTDTooFarOkValue != null) {
            mTDTooFarOkValue.setText(String.valueOf(mWiFiLevelAlgo.getTooFarOk()));
        }
    }

    private void displayAverageInfo() {
        // Shows one less than the algorithm's average size, e.g. a size of 5 is displayed as 4.
        mTVAverageInfo.setText("" + (mWiFiLevelAlgo.getAverageSize() - 1));
    }

    private void displayOKExtFarInfo() {
        mTVOKExtFar.setText(String.valueOf(mWiFiLevelAlgo.getOKExtFar()));
    }

    private void displayOKIntFarInfo() {
        mTVOKIntFar.setText(String.valueOf(mWiFiLevelAlgo.getOKIntFar()));
    }

    private void displayOKExtCloseInfo() {
        mTVOKExtClose.setText(String.valueOf(mWiFiLevelAlgo.getOKExtClose()));
    }

    private void displayOKIntCloseInfo() {
        mTVOKIntClose.setText(String.valueOf(mWiFiLevelAlgo.getOKIntClose()));
    }

    private void stopScanning() {
        Logger.i(LOG_TAG, "entering");
        // Removes only the pending post of mRunnable; a box-side RSSI request already sent can
        // still deliver its result and update the screen.
        mHandler.removeCallbacks(mRunnable);
    }

    private void displayBand() {
        Logger.i(LOG_TAG, "entering");

        // Detection band
        mConnectivity.initBand(mConnectivity.getBssid());
        // Read right after initBand so the text matches the BSSID just used.
        mCurrentBand = mConnectivity.getBand();
        // Display it
        mTVBand.setText(mCurrentBand);
    }

    private void displayRefreshRate() {
        mTVRefreshRate.setText(String.valueOf(variableRefreshRate));
    }

    private void displayTime() {
        String currentTime = dateFormatter.format(new Date());
        mTVTime.setText(currentTime);
    }

    /**
     * Shows the phone's own view of the link strength, read from the platform WifiManager, next to
     * the value reported by the box.
     */
    private void displayWiFiQualitySignal() {
        Logger.i(LOG_TAG, "entering");

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo.getRssi gives dBm, e.g. -62 is shown as "-62db"; this value is displayed
            // only and is not fed to the algorithm.
            int pingSignal = wifiInfo.getRssi();
            mTVRSSILevelFromDevice.setText(pingSignal + "db");
        } else {
            Logger.d(LOG_TAG, "Failed retrieving WifiManager");
        }
    }

    /**
     * Switches the up part to an error state. LIVEBOX_LOST shows the out-of-range block, tracks
     * that page and clears the displayed distance. Every other error shows the error block with a
     * message chosen by the switch and the close button. Because displaySignalStrengthFromBox
     * calls this on every tick while the box is lost or no device is found, the lost-page tracking
     * call repeats with each tick.
     */
    private void displayErrorOccurred(CheckWiFiLevelError error) {
        Logger.d(LOG_TAG, "entering");
        Logger.d(LOG_TAG, "Displaying Error : "+error.toString());
        if (error == CheckWiFiLevelError.LIVEBOX_LOST){
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_OFF_RANGE);
            showScreenRef("REP_559b");
            // Clearing the displayed distance ensures the first result after the box comes back
            // always redraws a target block instead of being skipped as unchanged.
            mDisplayedTargetDistance = null;
            mTooCloseLayout.setVisibility(View.GONE);
            mRightPlaceLayout.setVisibility(View.GONE);
            mTooFarLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mDefaultLayout.setVisibility(View.GONE);
            mOutOfRangeLayout.setVisibility(View.VISIBLE);
            mHelpLayout.setVisibility(View.VISIBLE);
            chooseButton.setVisibility(View.GONE);
            // INVISIBLE keeps the close button's space in the layout while hiding it; in the error
            // branch below it becomes VISIBLE so the user can leave.
            closeButton.setVisibility(View.INVISIBLE);
            showDebugTileIfEasterMode();
        } else {
            showScreenRef("REP_559");
            mTooCloseLayout.setVisibility(View.GONE);
            mRightPlaceLayout.setVisibility(View.GONE);
            mTooFarLayout.setVisibility(View.GONE);
            mOutOfRangeLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mDefaultLayout.setVisibility(View.GONE);
            chooseButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            mHelpLayout.setVisibility(View.VISIBLE);
            // The error text view is looked up on each call instead of being cached in findViews.
            TextView tvError = (TextView) findViewById(R.id.smartwifi_level__error);
            switch (error) {
                case DEVICE_NOT_FOUND:
                    tvError.setText(getString(R.string.smartwifi_error__device_not_found));
                    break;
                case CONNECTED_TO_THE_EXTENDER:
                    tvError.setText(getText(R.string.smartwifi_error__connected_to_extender));
                    break;
                case UNKNOWN_BAND:
                    tvError.setText(getText(R.string.smartwifi_error__unknown_band));
                    break;
                // Any value not listed above gets the generic error message.
                default:
                    tvError.setText(getString(R.string.smartwifi_error__wtf));
                    break;
            }
            showDebugTileIfEasterMode();
        }
    }

    /**
     * Shows the too-close block and records TOO_CLOSE as displayed, so updateDisplayUpPart ignores
     * further TOO_CLOSE results until the distance changes.
     */
    private void displayTooClose(){
        showScreenRef(SCREEN_REF);
        mDisplayedTargetDistance = TargetDistance.TOO_CLOSE;
        mTooCloseLayout.setVisibility(View.VISIBLE);
        mRightPlaceLayout.setVisibility(View.GONE);
        mTooFarLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mDefaultLayout.setVisibility(View.GONE);
        mOutOfRangeLayout.setVisibility(View.GONE);
        mHelpLayout.setVisibility(View.VISIBLE);
        chooseButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        showDebugTileIfEasterMode();
    }

    /**
     * Same switch as displayTooClose but for the too-far block and its own screen reference.
     */
    private void displayTooFar(){
        showScreenRef("REP_54");
        mDisplayedTargetDistance = TargetDistance.TOO_FAR;
        mTooCloseLayout.setVisibility(View.GONE);
        mRightPlaceLayout.setVisibility(View.GONE);
        mTooFarLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mDefaultLayout.setVisibility(View.GONE);
        mOutOfRangeLayout.setVisibility(View.GONE);
        mHelpLayout.setVisibility(View.VISIBLE);
        chooseButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        showDebugTileIfEasterMode();
    }

    /**
     * Hides all target, error and default blocks; the help layout keeps whatever visibility it
     * had, since it is not touched here.
     */
    private void displayUndefined() {
        mDisplayedTargetDistance = TargetDistance.UNDEFINED;
        mTooCloseLayout.setVisibility(View.GONE);
        mRightPlaceLayout.setVisibility(View.GONE);
        mTooFarLayout.setVisibility(View.GONE);
        mOutOfRangeLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mDefaultLayout.setVisibility(View.GONE);
        chooseButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.GONE);
        showDebugTileIfEasterMode();
    }

    private void displayRightPlace(){
        showScreenRef("REP_53");
        // Tracked only when the displayed state changes to CORRECT, not on every tick that stays
        // in the right place.
        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_WIFICHECK_OK);
        mDisplayedTargetDistance = TargetDistance.CORRECT;
        mTooCloseLayout.setVisibility(View.GONE);
        mRightPlaceLayout.setVisibility(View.VISIBLE);
        mTooFarLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mDefaultLayout.setVisibility(View.GONE);
        mOutOfRangeLayout.setVisibility(View.GONE);
        mHelpLayout.setVisibility(View.INVISIBLE);
        chooseButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        showDebugTileIfEasterMode();
    }

    /**
     * Redraws the up part only when the distance differs from the one on screen, so tracking and
     * the zone counter count transitions, not ticks. For example, results CORRECT, CORRECT,
     * TOO_FAR cause two redraws and two tracking events.
     */
    private void updateDisplayUpPart(TargetDistance newTargetDistance) {
        if (newTargetDistance == mDisplayedTargetDistance) {
            Logger.d(LOG_TAG, "do nothing, same distance");
        } else {
            Logger.d(LOG_TAG, "updating up part to : " + newTargetDistance);
            // Tracking runs before the switch and reads the algorithm's current distance itself,
            // not the argument.
            trackDistanceChange();
            changeZoneCount++;
            // Display the right bloc
            switch (newTargetDistance) {
                case TOO_CLOSE:
                    displayTooClose();
                    break;
                case TOO_FAR:
                    displayTooFar();
                    break;
                case CORRECT:
                    displayRightPlace();
                    break;
                default:
                    displayUndefined();
                    break;
            }
        }
    }

    private void trackDistanceChange() {
        // The distance is read again from the algorithm; any value other than TOO_CLOSE and
        // TOO_FAR, including UNDEFINED, is sent under the right-place event.
        TargetDistance curTargetDistance = mWiFiLevelAlgo.getCurrentTargetDistance();
        int averageLevelDb = mWiFiLevelAlgo.getAverage();
        Bundle bundle = new Bundle();
        // Both values go in as strings, e.g. an average of -58 with band text "5GHz" gives "-58"
        // and "5GHz"; a null band becomes the text "null".
        bundle.putString("dB", "" + averageLevelDb);
        bundle.putString("Band", "" + mCurrentBand);

        switch (curTargetDistance) {
            case TOO_CLOSE:
                mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_CHECKWIFI_TOO_CLOSE.toString(), bundle);
                break;
            case TOO_FAR:
                mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_CHECKWIFI_TOO_FAR.toString(), bundle);
                break;
            default:
                mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_CHECKWIFI_RIGHT_PLACE.toString(), bundle);
                break;
        }
    }


    /**
     * Requests a fresh box-side RSSI for the device and routes the result into the algorithm and
     * the display. While the lost flag is set, each tick shows the out-of-range state and skips
     * the request entirely.
     */
    private void displaySignalStrengthFromBox() {
        Logger.i(LOG_TAG, "entering");
        // Specific use case for livebox loss
        // Case of Livebox Loss
        if (mLiveboxLost) {
            mTVRSSILevelFromBox.setText("Livebox lost");
            displayErrorOccurred(CheckWiFiLevelError.LIVEBOX_LOST);
            return;
        }

        // First let's try with the current device for signal
        IGrdDevice deviceForSignal = mDeviceDetection.getCurrentDevice();
        // Keep in memory for wait process
        if (deviceForSignal == null) {
            // OK refresh again current device, with the device in Detached state
            deviceForSignal = currentDeviceForSignal;
        } else {
            // Keep last node found
            currentDeviceForSignal = deviceForSignal;
        }
        // If everything is fine
        if (deviceForSignal != null) {
            // When device detection has no current device, the last one seen is reused so polling
            // continues through short gaps; with neither, the not-found error is shown.
            mDeviceDetection.refreshDeviceRSSI(deviceForSignal, new IDeviceDetection.GetDeviceRSSIListener() {
                @Override
                public void onGetDeviceRSSIResult(final Integer parRSSILevel,
                                                  final String parAntenna) {
                    Logger.v(LOG_TAG, "Received new RSSI level : " + parRSSILevel + " Antenna: " + parAntenna);
                    // The sample is added before the UI update is posted, so the average and
                    // distance read on the UI thread already include it.
                    mWiFiLevelAlgo.addNewRSSI(parRSSILevel);

                    // View updates are posted to the UI thread whatever thread the RSSI listener
                    // runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String dateString = dateFormatter.format(new Date());
                            mTVTime.setText(dateString);
                            // Shows the raw level with its arrival time, e.g. "-61db (at
                            // 09:05:03.42)"; the colour reset to black undoes the fade applied by
                            // changeRefreshColorForInfo.
                            mTVRSSILevelFromBox.setText(String.valueOf(String.valueOf(parRSSILevel) + "db (at " + dateString + ")"));
                            mTVRSSILevelFromBox.setTextColor(Color.BLACK);
                            mTVBand.setText("Antenna: " + parAntenna);
                            // The average bars are refreshed on every result, while
                            // updateDisplayUpPart only redraws the main block on a change of
                            // distance.
                            displayAverage(mWiFiLevelAlgo.getAverage());
                            updateDisplayUpPart(mWiFiLevelAlgo.getCurrentTargetDistance());
                        }
                    });
                }
            });
        } else {
            // Case of current device unknown
            mTVRSSILevelFromBox.setText("Device NOT FOUND in DeviceDetection module");
            // Also reached when the device was never found since the last resume, because the
            // cached device is cleared there.
            displayErrorOccurred(CheckWiFiLevelError.DEVICE_NOT_FOUND);
        }
    }

    /**
     * Bolds the bar matching the algorithm's current distance and puts the average in its label,
     * e.g. TOO_FAR with -75 shows "Too far = -75"; the other two bars revert to plain text. With
     * UNDEFINED no bar is bold.
     */
    private void displayAverage(Integer parAverageRSSI) {
        mTVRSSILevelFromBoxAverage.setText(String.valueOf(parAverageRSSI + "db"));

        TextView mTVTooFarBar = (TextView) findViewById(R.id.td_too_far_bar);
        TextView mTVTooCloseBar = (TextView) findViewById(R.id.td_too_close_bar);
        TextView mTVOKBar = (TextView) findViewById(R.id.td_ok_bar);

        if (mWiFiLevelAlgo.getCurrentTargetDistance() == TargetDistance.TOO_FAR) {
            mTVTooFarBar.setText("Too far = " + parAverageRSSI);
            mTVTooFarBar.setTypeface(null, Typeface.BOLD);
        } else {
            mTVTooFarBar.setText("Too far");
            mTVTooFarBar.setTypeface(null, Typeface.NORMAL);
        }
        if (mWiFiLevelAlgo.getCurrentTargetDistance() == TargetDistance.TOO_CLOSE) {
            mTVTooCloseBar.setText("Too close = " + parAverageRSSI);
            mTVTooCloseBar.setTypeface(null, Typeface.BOLD);
        } else {
            mTVTooCloseBar.setText("Too close");
            mTVTooCloseBar.setTypeface(null, Typeface.NORMAL);
        }
        if (mWiFiLevelAlgo.getCurrentTargetDistance() == TargetDistance.CORRECT) {
            mTVOKBar.setText("OK = " + parAverageRSSI);
            mTVOKBar.setTypeface(null, Typeface.BOLD);
        } else {
            mTVOKBar.setText("OK");
            mTVOKBar.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Caches the views that the tick and the display methods update repeatedly; views read only
     * now and then are looked up where used.
     */
    private void findViews() {
        // Refresh info
        mTVRefreshRate = (TextView) findViewById(R.id.smartwifi_level__refresh_rate);
        mTVTime = (TextView) findViewById(R.id.smartwifi_level__time);		    // Display time (hh:mm:ss)
        mTVBand = (TextView) findViewById(R.id.smartwifi_level__band_value);
        mInfo = (TextView) findViewById(R.id.smartwifi_level__info);

        // Display info scan WiFi
        mTVRSSILevelFromBoxAverage = (TextView) findViewById(R.id.smartwifi_level__box_average);
        mTVRSSILevelFromBox = (TextView) findViewById(R.id.smartwifi_level__box);
        mTVRSSILevelFromDevice = (TextView) findViewById(R.id.smartwifi_level__device);

        // Algorithm info
        mTVAverageInfo = (TextView) findViewById(R.id.smartwifi_level__average_info);
        mTVOKExtFar = (TextView) findViewById(R.id.smartwifi_level__okextfar);
        mTVOKIntFar = (TextView) findViewById(R.id.smartwifi_level__okintfar);
        mTVOKExtClose = (TextView) findViewById(R.id.smartwifi_level__okextclose);
        mTVOKIntClose = (TextView) findViewById(R.id.smartwifi_level__okintclose);

        // Up part
        mTooCloseLayout = findViewById(R.id.smartwifi_too_close);
        mRightPlaceLayout = findViewById(R.id.smartwifi_right_place);
        mTooFarLayout = findViewById(R.id.smartwifi_too_far);
        mOutOfRangeLayout = findViewById(R.id.smartwifi_out_of_range);
        mErrorLayout = findViewById(R.id.smartwifi_error);
        mDefaultLayout = findViewById(R.id.smartwifi_default);

        mDebugLayout = findViewById(R.id.smartwifi_level__debug_layout);
        mHelpLayout = findViewById(R.id.smartwifi_target__help);

    }

    /**
     * Wires the close and choose buttons and the debug-tile controls. The +/- controls change
     * algorithm parameters in place and refresh the tile, so the new thresholds apply to the next
     * RSSI result.
     */
    private void assignListeners() {
        closeButton = (Button) findViewById(R.id.smartwifi_level__button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP);
                goToHomePage();
            }
        });
        chooseButton = (Button) findViewById(R.id.smartwifi_level__button_choose);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPossiblePositionActivity();
            }
        });

        Button mBPlus100 = (Button) findViewById(R.id.smartwifi_level__refresh_rate_plus);
        mBPlus100.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // There is no upper limit, e.g. ten clicks from 1000 give a 2000 ms tick.
                variableRefreshRate += 100;
                displayRefreshRate();
            }
        });
        Button mBMinus100 = (Button) findViewById(R.id.smartwifi_level__refresh_rate_minus);
        mBMinus100.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The rate never drops below 100 ms, e.g. from 1000 nine clicks reach 100 and
                // further clicks leave it there; the variable is static, so the chosen rate
                // outlives this activity instance.
                if (variableRefreshRate > 100) {
                    variableRefreshRate -= 100;
                }
                displayRefreshRate();
            }
        });

        Button mBAvgMinus = (Button) findViewById(R.id.smartwifi_level__average_info_minus);
        mBAvgMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any lower bound on the average size is left to the algorithm's incAverageSize.
                mWiFiLevelAlgo.incAverageSize(-1);
                displayAverageInfo();
            }
        });
        Button mBAvgPlus = (Button) findViewById(R.id.smartwifi_level__average_info_plus);
        mBAvgPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incAverageSize(1);
                displayAverageInfo();
            }
        });

        Button mBOkExtFarMinus = (Button) findViewById(R.id.smartwifi_level__okextfar_minus);
        mBOkExtFarMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incOKExtFar(-1);
                displayOKExtFarInfo();
                // The threshold rows are recomputed after each tuning click because they are read
                // from the algorithm rather than from the adjusted value.
                displayThreshold();
            }
        });
        Button mBOkExtFarPlus = (Button) findViewById(R.id.smartwifi_level__okextfar_plus);
        mBOkExtFarPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incOKExtFar(1);
                displayOKExtFarInfo();
                displayThreshold();
            }
        });

        Button mBOkExtCloseMinus = (Button) findViewById(R.id.smartwifi_level__okextclose_minus);
        mBOkExtCloseMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incOKExtClose(-1);
                displayOKExtCloseInfo();
                displayThreshold();
            }
        });
        Button mBOkExtClosePlus = (Button) findViewById(R.id.smartwifi_level__okextclose_plus);
        mBOkExtClosePlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incOKExtClose(1);
                displayOKExtCloseInfo();
                displayThreshold();
            }
        });

        Button mBOkIntFarMinus = (Button) findViewById(R.id.smartwifi_level__okintfar_minus);
        mBOkIntFarMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incOKIntFar(-1);
                displayOKIntFarInfo();
                displayThreshold();
            }
        });
        Button mBOkIntFarPlus = (Button) findViewById(R.id.smartwifi_level__okintfar_plus);
        mBOkIntFarPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incOKIntFar(1);
                displayOKIntFarInfo();
                displayThreshold();
            }
        });

        Button mBOkIntCloseMinus = (Button) findViewById(R.id.smartwifi_level__okintclose_minus);
        mBOkIntCloseMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incOKIntClose(-1);
                displayOKIntCloseInfo();
                displayThreshold();
            }
        });
        Button mBOkIntClosePlus = (Button) findViewById(R.id.smartwifi_level__okintclose_plus);
        mBOkIntClosePlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWiFiLevelAlgo.incOKIntClose(1);
                displayOKIntCloseInfo();
                displayThreshold();
            }
        });

        // The skip button is wired only in easter-egg mode and jumps to the next screen without
        // waiting for a correct placement.
        if (mAppConfiguration.isInEasterEggMode()) {
            Button mBSkip = (Button) findViewById(R.id.smartwifi_level__skip);
            mBSkip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPossiblePositionActivity();
                }
            });
        }
    }

    /**
     * Applies the bold orange styling helper to the instruction text of each block, pairing each
     * view with its string resource.
     */
    private void colorWords() {
        TextViewExtensionKt.setBoldOrangeText((TextView) findViewById(R.id.smartwifi_level__right_place_instructions), R.string.smartwifi_level__right_place);
        TextViewExtensionKt.setBoldOrangeText((TextView) findViewById(R.id.smartwifi_level__too_close_instructions), R.string.smartwifi_level__too_close);
        TextViewExtensionKt.setBoldOrangeText((TextView) findViewById(R.id.smartwifi_level__too_far_instructions), R.string.smartwifi_level__too_far);
        TextViewExtensionKt.setBoldOrangeText((TextView) findViewById(R.id.smartwifi_level__out_of_range_instructions), R.string.smartwifi_level__out_of_range);
        TextViewExtensionKt.setBoldOrangeText((TextView) findViewById(R.id.smartwifi_level__error), R.string.smartwifi_level__error);
        TextViewExtensionKt.setBoldOrangeText((TextView) findViewById(R.id.smartwifi_level__default), R.string.smartwifi_target__instructions);
    }

    @Override
    public void onLiveboxLeft() {
        Logger.e("DEBUG", "onLiveboxLeft");
        mInfo.setText("onLiveboxLeft");
        // The flag is only read by the next tick, so the out-of-range block appears up to one
        // refresh interval later.
        mLiveboxLost = true;
        // Clears the shown state, so the next result from the algorithm is always drawn as a
        // change.
        mDisplayedTargetDistance = null;
    }

    @Override
    public void onLiveboxDisconnected() {
        Logger.e("DEBUG", "onLiveboxDisconnected");
        // This and the other status callbacks that follow only show the event name in the debug
        // info line and do not change the scan state.
        mInfo.setText("onLiveboxDisconnected");
    }

    @Override
    public void onLiveboxDetected() {
        Logger.e("DEBUG", "onLiveboxDetected");
        mInfo.setText("onLiveboxDetected");
        // Clearing the flag resumes RSSI requests on the next tick; because the lost state cleared
        // the displayed distance, the first new result redraws a target block.
        mLiveboxLost = false;
    }

    @Override
    public void onLiveboxLoggedIn() {
        Logger.e("DEBUG", "onLiveboxLoggedIn");
        mInfo.setText("onLiveboxLoggedIn");
    }

    @Override
    public void onLocalLiveboxAvailable() {
        Logger.e("DEBUG", "onLocalLiveboxAvailable");
        mInfo.setText("onLocalLiveboxAvailable");
    }

    @Override
    public void onLiveboxRecreated() {
        Logger.e("DEBUG", "onLiveboxRecreated");
        mInfo.setText("onLiveboxRecreated");
    }

    @Override
    public void onLiveboxUnchanged() {
        Logger.e("DEBUG", "onLiveboxUnchanged");
        mInfo.setText("onLiveboxUnchanged");
    }

    @Override
    public void onNoLiveboxDetected() {
        Logger.e("DEBUG", "onNoLiveboxDetected");
        mInfo.setText("onNoLiveboxDetected");
    }

    @Override
    protected boolean isDefaultLiveboxLeftBehaviourAllowed() {
        // Returning false keeps loss handling on this screen, through mLiveboxLost set in
        // onLiveboxLeft and read by the next tick.
        return false;
    }

    @Override
    protected void onReturnFromBackground() {
    }

    // Inner and Anonymous Classes ---------------------------------------------------------------------------------------
    public enum CheckWiFiLevelError {
        /**
         * DEVICE_NOT_FOUND, CONNECTED_TO_THE_EXTENDER and UNKNOWN_BAND each show the error block
         * with their own message, while LIVEBOX_LOST shows the out-of-range block instead.
         */
        DEVICE_NOT_FOUND,
        CONNECTED_TO_THE_EXTENDER,
        UNKNOWN_BAND,
        LIVEBOX_LOST
    }

}
