/*
 * Declares the runtime configuration contract. loadConfigurationFromIntent rebuilds the state from
 * a launch Intent's extras and data URI, and the other queries read flags, stub data and URL
 * overrides from that state, so it must be called first.
 */
package com.orange.grd.grdconfiguration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import java.util.Map;

public interface IGrdConfiguration {

    /**
     * LIVEBOX_OTHER stays the selection until setSelectedLiveboxType is called.
     */
    public enum LiveboxType {
        LIVEBOX_OTHER,
        LIVEBOX_PLAY,
        LIVEBOX_2,
        LIVEBOX_MIB4,
        LIVEBOX_LB5,
        FUNBOX_1,
        FUNBOX_2,
        FUNBOX_3,
        FIBERBOX
    }

    /**
     * Instantiate and save all configuration.
     *
     * @param iIntent the intent whom one extra a GrdConfiguration set. Can be null
     */
    void loadConfigurationFromIntent(final Intent iIntent, boolean isDebuggable);

    /**
     * Returns the live Bundle behind the getters, so writing to it changes their later answers.
     */
    Bundle getBundle();

    void switchEasterEggMode();

    boolean isInVerboseLogsMode();

    boolean isInEasterEggMode();

    boolean isInReleaseMode();

    boolean isHubSubscriptionForced();

    boolean isWanKoBehaviorDisabled();

    boolean isDeviceDetectionModuleDisabled();

    boolean isStopRequiredAfterLiveboxDetection();

    boolean isStopRequiredAfterStartupProcess();

    String getCustomUserAgent();

    boolean isInfailAuthentMode();

    String getInitPlatformValue();

    boolean getInitUseValidEnv();

    String getCustomerInfoJDD();

    String getCustomerInfoND();

    String getContactMediaStub();

    String getPreDiagMockCase();

    boolean isInternetDiagnosisSwitched();

    boolean isUpdateTutorialForced();

    boolean isNewInstallTutorialForced();

    void forgetTutorialForcedOption();

    /**
     * A true answer clears the flag, so it is true at most once per load, while
     * isGracePeriodIgnored keeps the combined value.
     */
    boolean isAppRaterDisplayForced();

    boolean isNPSSurveyDisplayForced();

    boolean isGracePeriodIgnored();

    boolean isSurveyTimerReduced();

    String getAutoDiagScript();

    /**
     * An absent entry yields 0.
     */
    int getCheatDiagTimeoutValue();

    boolean hasDELCStub();

    boolean getDELCStubSkipAuthent();

    boolean getDELCStubUseSpecificData();

    boolean getDELCStubCannotWait();

    int getDELCStubNbTryBeforeResult();

    String getDELCStubDataValue();

    String getDELCUrl();

    String getDELCStubWebviewUrl();

    String getDELCStubWebviewUserAgent();

    void setSelectedLiveboxType(final LiveboxType selectedLiveboxType);

    LiveboxType getSeletectedLiveboxType();

    boolean isDiagInternetCheckFailureForced();

    boolean isDiagInternetServiceKOForced();

    boolean isDiagImageDownloadFailureForced();

    boolean isWifiConnectivityIgnored();

    boolean useFamilyStubs();

    String getDevicesOutOfReach();

    /**
     * Null when the MAC address entry is missing or empty; otherwise a one-entry map whose type
     * and icon may be null.
     */
    Map<String, Pair<String, String>> getDeviceTypeAndIconSimulated();

    String getCartoBackendUrl();

    String getDiagImageUrl(String defaultUrl);

    String getCheckInternetUrl();

    /**
     * Null means no stub is set, while a stored 0 is still a stub.
     */
    Integer getNotificationsStaticStub();

    String getEasyPairingServer();
}
