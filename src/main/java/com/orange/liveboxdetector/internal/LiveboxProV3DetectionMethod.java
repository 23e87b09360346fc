/*
 * Recognises a LIVEBOX_PRO_V3 from the HTTP status of a request to cgi/json-req, not from its
 * body. All request getters return null.
 */
package com.orange.liveboxdetector.internal;

import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Properties;

public final class LiveboxProV3DetectionMethod extends AbstractLiveboxDetectionMethod {

    private static final String DETECTION_URL_PATH = "cgi/json-req";

    public LiveboxProV3DetectionMethod() {
        super(DETECTION_URL_PATH);
    }

    @Override
    public LiveboxDetectionResult analyseFetchedContent(int responseCode, String content) {

        LiveboxDetectionResult detectionResult = new LiveboxDetectionResult();

        // Only status 400 sets the type. The content is never read, so a 200 with any body, or a
        // 404, returns an untyped result.
        if (responseCode == 400 /* Bad Request */) {
            detectionResult.setLiveboxType(ILivebox.LiveboxType.LIVEBOX_PRO_V3);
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
