package com.orange.authentication.manager.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesType;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sign-in session's measures: feature counts (sent to the TF features listener) and the
 * result report (sent to the analytics listener on commit).
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private final Map<String, Integer> mFeatures = new LinkedHashMap<>();
    private final Bundle mReport = new Bundle();
    private long mSessionStart;
    private long mPasswordScreenStart;
    private int mInteractions;
    private int mPasswordTypings;
    private int mPasswordSubmits;

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize() {
        mFeatures.clear();
        mReport.clear();
        startSession();
    }

    public synchronized void startSession() {
        mSessionStart = SystemClock.elapsedRealtime();
        mInteractions = mPasswordTypings = mPasswordSubmits = 0;
    }

    public synchronized void endSession() {
        mReport.putLong("session_ms", SystemClock.elapsedRealtime() - mSessionStart);
    }

    public synchronized void recordPasswordScreenStart() {
        mPasswordScreenStart = SystemClock.elapsedRealtime();
    }

    public synchronized void recordPasswordTyping() {
        mPasswordTypings++;
    }

    public synchronized void recordPasswordSubmit() {
        mPasswordSubmits++;
        mReport.putLong("password_ms", SystemClock.elapsedRealtime() - mPasswordScreenStart);
    }

    public synchronized void recordUserInteraction() {
        mInteractions++;
    }

    public synchronized void recordFlowEnd() {
        mReport.putInt("interactions", mInteractions);
        mReport.putInt("password_typings", mPasswordTypings);
        mReport.putInt("password_submits", mPasswordSubmits);
        endSession();
    }

    public synchronized void trackError(String type) {
        mReport.putString("error", type);
    }

    public synchronized void trackFeature(int code) {
        String feature = ClientAuthenticationApiTFFeatures.FeatureEventValue.values()[code].name();
        Integer count = mFeatures.get(feature);
        mFeatures.put(feature, count == null ? 1 : count + 1);
    }

    public synchronized void setDesignType(int designType) {
        mReport.putString("design", ClientAuthenticationApiTFFeatures.FeatureEventValue.values()[designType].name());
    }

    /** Sends the counted features to the TF features listener and starts counting again. */
    public synchronized void sendFeatureEvents() {
        ClientAuthenticationApiTFFeaturesListener listener = ClientAuthenticationApiImplTwoScreen.getTFFeaturesListener();
        if (listener != null && !mFeatures.isEmpty()) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Integer> e : mFeatures.entrySet()) bundle.putInt(e.getKey(), e.getValue());
            listener.traceTFFeatures(bundle, ClientAuthenticationApiTFFeaturesType.authent_features);
        }
        mFeatures.clear();
    }

    public synchronized void setSuccess(boolean success) {
        mReport.putBoolean("success", success);
    }

    public synchronized void onSuccess() {
        mReport.putString("result", "success");
    }

    public synchronized void onBlackListed() {
        mReport.putString("result", "blacklisted");
    }

    public synchronized void onTemporaryPassword() {
        mReport.putString("result", "temporary_password");
    }

    public synchronized void onDeny() {
        mReport.putString("result", "deny");
    }

    public synchronized void setToken(String token, Context context) {
        mReport.putString("token", token);
    }

    public synchronized void setConnexionType(String type) {
        mReport.putString("connexion_type", type);
    }

    public synchronized String getHttpUserAgent() {
        return mReport.getString("user_agent");
    }

    public synchronized void setHttpUserAgent(String userAgent) {
        mReport.putString("user_agent", userAgent);
    }

    public synchronized String getDeviceId() {
        return mReport.getString("device_id");
    }

    public synchronized void setDeviceId(String deviceId) {
        mReport.putString("device_id", deviceId);
    }

    public synchronized void refresh() {
        mReport.putLong("time", System.currentTimeMillis());
    }

    public synchronized void setProxy(String proxy) {
        mReport.putString("proxy", proxy);
    }

    public synchronized void setSignatures(String[] signatures) {
        mReport.putString("signatures", signatures == null ? null : Arrays.toString(signatures));
    }

    public synchronized void setAccessibilityEnabled(boolean enabled) {
        mReport.putBoolean("accessibility", enabled);
    }

    /** Sends the result report to the analytics listener. */
    public synchronized void commit() {
        ClientAuthenticationApiAnalyticsListener listener = ClientAuthenticationApiImplTwoScreen.getAnalyticsListener();
        if (listener != null) listener.authenticationEventDidOccur("was_auth_report", new Bundle(mReport));
    }
}
