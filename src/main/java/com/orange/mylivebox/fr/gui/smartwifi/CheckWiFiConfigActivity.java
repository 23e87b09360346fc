/*
 * Runs a set of Livebox configuration checks each time the screen resumes, then shows which checks
 * block the user from continuing. launchChecks resets five result fields to AWAITING and submits
 * four independent asynchronous Livebox requests: Wi-Fi infos (WPS and hidden SSID), channel infos
 * (automatic channel), the RSSI of the current device, and the smart Wi-Fi device list. Each
 * request listener writes its result fields and posts CHECKS_ARE_FINISHED through
 * informUserOnUIThread. The results are rendered only once no field is still AWAITING, so the
 * request that finishes last triggers displayResultsChecks. If the Livebox cannot be obtained, a
 * request cannot be sent or Wi-Fi info cannot be read, an error message and a back-home button are
 * shown instead; if every check passes, a continue button opens ChooseConnModeActivity.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos;
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.orange.tools.logger.Logger;

import java.util.List;

import javax.inject.Inject;

public class CheckWiFiConfigActivity extends AbstractGrdToothpickFragmentActivity {

    // ======================================================================================
    // Constants | Members
    // ======================================================================================

    private static final String LOG_TAG = CheckWiFiConfigActivity.class.getName();
    /**
     * Tracks the page on resume, the continue event, and a pass event or a fail event that carries
     * one key per failing check.
     */
    @Inject
    ITrackingManager mTrackingManager;
    /**
     * Gives the Livebox. launchChecks reads it once into mLivebox, and the repeater and extender
     * checks each ask for it again on their own.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;
    /**
     * Gives the current device whose RSSI the repeater check requests from the Livebox.
     */
    @Inject
    IDeviceDetection mDeviceDetection;
    /**
     * Only its easter egg flag is read here, to decide whether the extra continue button is made
     * visible.
     */
    @Inject
    GrdConfiguration mAppConfiguration;
    @Inject
    IIdentity mIdentity;

    /**
     * Shown on resume and again when all checks pass; a failing run shows a different reference
     * instead.
     */
    private static final String SCREEN_REF = "REP_4122";

    // ======================================================================================
    // UI & views
    // ======================================================================================

    private View mProgressBar;

    /**
     * Made visible only when every check has reported and none is KO; resetChecks hides it again
     * before each run.
     */
    private View mContinueButton;
    /**
     * Made visible in onCreate only in easter egg mode, and hidden when all checks pass; clicking
     * it goes to the next screen whatever the check results are.
     */
    private View mContinueAnywayDebugButton;
    /**
     * Shown on any error or when any check is KO, and hidden when every check passes.
     */
    private View mBackHomeButton;

    /**
     * Each icon and text pair belongs to one check and is shown only when that check is KO, so a
     * passing check leaves its row hidden.
     */
    private ImageView mImgResCheck5WPS;
    private ImageView mImgResCheck6SSIDHidden;
    private ImageView mImgResCheck7Auto;
    private ImageView mImgResCheck8Extender;
    /**
     * Shown by displayErrorOccurred, which also puts the message of the failing step into the text
     * view.
     */
    private ImageView mImgResErrorOccurred;
    /**
     * Shown together with the continue button only when all checks pass.
     */
    private ImageView mImgResEverythingOK;

    private TextView mTVResCheck5WPS;
    private TextView mTVResCheck6SSIDHidden;
    private TextView mTVResCheck7Auto;
    private TextView mTVResCheck8Extender;
    private TextView mTVResErrorOccurred;
    private TextView mTVResEverythingOK;

    // ======================================================================================
    // Data
    // ======================================================================================

    private ILivebox mLivebox;
    /**
     * Set by the Wi-Fi infos request, which also sets mResCheck6SSIDHidden from the same list, so
     * the two fields change together.
     */
    private ResCheck mResCheck5WPS = ResCheck.AWAITING;
    private ResCheck mResCheck6SSIDHidden = ResCheck.AWAITING;
    /**
     * Set by the channel info request from checkChannelAuto.
     */
    private ResCheck mResCheck7Auto = ResCheck.AWAITING;
    /**
     * Set by the RSSI request: OK when the returned string is non-empty, and KO when it is empty,
     * when the request fails, or when the Livebox or current device is missing.
     */
    private ResCheck mResCheck8Extender = ResCheck.AWAITING;
    /**
     * Set by the smart Wi-Fi device list: KO when at least one device is active or the request
     * fails. Both extender fields feed the single extender row in displayResultsChecks.
     */
    private ResCheck mResCheck8bExtender = ResCheck.AWAITING;
    /**
     * Holds the last device list received; it is read only inside the listener that counts active
     * devices.
     */
    private List<ILiveboxSSWDevice> mExtenderFoundList;

    // ======================================================================================
    // Inner Enums
    // ======================================================================================

    enum ResCheck {
        /**
         * AWAITING marks a check whose request has not reported yet; informUserOnUIThread holds
         * back the results while any of the five fields is AWAITING. No method here assigns
         * UNKNOWN, and displayResultsChecks counts anything other than KO as passing.
         */
        AWAITING,
        OK,
        KO,
        UNKNOWN
    }

    /**
     * Reasons posted to informUserOnUIThread. CHECKS_ARE_FINISHED can arrive several times in one
     * run, once per finished request, while REQUEST_SENT is only logged.
     */
    enum InformUser {
        FAILED_RETRIEVE_LIVEBOX,
        FAILED_RETRIEVE_WIFI_INFO,
        CHECKS_ARE_FINISHED,
        REQUEST_SENT,
        FAILED_SENDING_REQUEST
    }
    // ======================================================================================
    // Activity lifecycle
    // ======================================================================================

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById lookups below, or they would all
        // return null.
        initLayoutAndActionbar(R.layout.smartwifi_install_check_config);
        setTitle(R.string.smartwifi_check_conf__title);

        mProgressBar = this.findViewById(R.id.smartwifi_check_conf__progress_bar);

        mImgResErrorOccurred = (ImageView) this.findViewById(R.id.smartwifi_check_conf__error_occcured_icon);
        mTVResErrorOccurred = (TextView) this.findViewById(R.id.smartwifi_check_conf__error_occured_text);

        mImgResEverythingOK = (ImageView) this.findViewById(R.id.smartwifi_check_conf__everything_all_right_icon);
        mTVResEverythingOK = (TextView) this.findViewById(R.id.smartwifi_check_conf__everything_all_right_text);

        mImgResCheck5WPS = (ImageView) this.findViewById(R.id.smartwifi_check_conf__check_5_wps_activated_icon);
        mTVResCheck5WPS = (TextView) this.findViewById(R.id.smartwifi_check_conf__check_5_wps_activated_text);

        mImgResCheck6SSIDHidden = (ImageView) this.findViewById(R.id.smartwifi_check_conf__check_6_ssid_hidden_icon);
        mTVResCheck6SSIDHidden = (TextView) this.findViewById(R.id.smartwifi_check_conf__check_6_ssid_hidden_text);

        mImgResCheck7Auto = (ImageView) this.findViewById(R.id.smartwifi_check_conf__check_7_channel_auto_icon);
        mTVResCheck7Auto = (TextView) this.findViewById(R.id.smartwifi_check_conf__check_7_channel_auto_text);

        mImgResCheck8Extender = (ImageView) this.findViewById(R.id.smartwifi_check_conf__check_8_extender_icon);
        mTVResCheck8Extender = (TextView) this.findViewById(R.id.smartwifi_check_conf__check_8_extender_text);

        // Both continue buttons call openNextActivity, which records the OK-to-install event
        // before starting the next screen.
        mContinueButton = this.findViewById(R.id.smartwifi_check_conf__continue_button);
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextActivity();
            }
        });

        mContinueAnywayDebugButton = this.findViewById(R.id.smartwifi_check_conf__continue_anyway_button);

        mContinueAnywayDebugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextActivity();
            }
        });

        // Reads the injected configuration right after super.onCreate, so the @Inject fields must
        // already be filled by then.
        if (mAppConfiguration.isInEasterEggMode()) {
            mContinueAnywayDebugButton.setVisibility(View.VISIBLE);
        }

        // Shown after an error or a failing check, to let the user leave the flow.
        mBackHomeButton = this.findViewById(R.id.smartwifi_check_conf__back_home_button);
        mBackHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackDashboard();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        addHomeAsUp();
        showScreenRef(SCREEN_REF);

        mTrackingManager.track(TrackingPage.SMARTWIFI_INSTALL_INTRO_CHECK);
        // Because the checks start in onResume, every return to this screen, for example back from
        // ChooseConnModeActivity, repeats all four requests from a reset state.
        launchChecks();
    }

    // ======================================================================================
    // New activities navigation
    // ======================================================================================

    // ------------------------------
    // Open next activity
    // ------------------------------

    private void openNextActivity() {
        Logger.d(LOG_TAG, "entering");
        // The OK-to-install event is sent even from the debug button, which can be clicked while
        // checks are failing.
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_OK_TO_INSTALL);
        openChooseConnModeActivity();
    }

    private void openChooseConnModeActivity() {
        Logger.d(LOG_TAG, "entering");
        // No flags are set on the intent, so this screen stays beneath the new one on the back
        // stack.
        Intent intent = new Intent(this, ChooseConnModeActivity.class);
        startActivity(intent);
    }

    // ------------------------------
    // Back to old activities
    // ------------------------------

    private void goBackDashboard() {
        Logger.d(LOG_TAG, "entering");
        goToHomePage();
    }

    // ======================================================================================
    // Livebox checks
    // ======================================================================================

    private void resetChecks() {
        // Putting every field back to AWAITING makes the completion check in informUserOnUIThread
        // wait for this run's answers rather than reuse those of an earlier run.
        mResCheck5WPS = ResCheck.AWAITING;
        mResCheck6SSIDHidden = ResCheck.AWAITING;
        mResCheck7Auto = ResCheck.AWAITING;
        mResCheck8Extender = ResCheck.AWAITING;
        mResCheck8bExtender = ResCheck.AWAITING;
        // Hides the result rows, the error and success messages and the continue button. The
        // progress bar then stays visible until either the results or an error replace it.
        View[] resultViews = {mImgResCheck5WPS, mTVResCheck5WPS, mImgResCheck6SSIDHidden, mTVResCheck6SSIDHidden,
                mImgResCheck7Auto, mTVResCheck7Auto, mImgResCheck8Extender, mTVResCheck8Extender,
                mImgResErrorOccurred, mTVResErrorOccurred, mImgResEverythingOK, mTVResEverythingOK, mContinueButton};
        for (View view : resultViews) {
            view.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stops early with an error when no Livebox is available; otherwise it starts all four
     * requests at once. Their listeners may complete in any order, and only the last to finish
     * renders the results.
     */
    private void launchChecks() {
        resetChecks();
        // The two info requests below use this field, so they may only run after this null check
        // passes.
        mLivebox = mConnectivity.getLivebox();
        if (mLivebox == null) {
            Log.w(LOG_TAG, "Failed retrieving Livebox, check Wi-Fi config canceled");
            informUserOnUIThread(InformUser.FAILED_RETRIEVE_LIVEBOX);
        } else {
            // Each following method sends a request to the Livebox
            launchChecksOnWiFiInfo();
            launchChecksOnWiFiChannelInfo();
            checkIfConnectedToRepeater();
            launchExtenderCount();
        }
    }

    /**
     * Counts the active smart Wi-Fi devices the Livebox reports and sets mResCheck8bExtender from
     * that count. A failed request also yields KO, so the results can still be displayed.
     */
    private void launchExtenderCount() {

        Logger.i(LOG_TAG, "entering");
        final ILivebox livebox = mConnectivity.getLivebox();

        if (livebox != null) {
            final ILiveboxRequest<List<ILiveboxSSWDevice>> smartWiFiDevices = livebox.getSmartWiFiDevices();
            smartWiFiDevices.setListener(new ILiveboxRequestListener<List<ILiveboxSSWDevice>>() {

                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<List<ILiveboxSSWDevice>> request,
                        ILiveboxRequest.LiveboxRequestStatus status) {
                    if (request.isFinished()) {
                        Logger.i(LOG_TAG, "request finished, checking result");
                        if (request.hasSucceeded() && request.getResult() != null) {
                            Logger.i(LOG_TAG, "request succeeded");
                            // Example: three devices of which one is active gives a count of 1 and
                            // KO; an empty list gives 0 and OK.
                            int smartWifiDeviceNumber = 0;
                            mExtenderFoundList = request.getResult();
                            for (ILiveboxSSWDevice device : mExtenderFoundList) {
                                if (device.isActive()) {
                                    smartWifiDeviceNumber++;
                                }
                            }
                            Logger.i(LOG_TAG, "FMA: Number of ssw device already connected: " + smartWifiDeviceNumber);
                            if (smartWifiDeviceNumber > 0) {
                                mResCheck8bExtender = ResCheck.KO;
                            } else {
                                mResCheck8bExtender = ResCheck.OK;
                            }
                        } else {
                            Logger.w(LOG_TAG, "Failed retrieving smart Wi-Fi devices, retrying later.");
                            // A failed or empty-result request is treated as a failed check rather
                            // than left AWAITING, so it does not stall the results display.
                            mResCheck8bExtender = ResCheck.KO;
                        }

                        // Posted on both branches, so this request always gives the completion
                        // check another chance once it has finished.
                        informUserOnUIThread(InformUser.CHECKS_ARE_FINISHED);
                    }
                }

                @Override public void onLiveboxRequestProgressUpdate(ILiveboxRequest<List<ILiveboxSSWDevice>> request,
                        int progress) {
                    Logger.i(LOG_TAG, "request progress : " + progress);
                }
            });

            // Because && short-circuits, a request that is not ready is never submitted. When
            // sending fails, mResCheck8bExtender stays AWAITING, so this run shows the sending
            // error instead of the results.
            if (smartWiFiDevices.isReady() && livebox.submitRequest(smartWiFiDevices)) {
                Logger.i(LOG_TAG, "request successfully sent");
            } else {
                Logger.e(LOG_TAG, "request couldn't be sent");
                informUserOnUIThread(InformUser.FAILED_SENDING_REQUEST);
            }
        } else {
            Logger.d(LOG_TAG, "No wifi manager available");
            // No Livebox at this point also leaves mResCheck8bExtender AWAITING, so this run ends
            // on the error message.
            informUserOnUIThread(InformUser.FAILED_SENDING_REQUEST);
        }
    }

    /**
     * Asks the Livebox for the RSSI of the current device and sets mResCheck8Extender from the
     * string part of the returned pair. A missing Livebox or device counts as KO instead of an
     * error, so the results can still be shown.
     */
    private void checkIfConnectedToRepeater() {
        final ILivebox livebox = mConnectivity.getLivebox();
        final IGrdDevice currentDevice = mDeviceDetection.getCurrentDevice();
        if (livebox != null && currentDevice != null) {
            Logger.i(LOG_TAG, "Get RSSI for the device: " + currentDevice.getName());
            ILiveboxRequest<Pair<Integer, String>> rssiRequest =
                    livebox.getRSSI((ILiveboxIpDevice) currentDevice.getLiveboxManagerDevice());
            // Uses the same priority 2 as the two info requests; this listener ignores progress
            // updates.
            rssiRequest.setPriority(2);
            rssiRequest.setListener(new ILiveboxRequestListener<Pair<Integer, String>>() {
                @Override
                public void onLiveboxRequestStatusChange(ILiveboxRequest<Pair<Integer, String>> request,
                        ILiveboxRequest.LiveboxRequestStatus status) {
                    if (request.isFinished()) {
                        // check result
                        if (request.hasSucceeded()) {
                            Logger.i(LOG_TAG, "FMA: Antenna successfully retrieved for the device \""
                                    + currentDevice.getName() + " got = " + request.getResult().second);
                            // Example: a pair whose second value is "" gives KO, while any
                            // non-empty string gives OK; the integer part is not read.
                            if (request.getResult().second.isEmpty()) {
                                mResCheck8Extender = ResCheck.KO;
                            } else {
                                mResCheck8Extender = ResCheck.OK;
                            }
                            informUserOnUIThread(InformUser.CHECKS_ARE_FINISHED);
                        } else {
                            Logger.d(LOG_TAG, "FMA: Antenna could not be retrieved for the device \""
                                    + currentDevice.getName() + "\"");
                            mResCheck8Extender = ResCheck.KO;
                            informUserOnUIThread(InformUser.CHECKS_ARE_FINISHED);
                        }
                    }
                }

                @Override public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Pair<Integer, String>> request,
                        int progress) {}
            });
            livebox.submitRequest(rssiRequest);
        } else {
            Logger.w(LOG_TAG, "No livebox or Null device, can not retrieve Antenna");
            // Set to KO before posting, so this check is not left AWAITING and does not stop the
            // other results from being shown.
            mResCheck8Extender = ResCheck.KO;
            informUserOnUIThread(InformUser.CHECKS_ARE_FINISHED);
        }
    }

    /**
     * Builds the Wi-Fi infos request on mLivebox, so it must only be called after launchChecks has
     * confirmed mLivebox is not null. On success both the WPS and hidden SSID checks are computed
     * from the same list.
     */
    private void launchChecksOnWiFiInfo() {

        ILiveboxRequest<LiveboxWifiInfosList> wiFiInfos = mLivebox.getWiFiInfos();
        wiFiInfos.setPriority(2);
        wiFiInfos.setListener(new ILiveboxRequestListener<LiveboxWifiInfosList>() {

            @Override
            public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWifiInfosList> request,
                    ILiveboxRequest.LiveboxRequestStatus status) {

                if (request.isFinished()) {
                    // check result
                    if (request.hasSucceeded()) {
                        if (request.getResult() != null) {
                            Logger.d(LOG_TAG, "getLiveboxWifiInfoRequest succeeded, launching checks");
                            LiveboxWifiInfosList result = request.getResult();
                            // Both checks read the same result list, so one successful request
                            // settles two of the five fields.
                            mResCheck5WPS = checkWPSISActivated(result);
                            mResCheck6SSIDHidden = checkSSIDNotHidden(result);
                            informUserOnUIThread(InformUser.CHECKS_ARE_FINISHED);
                        }
                    } else {
                        Logger.d(LOG_TAG, "getLiveboxWifiInfoRequest failed");
                        // Here both fields stay AWAITING, so the completion check never passes in
                        // this run, and the error message is what the user sees.
                        informUserOnUIThread(InformUser.FAILED_RETRIEVE_WIFI_INFO);
                    }
                }
            }

            @Override public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWifiInfosList> request,
                    int progress) {}
        });
        // Success only posts REQUEST_SENT, which is logged and leaves the UI unchanged; the real
        // update comes from the listener.
        if (wiFiInfos.isReady() && mLivebox.submitRequest(wiFiInfos)) {
            Logger.i(LOG_TAG, "request getLiveboxWifiInfoRequest sent");
            informUserOnUIThread(InformUser.REQUEST_SENT);
        } else {
            Logger.i(LOG_TAG, "request getLiveboxWifiInfoRequest could not be sent");
            informUserOnUIThread(InformUser.FAILED_SENDING_REQUEST);
        }
    }

    /**
     * Like launchChecksOnWiFiInfo, it depends on mLivebox being non-null and fills only
     * mResCheck7Auto. A failed request shows the same Wi-Fi info error message.
     */
    private void launchChecksOnWiFiChannelInfo() {

        ILiveboxRequest<LiveboxWifiChannelInfoList> wiFiChannelInfo = mLivebox.getWiFiChannelInfo();
        wiFiChannelInfo.setPriority(2);
        wiFiChannelInfo.setListener(new ILiveboxRequestListener<LiveboxWifiChannelInfoList>() {

            @Override
            public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxWifiChannelInfoList> request,
                    ILiveboxRequest.LiveboxRequestStatus status) {

                if (request.isFinished()) {
                    // check result
                    if (request.hasSucceeded()) {
                        if (request.getResult() != null) {
                            Logger.d(LOG_TAG, "wifiChannelInfoRequest succeeded, launching checks");
                            LiveboxWifiChannelInfoList result = request.getResult();
                            mResCheck7Auto = checkChannelAuto(result);
                            informUserOnUIThread(InformUser.CHECKS_ARE_FINISHED);
                        }
                    } else {
                        Logger.d(LOG_TAG, "wifiChannelInfoRequest failed");
                        // mResCheck7Auto stays AWAITING after this error, so the results are not
                        // displayed in this run.
                        informUserOnUIThread(InformUser.FAILED_RETRIEVE_WIFI_INFO);
                    }
                }
            }

            @Override public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxWifiChannelInfoList> request,
                    int progress) {}
        });

        if (wiFiChannelInfo.isReady() && mLivebox.submitRequest(wiFiChannelInfo)) {
            Logger.i(LOG_TAG, "request wifiChannelInfoRequest sent");
            informUserOnUIThread(InformUser.REQUEST_SENT);
        } else {
            Logger.i(LOG_TAG, "request wifiChannelInfoRequest could not be sent");
            informUserOnUIThread(InformUser.FAILED_SENDING_REQUEST);
        }
    }

    /*
     * The user needs all of these points to be good before going on with the install process:
     * 5. WPS is activated 6. SSID are visible 7. Channel are "auto"
     */

    // ------------------------------
    // Checks
    // ------------------------------

    /**
     * Checks if WPS is activated.
     * @param wifiInfosList
     * @return OK if WPS is enabled on every Wi-Fi network, KO otherwise.
     */
    private ResCheck checkWPSISActivated(LiveboxWifiInfosList wifiInfosList) {
        Logger.d(LOG_TAG, "entering");

        // Starts at OK and switches to KO at the first network with WPS disabled, then stops.
        // Example: networks [enabled, disabled, enabled] give KO after the second one, and an
        // empty list gives OK.
        ResCheck res = ResCheck.OK;
        List<LiveboxWifiInfos> wifiInfos = wifiInfosList.getAllWifiInfos();

        for (LiveboxWifiInfos wifiInfo : wifiInfos) {
            if (!wifiInfo.isWPSEnabled()) {
                Log.w(LOG_TAG, "Found a Wi-Fi with WPS disabled. ");
                res = ResCheck.KO;
                break; // once there is an error, stop looking
            }
        }

        Logger.w(LOG_TAG, "Check finished, returning = " + res);
        return res;
    }

    /**
     * Checks if the Wi-Fi networks SSIDs are hidden.
     * @param wifiInfosList
     * @return OK if none of the Wi-Fi networks are hidden, KO otherwise.
     */
    private ResCheck checkSSIDNotHidden(LiveboxWifiInfosList wifiInfosList) {
        Logger.d(LOG_TAG, "entering");

        // Same pattern: the first hidden network makes it KO, and an empty list leaves it OK.
        ResCheck res = ResCheck.OK;

        List<LiveboxWifiInfos> wifiInfos = wifiInfosList.getAllWifiInfos();
        for (LiveboxWifiInfos wifiInfo : wifiInfos) {
            if (wifiInfo.isHidden()) {
                Log.w(LOG_TAG, "Found a Wi-Fi with SSID Hidden . ");
                res = ResCheck.KO;
                break; // once there is an error, stop looking
            }
        }
        Logger.w(LOG_TAG, "Check finished, returning = " + res);
        return res;
    }

    /**
     * Checks if the Wi-Fi channels are in auto mode.
     * @param wifiChannelInfosList
     * @return OK if every Wi-Fi channel is in auto mode, KO otherwise
     */
    private ResCheck checkChannelAuto(LiveboxWifiChannelInfoList wifiChannelInfosList) {
        Logger.d(LOG_TAG, "entering");

        // Same pattern applied to channel infos: the first channel without automatic selection
        // makes it KO, and no channel infos at all leaves it OK.
        ResCheck res = ResCheck.OK;

        List<LiveboxWifiChannelInfo> wifiChannelInfos = wifiChannelInfosList.getAllWifiChannelInfos();
        for (LiveboxWifiChannelInfo wifiChannelInfo : wifiChannelInfos) {
            if (!wifiChannelInfo.isAutoSelectionEnabled()) {
                Log.w(LOG_TAG, "Found a Wi-Fi with channel not in auto mode. ");
                res = ResCheck.KO;
                break; // once there is an error, stop looking
            }
        }
        Logger.w(LOG_TAG, "Check finished, returning = " + res);
        return res;
    }


    // ======================================================================================
    // UI UPDATE
    // ======================================================================================

    // ------------------------------
    // Inform UI
    // ------------------------------

    private void informUserOnUIThread(final InformUser reason) {
        // runOnUiThread runs the block on the UI thread, so callers do not need to be on it before
        // the views are changed.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // update UI according to cases
                // NOTE: case CHECKS_ARE_FINISHED needs all requests to have ended.
                switch (reason) {
                    case CHECKS_ARE_FINISHED:
                        // Example: when the Wi-Fi infos, channel and RSSI requests have finished
                        // but the device list is still pending, this call is ignored. The device
                        // list's own CHECKS_ARE_FINISHED then finds no AWAITING field and renders
                        // the results.
                        if (!ResCheck.AWAITING.equals(mResCheck5WPS) && !ResCheck.AWAITING.equals(mResCheck6SSIDHidden)
                                && !ResCheck.AWAITING.equals(mResCheck7Auto)
                                && !ResCheck.AWAITING.equals(mResCheck8bExtender)
                                && !ResCheck.AWAITING.equals(mResCheck8Extender)) {
                            displayResultsChecks();
                        } else {
                            Logger.d(LOG_TAG, "Ignored CHECKS_ARE_FINISHED because not all checks finished");
                        }
                        break;

                    case REQUEST_SENT:
                        Log.d(LOG_TAG, "REQUEST SENT.");
                        break;

                    // Posted only by launchChecks when no Livebox is available; in that case none
                    // of the requests was sent.
                    case FAILED_RETRIEVE_LIVEBOX:
                        Log.w(LOG_TAG, "FAILED RETRIEVING LIVEBOX.");
                        displayErrorOccurred(R.string.smartwifi_check_conf__error_livebox_lost);
                        break;

                    case FAILED_RETRIEVE_WIFI_INFO:
                        Log.w(LOG_TAG, "FAILED RETRIEVING LIVEBOX WIFI_2_4GHZ INFO");
                        displayErrorOccurred(
                                R.string.smartwifi_check_conf__error_failed_getting_wifi_info);
                        break;

                    // Posted by the info and extender requests when a request is not ready, cannot
                    // be submitted, or when no Livebox is available for the device list.
                    case FAILED_SENDING_REQUEST:
                        Log.w(LOG_TAG, "FAILED SENDING REQUEST");
                        displayErrorOccurred(
                                R.string.smartwifi_check_conf__error_failed_sending_request);
                        break;

                    // Each current InformUser value has its own case, so this branch is reached
                    // only if a new value is added without a matching case.
                    default:
                        // view (reason of failure unknown)
                        Log.w(LOG_TAG, "AN ERROR OCCURRED,\nyou can go back dashboard and retry.");
                        displayErrorOccurred(R.string.smartwifi_check_conf__error_generic); // NOTE generic error
                        break;
                }
            }
        });
    }

    // ------------------------------
    // Displays edge cases views
    // ------------------------------

    /**
     * This is for cases that forbid any check or action like failed getting livebox, retrieving info from livebox, or
     * sending a request
     * @param messageResId id of the string message to display
     */
    // Must be called from the UI thread because it involves views
    private void displayErrorOccurred(int messageResId) {
        // Replaces the progress bar with the error row and the back-home button. Result rows that
        // are already visible keep their state.
        mProgressBar.setVisibility(View.GONE);

        mImgResErrorOccurred.setVisibility(View.VISIBLE);
        mTVResErrorOccurred.setVisibility(View.VISIBLE);

        mBackHomeButton.setVisibility(View.VISIBLE);
        // The same message is announced for accessibility and then shown as the text.
        mTVResErrorOccurred.announceForAccessibility(getString(messageResId));
        mTVResErrorOccurred.setText(getString(messageResId));
    }

    // ------------------------------
    // Results display
    // ------------------------------

    private void displayResultsChecks() {
        // Shows one row for each KO check and adds a tracking key for it, then picks the outcome.
        // Example: WPS KO and device list KO give keys Error1 and Error4, rows for checks 5 and 8,
        // a hidden continue button and reference REP_4121.
        boolean isAllCheckOK = true;
        Bundle pageDatas = new Bundle();

        if (ResCheck.KO.equals(mResCheck5WPS)) {
            mImgResCheck5WPS.setVisibility(View.VISIBLE);
            mTVResCheck5WPS.setVisibility(View.VISIBLE);
            isAllCheckOK = false;
            // The keys Error1 to Error4 are fixed per check, so a failing run sends only the keys
            // of the checks that failed.
            pageDatas.putString("Error1", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_WPS_OFF.toString());
        }

        if (ResCheck.KO.equals(mResCheck6SSIDHidden)) {
            mImgResCheck6SSIDHidden.setVisibility(View.VISIBLE);
            mTVResCheck6SSIDHidden.setVisibility(View.VISIBLE);
            isAllCheckOK = false;
            pageDatas.putString("Error2", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_SSID_HIDDEN.toString());
        }

        if (ResCheck.KO.equals(mResCheck7Auto)) {
            mImgResCheck7Auto.setVisibility(View.VISIBLE);
            mTVResCheck7Auto.setVisibility(View.VISIBLE);
            isAllCheckOK = false;
            pageDatas.putString("Error3", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_CHANNEL_AUTO_OFF.toString());
        }

        // One row covers both extender fields; either the RSSI check or the active device count
        // being KO shows it.
        if (ResCheck.KO.equals(mResCheck8Extender) || ResCheck.KO.equals(mResCheck8bExtender)) {
            mImgResCheck8Extender.setVisibility(View.VISIBLE);
            mTVResCheck8Extender.setVisibility(View.VISIBLE);
            isAllCheckOK = false;
            pageDatas.putString("Error4", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_BEHIND_REPEATER.toString());
        }

        mProgressBar.setVisibility(View.GONE);

        // Stays true only when none of the five fields is KO; OK and UNKNOWN both count as
        // passing.
        if (isAllCheckOK) {
            mImgResEverythingOK.setVisibility(View.VISIBLE);
            mTVResEverythingOK.setVisibility(View.VISIBLE);
            mContinueButton.setVisibility(View.VISIBLE);
            mBackHomeButton.setVisibility(View.GONE);
            // Once everything passes the debug button is no longer needed, since the regular
            // continue button is shown.
            mContinueAnywayDebugButton.setVisibility(View.GONE);

            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_OK);
            // The same reference as SCREEN_REF, shown again for the passing outcome.
            showScreenRef("REP_4122");

        } else {
            mProgressBar.setVisibility(View.GONE);
            mContinueButton.setVisibility(View.GONE);
            mBackHomeButton.setVisibility(View.VISIBLE);
            // The failure event carries the bundle built above, so the tracked parameters match
            // the rows the user sees.
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_ERROR_INTRO_VERIF.toString(), pageDatas);
            showScreenRef("REP_4121");
        }
    }
}
