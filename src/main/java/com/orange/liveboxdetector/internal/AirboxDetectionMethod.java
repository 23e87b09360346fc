/*
 * Recognises an Airbox from the text fetched at api/device/api-version. The path goes to the base
 * class, and analyseFetchedContent marks the result AIRBOX when the body contains "response". All
 * four request getters return null, so no headers, URL parameters or POST body are supplied.
 */
package com.orange.liveboxdetector.internal;

import android.text.TextUtils;

import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Properties;

public final class AirboxDetectionMethod extends AbstractLiveboxDetectionMethod {

    private static final String DETECTION_URL_PATH = "api/device/api-version";

    public AirboxDetectionMethod() {
        super(DETECTION_URL_PATH);
    }

    @Override
    public LiveboxDetectionResult analyseFetchedContent(int responseCode, String content) {
        LiveboxDetectionResult detectionResult = new LiveboxDetectionResult();
        // This is a case-sensitive substring test anywhere in the body; null or empty content
        // leaves the result without a type.
        if (!TextUtils.isEmpty(content) && content.contains("response")) {
            detectionResult.setLiveboxType(ILivebox.LiveboxType.AIRBOX);
        }
        return detectionResult;
    }

    @Override
    public Properties getHeaders() {
        return null;
    }

    @Override
    public Properties getUrlParameters() {
        return null;
    }

    @Override
    public String getPostBodyType() {
        return null;
    }

    @Override
    public String getPostBodyParameters() {
        return null;
    }
}
