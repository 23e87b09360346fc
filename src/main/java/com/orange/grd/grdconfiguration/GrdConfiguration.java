package com.orange.grd.grdconfiguration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.orange.tools.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public final class GrdConfiguration implements IGrdConfiguration {
    /**
     * Configuration flag to force the authentication failure mode.
     */
    public static final String GRD_CONFIGURATION_FAIL_AUTHENT = "GrdConfiguration.failAuthent";
    /**
     * Configuration flag to force the HUB subscription.
     */
    public static final String GRD_CONFIGURATION_FORCE_HUB_SUBSCRIPTION = "GrdConfiguration.forceHubSubscription";
    /**
     * Configuration flag to disable release mode and enable logging
     */
    public static final String GRD_CONFIGURATION_DISABLE_RELEASE_MODE = "GrdConfiguration.disableReleaseMode";
    /**
     * Configuration flag to disable the WAN KO behavior
     */
    public static final String GRD_CONFIGURATION_DISABLE_WAN_KO_BEHAVIOR = "GrdConfiguration.disableWanKoBehavior";
    /**
     * Configuration flag to disable the device detection module.
     */
    public static final String GRD_CONFIGURATION_DISABLE_DETECTION_MODULE = "GrdConfiguration.disableDetectionModule";
    /**
     * Configuration flag to setup a custom user agent for the network communication
     */
    public static final String GRD_CONFIGURATION_CUSTOM_USER_AGENT = "GrdConfiguration.customUserAgent";
    /**
     * Configuration flag to allow usage of custom logs.
     * Only read when not in {@link #isInReleaseMode()}.
     */
    public static final String GRD_CONFIGURATION_VERBOSE_LOGS_MODE = "GrdConfiguration.verboseLogsMode";
    /**
     * Configuration flag to start diagnosis in Easter Egg mode.
     */
    public static final String GRD_CONFIGURATION_START_EASTER_EGG_MODE = "GrdConfiguration.startEasterEggMode";
    /**
     * Configuration entry holding an auto diagnosis script
     */
    public static final String GRD_CONFIGURATION_AUTODIAG_SCRIPT = "GrdConfiguration.AUTODIAG_SCRIPT";
    /**
     * Configuration entry holding a cheat diagnosis timeout value
     */
    public static final String GRD_CONFIGURATION_CHEAT_DIAG_TIMEOUT = "GrdConfiguration.cheatDiagTimeout";
    /**
     * Configuration flag to reroute to valid or invalid env initialization for the hub subscription
     */
    public static final String GRD_CONFIGURATION_USE_VALID_ENV_INIT = "GrdConfiguration.useValidEnvInit";
    /**
     * Configuration entry holding the init platform value
     */
    public static final String GRD_CONFIGURATION_INIT_PLATFORM = "GrdConfiguration.initPlatform";
    /**
     * Configuration flag to stop diagnosis after Livebox detection
     */
    public static final String GRD_CONFIGURATION_STOP_AFTER_LIVEBOX_DETECTION = "GrdConfiguration.stopAfterLiveboxDetection";
    /**
     * Configuration flag to stop diagnosis after starting process
     */
    public static final String GRD_CONFIGURATION_STOP_AFTER_STARTUP_PROCESS = "GrdConfiguration.stopAfterStartupProcess";
    /**
     * Configuration flag to force the app rater popup display
     */
    public static final String FORCE_APP_RATER_POPUP_DISPLAY = "GrdConfiguration.FORCE_APP_RATER_POPUP_DISPLAY";
    /**
     * Configuration flag to force the SatisfactionSurvey (NPS) popup display
     */
    public static final String FORCE_NPS_SURVEY_POPUP_DISPLAY = "GrdConfiguration.FORCE_NPS_SURVEY_POPUP_DISPLAY";
    /**
     * This flag allows to force the update of tutorial after an update
     */
    public static final String FORCE_UPDATE_TUTORIAL = "GrdConfiguration.forceUpdateTutorial";
    /**
     * This flag allows to force the new install of tutorial after repairing
     */
    public static final String FORCE_NEW_INSTALL_TUTORIAL = "GrdConfiguration.forceNewInstallAuthOnRepair";
    /**
     * Flag to reduce the survey timers.
     */
    public static final String REDUCE_SURVEY_TIMERS = "GrdConfiguration.reduce_survey_timers";
    /**
     * Argument holding customer info JDD
     **/
    public static final String CUSTOMER_INFO_JDD = "GrdConfiguration.customerInfoJDD";
    /**
     * Argument holding customer info ND
     **/
    public static final String CUSTOMER_INFO_ND = "GrdConfiguration.customerInfoND";
    /**
     * Argument holding a contact media stub
     **/
    public static final String CONTACT_MEDIA_STUB = "GrdConfiguration.contactMediaStub";
    /**
     * Argument to force prediag mock scenarios
     **/
    public static final String PREDIAG_MOCK_CONFIGURATION_MOCK_CASE = "GrdConfiguration.prediagMockCase";

    /**
     * Flag to switch order of steps verification in Internet diagnosis
     **/
    public static final String SWITCH_INTERNET_DIAGNOSIS_STEPS_CONFIGURATION = "GrdConfiguration.switchInternetSteps";

    /**
     * Argument to force DELC stub
     **/
    public static final String GRD_CONFIGURATION_DELC_JDD = "GrdConfiguration.delcJDD";

    /**
     * Argument to get webview URL for stub
     **/
    public static final String GRD_CONFIGURATION_DELC_WEBVIEW_URL = "GrdConfiguration.delcWebviewUrl";

    /**
     * Argument to get webview user agent for stub
     **/
    public static final String GRD_CONFIGURATION_DELC_WEBVIEW_USERAGENT = "GrdConfiguration.delcWebviewUserAgent";

    public static final String GRD_CONFIGURATION_DELC_URL = "GrdConfiguration.delcUrl";

    /**
     * Argument to configure DELC stub behavior
     **/
    public static final String GRD_CONFIGURATION_DELC_FORCE_TIME = "GrdConfiguration.delcForceTime";

    /**
     * Argument to configure DELC stub behavior
     **/
    public static final String GRD_CONFIGURATION_DELC_NB_TRY = "GrdConfiguration.delcNbTry";

    /**
     * Flag to force diag internet check failure
     **/
    public static final String FORCE_DIAG_INTERNET_CHECK_FAILURE = "GrdConfiguration.forceDiagInternetCheckFailure";

    /**
     * Flag to force diag internet service KO
     **/
    public static final String FORCE_DIAG_INTERNET_SERVICE_KO = "GrdConfiguration.forceDiagInternetServiceKO";

    /**
     * Flag to force diag image download failure KO
     **/
    public static final String FORCE_DIAG_IMAGE_DOWNLOAD_FAILURE = "GrdConfiguration.forceDiagImageDownloadFailure";

    /**
     * Flag to ignore wifi connectivity on Android
     **/
    public static final String IGNORE_WIFI_CONNECTIVITY = "GrdConfiguration.ignoreWifiConnectivity";

    /**
     * Port of the box's web API on the Wi-Fi gateway; absent: the HTTP default
     **/
    public static final String GRD_CONFIGURATION_LIVEBOX_PORT = "GrdConfiguration.liveboxPort";

    /**
     * Configuration to force using static stub for family management.
     */
    public static final String USE_FAMILY_STUBS = "GrdConfiguration.useFamilyStubs";

    /**
     * Configuration to force the list of devices out of reach (for connectivity stub).
     */
    public static final String GRD_CONFIGURATION_DEVICES_OUT_OF_REACH = "GrdConfiguration.DEVICES_OUT_OF_REACH";

    /**
     * Configuration to enable a simulation of deviceType and icon for a given MAC Address
     */
    public static final String GRD_CONFIGURATION_TYPE_AND_ICON_SIMULATION_MAC_ADDRESS = "GrdConfiguration.TYPE_AND_ICON_SIMULATION_MAC_ADDRESS";
    public static final String GRD_CONFIGURATION_TYPE_AND_ICON_SIMULATION_DEVICE_TYPE = "GrdConfiguration.TYPE_AND_ICON_SIMULATION_DEVICE_TYPE";
    public static final String GRD_CONFIGURATION_TYPE_AND_ICON_SIMULATION_ICON_TYPE = "GrdConfiguration.TYPE_AND_ICON_SIMULATION_ICON_TYPE";

    /**
     * Configuration to enable carto backend fake URL
     */
    public static final String GRD_CONFIGURATION_CARTO_BACKEND_URL = "GrdConfiguration.CARTO_BACKEND_URL";

    /**
     * Image the diagnoses download to prove the Internet access (default: their fixed address)
     */
    public static final String GRD_CONFIGURATION_DIAG_IMAGE_URL = "GrdConfiguration.diagImageUrl";

    /**
     * Configuration for a simple integer stub which will be returned for every notifications management request
     */
    public static final String NOTIFICATIONS_STUB = "GrdConfiguration.NOTIFICATIONS_STUB";

    /**
     * Configuration entry holding the Internet check URL (the probe file's fixed URL when absent)
     */
    public static final String GRD_CONFIGURATION_CHECK_INTERNET_URL = "GrdConfiguration.checkInternetUrl";

    /**
     * Configuration entry holding the operator sign-in platform URL (the SDK's platform address when absent)
     */
    public static final String GRD_CONFIGURATION_SIGN_IN_URL = "GrdConfiguration.signInUrl";

    private boolean mVerboseLogsMode = false;
    private boolean mEasterEggMode = false;
    private boolean mReleaseMode;
    private boolean appRaterDisplayForced;
    private boolean npsSurveyDisplayForced;
    private boolean isIgnoringGracePeriod;
    private boolean reduceSurveyTimers;
    private final Bundle mConfigurationEntries = new Bundle();
    private IGrdConfiguration.LiveboxType mSelectedLiveboxType = IGrdConfiguration.LiveboxType.LIVEBOX_OTHER;

    @Override
    public void loadConfigurationFromIntent(final Intent iIntent, boolean isDebuggable) {
        mConfigurationEntries.clear();

        if (iIntent != null && iIntent.getExtras() != null) {
            mConfigurationEntries.putAll(iIntent.getExtras());
        }

        if (iIntent != null && iIntent.getData() != null) {
            Uri current = iIntent.getData();

            String disableReleaseMode = current.getQueryParameter(GrdConfiguration.GRD_CONFIGURATION_DISABLE_RELEASE_MODE);
            if (!TextUtils.isEmpty(disableReleaseMode)) {
                mConfigurationEntries.putBoolean(GRD_CONFIGURATION_DISABLE_RELEASE_MODE, Boolean.valueOf(disableReleaseMode));
            }

            String verboseLogsMode = current.getQueryParameter(GrdConfiguration.GRD_CONFIGURATION_VERBOSE_LOGS_MODE);
            if (!TextUtils.isEmpty(verboseLogsMode)) {
                mConfigurationEntries.putBoolean(GRD_CONFIGURATION_VERBOSE_LOGS_MODE, Boolean.valueOf(verboseLogsMode));
            }

            String easterEggMode = current.getQueryParameter(GRD_CONFIGURATION_START_EASTER_EGG_MODE);
            if (!TextUtils.isEmpty(easterEggMode)) {
                mConfigurationEntries.putBoolean(GRD_CONFIGURATION_START_EASTER_EGG_MODE, Boolean.valueOf(easterEggMode));
            }

        }
        boolean isReleaseModeDisabledByIntent = mConfigurationEntries.getBoolean(GRD_CONFIGURATION_DISABLE_RELEASE_MODE, false);
        if (isReleaseModeDisabledByIntent) {
            mReleaseMode = false;
        } else {
            mReleaseMode = !isDebuggable;
        }

        if (mReleaseMode) {
            Logger.disableLogging();
            mVerboseLogsMode = false;
        } else {
            Logger.allowLogging();
            mVerboseLogsMode = mConfigurationEntries.getBoolean(GRD_CONFIGURATION_VERBOSE_LOGS_MODE, false);
        }
        mEasterEggMode = mConfigurationEntries.getBoolean(GRD_CONFIGURATION_START_EASTER_EGG_MODE, false);

        this.appRaterDisplayForced = mConfigurationEntries.getBoolean(FORCE_APP_RATER_POPUP_DISPLAY, false);
        this.npsSurveyDisplayForced = mConfigurationEntries.getBoolean(FORCE_NPS_SURVEY_POPUP_DISPLAY, false);
        this.isIgnoringGracePeriod = this.appRaterDisplayForced || this.npsSurveyDisplayForced;

        this.reduceSurveyTimers = mConfigurationEntries.getBoolean(REDUCE_SURVEY_TIMERS, false);
    }

    @Override
    public Bundle getBundle() {
        return mConfigurationEntries;
    }

    @Override
    public void switchEasterEggMode() {
        mEasterEggMode = !mEasterEggMode;
    }

    @Override
    public boolean isInVerboseLogsMode() {
        return mVerboseLogsMode;
    }

    @Override
    public boolean isInEasterEggMode() {
        return mEasterEggMode;
    }

    @Override
    public boolean isInReleaseMode() {
        return mReleaseMode;
    }

    @Override
    public boolean isHubSubscriptionForced() {
        return mConfigurationEntries.getBoolean(GRD_CONFIGURATION_FORCE_HUB_SUBSCRIPTION, false);
    }

    @Override
    public boolean isWanKoBehaviorDisabled() {
        return mConfigurationEntries.getBoolean(GRD_CONFIGURATION_DISABLE_WAN_KO_BEHAVIOR, false);
    }

    @Override
    public boolean isDeviceDetectionModuleDisabled() {
        return mConfigurationEntries.getBoolean(GRD_CONFIGURATION_DISABLE_DETECTION_MODULE, false);
    }

    @Override
    public boolean isStopRequiredAfterLiveboxDetection() {
        return mConfigurationEntries.getBoolean(GRD_CONFIGURATION_STOP_AFTER_LIVEBOX_DETECTION, false);
    }

    @Override
    public boolean isStopRequiredAfterStartupProcess() {
        return mConfigurationEntries.getBoolean(GRD_CONFIGURATION_STOP_AFTER_STARTUP_PROCESS, false);
    }

    @Override
    public String getCustomUserAgent() {
        return mConfigurationEntries.getString(GRD_CONFIGURATION_CUSTOM_USER_AGENT);
    }

    @Override
    public boolean isInfailAuthentMode() {
        return mConfigurationEntries.getBoolean(GrdConfiguration.GRD_CONFIGURATION_FAIL_AUTHENT, false);
    }

    @Override
    public String getInitPlatformValue() {
        return mConfigurationEntries.getString(GrdConfiguration.GRD_CONFIGURATION_INIT_PLATFORM);
    }

    @Override
    public boolean getInitUseValidEnv() {
        return mConfigurationEntries.getBoolean(GrdConfiguration.GRD_CONFIGURATION_USE_VALID_ENV_INIT, false);
    }

    @Override
    public String getCustomerInfoJDD() {
        return mConfigurationEntries.getString(CUSTOMER_INFO_JDD);
    }

    @Override
    public String getCustomerInfoND() {
        return mConfigurationEntries.getString(CUSTOMER_INFO_ND);
    }

    @Override
    public String getContactMediaStub() {
        return mConfigurationEntries.getString(CONTACT_MEDIA_STUB);
    }

    @Override
    public String getPreDiagMockCase() {
        return mConfigurationEntries.getString(PREDIAG_MOCK_CONFIGURATION_MOCK_CASE);
    }

    @Override
    public boolean isInternetDiagnosisSwitched() {
        return mConfigurationEntries.getBoolean(SWITCH_INTERNET_DIAGNOSIS_STEPS_CONFIGURATION);
    }

    @Override
    public boolean isUpdateTutorialForced() {
        return mConfigurationEntries.getBoolean(GrdConfiguration.FORCE_UPDATE_TUTORIAL);
    }

    @Override
    public boolean isNewInstallTutorialForced() {
        return mConfigurationEntries.getBoolean(GrdConfiguration.FORCE_NEW_INSTALL_TUTORIAL);
    }

    @Override
    public void forgetTutorialForcedOption() {
        mConfigurationEntries.remove(GrdConfiguration.FORCE_UPDATE_TUTORIAL);
        mConfigurationEntries.remove(GrdConfiguration.FORCE_NEW_INSTALL_TUTORIAL);
    }

    @Override
    public boolean isAppRaterDisplayForced() {
        boolean isNowForced = this.appRaterDisplayForced;
        if (isNowForced) {
            // Make the override one-shot. The other flag will persist for the session.
            this.appRaterDisplayForced = false;
        }
        return isNowForced;
    }

    @Override
    public boolean isNPSSurveyDisplayForced() {
        boolean isNowForced = this.npsSurveyDisplayForced;
        if (isNowForced) {
            // Make the override one-shot. The other flag will persist for the session.
            this.npsSurveyDisplayForced = false;
        }
        return isNowForced;
    }

    @Override
    public boolean isGracePeriodIgnored() {
        return this.isIgnoringGracePeriod;
    }

    @Override
    public boolean isSurveyTimerReduced() {
        return this.reduceSurveyTimers;
    }

    @Override
    public String getAutoDiagScript() {
        return mConfigurationEntries.getString(GRD_CONFIGURATION_AUTODIAG_SCRIPT, null);
    }

    @Override
    public int getCheatDiagTimeoutValue() {
        return mConfigurationEntries.getInt(GrdConfiguration.GRD_CONFIGURATION_CHEAT_DIAG_TIMEOUT);
    }

    @Override
    public boolean hasDELCStub() {
        if (mConfigurationEntries.containsKey(GrdConfiguration.GRD_CONFIGURATION_DELC_JDD)
                || mConfigurationEntries.containsKey(GrdConfiguration.GRD_CONFIGURATION_DELC_WEBVIEW_URL)
                || mConfigurationEntries.containsKey(GrdConfiguration.GRD_CONFIGURATION_DELC_WEBVIEW_USERAGENT)) {
            return true;
        }

        return false;
    }

    /**
     * Return true if no other actions are required before displaying the retrieved DELC JDD.
     */
    @Override
    public boolean getDELCStubSkipAuthent() {
        return false;
    }

    /**
     * Return true if JDD result comes from specific data rather than from API
     */
    @Override
    public boolean getDELCStubUseSpecificData() {
        return true;
    }

    @Override
    public boolean getDELCStubCannotWait() {
        return mConfigurationEntries.getBoolean(GrdConfiguration.GRD_CONFIGURATION_DELC_FORCE_TIME);
    }

    @Override
    public int getDELCStubNbTryBeforeResult() {
        return mConfigurationEntries.getInt(GrdConfiguration.GRD_CONFIGURATION_DELC_NB_TRY);
    }

    @Override
    public String getDELCStubDataValue() {
        return mConfigurationEntries.getString(GRD_CONFIGURATION_DELC_JDD);
    }

    @Override
    public String getDELCUrl() {
      return mConfigurationEntries.containsKey(GrdConfiguration.GRD_CONFIGURATION_DELC_URL) ? mConfigurationEntries.getString(GrdConfiguration.GRD_CONFIGURATION_DELC_URL) : "";
    }

    @Override
    public String getDELCStubWebviewUrl() {
        return mConfigurationEntries.containsKey(GRD_CONFIGURATION_DELC_WEBVIEW_URL) ? mConfigurationEntries.getString(GRD_CONFIGURATION_DELC_WEBVIEW_URL) : "";
    }

    @Override
    public String getDELCStubWebviewUserAgent() {
        return mConfigurationEntries.containsKey(GRD_CONFIGURATION_DELC_WEBVIEW_USERAGENT) ? mConfigurationEntries.getString(GRD_CONFIGURATION_DELC_WEBVIEW_USERAGENT) : "";
    }

    @Override
    public void setSelectedLiveboxType(LiveboxType liveboxType) {
        this.mSelectedLiveboxType = liveboxType;
    }

    @Override
    public LiveboxType getSeletectedLiveboxType() {
        return this.mSelectedLiveboxType;
    }

    @Override
    public boolean isDiagInternetCheckFailureForced() {
        return mConfigurationEntries.getBoolean(FORCE_DIAG_INTERNET_CHECK_FAILURE);
    }

    @Override
    public boolean isDiagInternetServiceKOForced() {
        return mConfigurationEntries.getBoolean(FORCE_DIAG_INTERNET_SERVICE_KO);
    }

    @Override
    public boolean isDiagImageDownloadFailureForced() {
        return mConfigurationEntries.getBoolean(FORCE_DIAG_IMAGE_DOWNLOAD_FAILURE);
    }

    @Override
    public boolean isWifiConnectivityIgnored() {
        return mConfigurationEntries.getBoolean(IGNORE_WIFI_CONNECTIVITY);
    }

    @Override
    public boolean useFamilyStubs() {
        return mConfigurationEntries.getBoolean(USE_FAMILY_STUBS);
    }

    @Override
    public String getDevicesOutOfReach() {
        return mConfigurationEntries.getString(GRD_CONFIGURATION_DEVICES_OUT_OF_REACH);
    }

    @Override
    public Map<String, Pair<String, String>> getDeviceTypeAndIconSimulated() {
        Map<String, Pair<String, String>> simulatedIconAndType = new HashMap<>();

        String macAddress = mConfigurationEntries.getString(GRD_CONFIGURATION_TYPE_AND_ICON_SIMULATION_MAC_ADDRESS);
        String deviceType = mConfigurationEntries.getString(GRD_CONFIGURATION_TYPE_AND_ICON_SIMULATION_DEVICE_TYPE);
        String iconType = mConfigurationEntries.getString(GRD_CONFIGURATION_TYPE_AND_ICON_SIMULATION_ICON_TYPE);

        if (macAddress == null || macAddress.isEmpty())
            return null;

        simulatedIconAndType.put(macAddress,
                new Pair<>(deviceType, iconType));
        return simulatedIconAndType;
    }

    @Override
    public String getDiagImageUrl(String defaultUrl) {
        return mConfigurationEntries.getString(GRD_CONFIGURATION_DIAG_IMAGE_URL, defaultUrl);
    }

    @Override
    public String getCartoBackendUrl() {
        return mConfigurationEntries.getString(GRD_CONFIGURATION_CARTO_BACKEND_URL);
    }

    @Override
    public String getCheckInternetUrl() {
        return mConfigurationEntries.getString(GRD_CONFIGURATION_CHECK_INTERNET_URL);
    }

    @Override
    public Integer getNotificationsStaticStub() {
        if (mConfigurationEntries.containsKey(NOTIFICATIONS_STUB)) {
            return mConfigurationEntries.getInt(NOTIFICATIONS_STUB);
        }
        return null;
    }

    /**
     * Configuration entry holding the easy-pairing server as host:port (the fixed pairing address when absent)
     */
    public static final String GRD_CONFIGURATION_EASY_PAIRING_SERVER = "GrdConfiguration.easyPairingServer";

    @Override
    public String getEasyPairingServer() {
        return mConfigurationEntries.getString(GRD_CONFIGURATION_EASY_PAIRING_SERVER);
    }
}
